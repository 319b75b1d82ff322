/*
 * Shows a battery tip dialog for the alert stage passed in the launch intent, then binds to
 * StartService and hands the resulting IBattery to that dialog once connected. The dialog is
 * created before binding starts, so onServiceConnected does the hookup through the shared dialog
 * and service fields. Dismissing the dialog or unplugging the charger finishes the activity, and
 * onDestroy then unbinds and unregisters.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import app.battery.dialog.BatteryTipDialog
import app.battery.flash.NotificationHelper
import app.support.DebugLog
import battery.aidl.IBattery
import com.calvetec.magnifier.flashlgiht.pro.base.StartService
import java.io.Serializable

// 连接后台service，显示电池提示dialog。

class BatteryProxyActivity : Activity(), DialogInterface.OnDismissListener {
    private var dialog: BatteryTipDialog? = null
    private var service: IBattery? = null

    private lateinit var uiReceiver: UiReceiver

    private fun bindStartService() {
        try {
            bindService(
                Intent(this, StartService::class.java),
                serviceConnection,
                Context.BIND_AUTO_CREATE
            )
        } catch (e: Exception) {
        }
    }
    private val serviceConnection: ServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            try {
                service = IBattery.Stub.asInterface(binder)
                // If the dialog failed to build in onCreate, the service is still stored but
                // nothing is bound to it.
                val dialog = dialog ?: return
                dialog.bindStatus(service!!)

            } catch (e: java.lang.Exception) {
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }
    private fun unbindStartService() {
        try {
            unbindService(serviceConnection)
        } catch (e: Exception) {
        }
    }
    private fun scaleDisplayMetrics() {
        var scaleDisplayMetrics = resources.displayMetrics

        // For a 1080-pixel-wide screen, scale is 3.0 and densityDpi becomes 480, so 360 dp spans
        // the full width; the activity's and the application's metrics both get these values.
        val scale = scaleDisplayMetrics.widthPixels.toFloat() / 360
        val sw360dp = (scale * 160f).toInt()
        scaleDisplayMetrics.densityDpi = sw360dp
        scaleDisplayMetrics.density = scale
        scaleDisplayMetrics = application.resources.displayMetrics
        scaleDisplayMetrics.densityDpi = sw360dp
        scaleDisplayMetrics.density = scale
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        // An empty Bundle is passed instead of savedInstanceState, so nothing saved is restored
        // when the activity is recreated.
        super.onCreate(Bundle())
        DebugLog.log("BatteryProxyActivity", "onCreate")

        // A launch with where set to live only finishes, without creating a dialog, binding, or
        // registering a receiver.
        if ("live" == intent.getStringExtra("where")) {
            finish()
            DebugLog.log("BatteryProxyActivity", "live")
            return
        }
        val type: Serializable? = intent.getSerializableExtra("type")
        if (type == null) {
            finish()
            DebugLog.log("BatteryProxyActivity", "type is null")
            return
        }
        try {
            // A type that is not an AlertStage throws here and is swallowed, leaving dialog null
            // while the rest of the setup still runs.
            dialog = BatteryTipDialog(this, type as NotificationHelper.AlertStage)
            dialog?.setOnDismissListener(this)
            dialog?.show()
        } catch (e: java.lang.Exception) {
        }
        NotificationHelper.cancelNotification(this)
        scaleDisplayMetrics()
        bindStartService()
        registerUiReceiver()
    }

    // dialog消失时，需要finish
    override fun onDismiss(dialog: DialogInterface?) {
        finish()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        unbindStartService()
        try {
            // After an early return in onCreate, uiReceiver is never initialized; accessing it
            // throws, and this catch absorbs the exception.
            unregisterReceiver(uiReceiver)
        } catch (e: java.lang.Exception) {
        }
    }
    private inner class UiReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Dismissing also fires onDismiss, so finish is reached from both paths.
            dialog?.dismiss()
            NotificationHelper.cancelNotification(this@BatteryProxyActivity)
            finish()
        }
    }
    private fun registerUiReceiver() {
        uiReceiver = UiReceiver()
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        registerReceiver(uiReceiver, filter)
    }
}
