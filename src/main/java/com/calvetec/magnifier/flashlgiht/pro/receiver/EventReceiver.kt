/*
 * Listens for screen, power, battery and flashlight broadcasts and forwards each one to
 * FlashController. register creates one receiver per Context and keeps it in a static map so
 * unregister can find it. Battery level is converted to a percentage and forwarded only when it
 * changes. Plugging in shows a charge alert when that preference is on, and unplugging cancels the
 * notification.
 */
package com.calvetec.magnifier.flashlgiht.pro.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import app.battery.flash.AppPreferences
import app.battery.flash.FlashController
import app.battery.flash.NotificationHelper
import kotlin.math.roundToInt

open class EventReceiver : BroadcastReceiver() {
    /**
     * Starts at -1 so the first percentage reported is always forwarded.
     */
    private var lastBatteryLevel = -1

    fun notifyCharging() {
        if (!AppPreferences.isBatteryAllNotifyOn()) return
        NotificationHelper.showAlert(NotificationHelper.AlertStage.CHARGE)
    }

    fun updateBatteryLevel(intent: Intent) {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0)
        // Example: level 45 of scale 50 gives 90.
        val pct = (level*100f/scale).roundToInt()
        if (lastBatteryLevel == pct) return
        lastBatteryLevel = pct
        FlashController.onProgressUpdate(pct)
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Intents without an action are ignored.
        val action = intent.action ?: return
        when (action) {
            Intent.ACTION_SCREEN_ON -> FlashController.markScreenOff(false)
            Intent.ACTION_SCREEN_OFF -> FlashController.markScreenOff(true)
            Intent.ACTION_BATTERY_CHANGED -> updateBatteryLevel(intent)
            Intent.ACTION_POWER_CONNECTED -> {
                FlashController.onChargingChanged(true)
                notifyCharging()
            }
            Intent.ACTION_POWER_DISCONNECTED -> {
                FlashController.onChargingChanged(false)
                NotificationHelper.cancelNotification(context)
            }
            // The flashlight action is not a constant, so this branch compares the string at
            // runtime. A missing "value" extra is read as false.
            FlashController.getFlashLightAction() -> FlashController.setFlashLightOn(intent.getBooleanExtra("value", false))
        }
    }

    companion object {
        /**
         * Holds each registered receiver and the Context it was registered on until unregister
         * removes it.
         */
        private val receivers: HashMap<Context, EventReceiver> = HashMap()

        fun register(context: Context) {
            val filter = IntentFilter()
            val receiver = EventReceiver()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            filter.addAction(Intent.ACTION_SCREEN_ON)
            filter.addAction(Intent.ACTION_BATTERY_CHANGED)
            filter.addAction(Intent.ACTION_POWER_CONNECTED)
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
            filter.addAction(FlashController.getFlashLightAction())
            context.registerReceiver(receiver, filter)
            receivers[context] = receiver
        }


        fun unregister(context: Context) {
            // Nothing happens for a context with no entry, and a failing unregisterReceiver is
            // swallowed.
            val receiver = receivers.remove(context) ?: return
            try {
                context.unregisterReceiver(receiver)
            } catch (ignored: Exception) {}
        }
    }
}
