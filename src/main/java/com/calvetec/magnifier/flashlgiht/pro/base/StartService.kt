package com.calvetec.magnifier.flashlgiht.pro.base

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.battery.flash.FlashController
import battery.aidl.BatteryStub
import com.calvetec.magnifier.flashlgiht.pro.receiver.EventReceiver

class StartService : Service() {

    /**
     * Each getter reads the current FlashController state on every call; nothing is cached here.
     */
    class StatusBinder : BatteryStub() {
        override fun isPlugged(): Boolean = FlashController.isFlashlightEnabled()
        override fun isCharging(): Boolean = FlashController.isFlashOn()
        override fun isPowerSaver(): Boolean = FlashController.isCharging()
        override fun getLevel(): Int = FlashController.getInfo().getLevel()
        override fun getLastUpdate(): Long = FlashController.getInfo().getLastUpdate()
        override fun getStartTime(): Long = FlashController.getInfo().getStartTime()
        override fun getElapsedTime(): Long = FlashController.getInfo().getElapsedTime()
        override fun getTotalTime(): Long = FlashController.getInfo().getTotalTime()
    }

    override fun onCreate() {
        super.onCreate()
        // One receiver per service instance, keyed by this context.
        EventReceiver.register(this)
    }

    /**
     * Each bind returns a new binder.
     */
    override fun onBind(intent: Intent?): IBinder? = StatusBinder()

    override fun onDestroy() {
        super.onDestroy()
        // Removes the notification if the service had been moved to the foreground.
        stopForeground(true)
        EventReceiver.unregister(this)
    }
}
