/*
 * Foreground service started by BaseApplication in the main process. While it runs, it keeps an
 * EventReceiver registered against itself and answers IBattery queries through the binder returned
 * from onBind.
 */
package com.calvetec.magnifier.flashlgiht.pro.base

import android.app.Service
import android.content.Intent
import android.os.IBinder
import app.battery.flash.FlashController
import battery.aidl.IBattery
import app.service.ServiceNotifier
import com.calvetec.magnifier.flashlgiht.pro.receiver.EventReceiver

class StartService : Service() {

    /**
     * Each method reads the current FlashController state at call time, and as an AIDL stub its
     * calls arrive on binder threads.
     */
    class StatusBinder : IBattery.Stub() {
        override fun isScreenOff(): Boolean = FlashController.screenOff
        override fun isFlashOn(): Boolean = FlashController.isFlashLightOn()
        override fun isCharging(): Boolean = FlashController.isCharging()
        override fun getLevel(): Int = FlashController.info.progress
        override fun getChargeFullUseMs(): Long = FlashController.info.chargeFullUseMs
        override fun getFullUseMs(): Long = FlashController.info.fullUseMs
        override fun getLockUseMs(): Long = FlashController.info.lockUseMs
        override fun getCurUseMs(): Long = FlashController.info.curUseMs
    }

    override fun onCreate() {
        super.onCreate()
        // Runs in the foreground with the ongoing notification the Application built.
        ServiceNotifier.startForegroundSafely(this)
        EventReceiver.register(this)
    }

    override fun onBind(intent: Intent?): IBinder? = StatusBinder()

    override fun onDestroy() {
        super.onDestroy()
        // Passing true also removes the foreground notification before the receiver is
        // unregistered.
        stopForeground(true)
        EventReceiver.unregister(this)
    }
}
