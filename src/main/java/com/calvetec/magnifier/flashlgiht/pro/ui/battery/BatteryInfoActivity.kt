/*
 * Shows the battery level, charging state and estimated times left, read from a service bound over
 * the IBattery interface. setData registers a receiver for FlashController's battery-change action
 * and binds StartService. The connection callback and every broadcast both call updateBatteryInfo,
 * which reads the binder and fills the BatteryView and text views; until the binder arrives,
 * updates do nothing. onDestroy removes the receiver and the binding, while the BatteryView
 * animation is paused in onPause and onStop and resumed in onResume. On setup the screen also
 * shows a dialog for each missing grant: notifications, drawing over other apps and ignoring
 * battery optimizations.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui.battery

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseActivity
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.calvetec.magnifier.flashlgiht.pro.base.StartService
import com.calvetec.magnifier.flashlgiht.pro.ui.MainActivity
import com.calvetec.magnifier.flashlgiht.pro.widget.BatteryView
import com.calvetec.magnifier.flashlgiht.pro.widget.CusTextView
import battery.aidl.IBattery
import app.battery.BatteryInfo
import app.battery.dialog.PermissionDialog
import app.battery.flash.FlashController
import app.battery.flash.NotificationHelper
import app.battery.flash.TypefaceCache
import app.support.ActivityUtils

class BatteryInfoActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created in setData and unregistered in onDestroy; null until setData runs.
     */
    private var mReceiver: UiReceiver? = null
    /**
     * Set when the service connects; while it is null, updateBatteryInfo returns early.
     */
    private var mBatteryBinder: IBattery? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_battery_info
    }

    /**
     * Registers the receiver, binds the service, then checks permissions; the first screen update
     * comes from onServiceConnected, not from this method.
     */
    override fun setData() {

        mReceiver = UiReceiver()
        val filter = IntentFilter()
        filter.addAction(FlashController.instance.getBatteryInfoChangeAction())
        registerReceiver(mReceiver, filter)
        bindServise()
        checkPermissions()
    }

    override fun setViews() {
        ActivityUtils.setClickListeners(this, findViewById<View>(R.id.backBtn), findViewById<View>(R.id.jumpBtn))
        TypefaceCache.showAd(findViewById<FrameLayout>(R.id.adWrapper))
    }

    /**
     * Matches the clicked view by identity against the looked-up views; clicks on any other view
     * do nothing.
     */
    override fun onClick(view: View) {
        when (view) {
            findViewById<View>(R.id.backBtn) -> onBackPressed()
            findViewById<View>(R.id.jumpBtn) -> goBatterySettingsPage()
        }
    }

    /**
     * The checks are independent, so up to three dialogs can open in a row, each chosen by its own
     * type string.
     */
    private fun checkPermissions() {
        if (!PermissionDialog.helper.isNotificationEnabled()) {
            PermissionDialog(this, "noti").show()
        }
        if (!PermissionDialog.helper.canDrawOverlays(this)) {
            PermissionDialog(this, "alert").show()
        }
        if (!hasBackgroundPermission(this)) {
            PermissionDialog(this, "white").show()
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it isn't running; a failed bind is swallowed,
     * leaving mBatteryBinder null and the views unfilled.
     */
    private fun bindServise() {
        try {
            bindService(Intent(this, StartService::class.java), mServiceConnection, BIND_AUTO_CREATE)
        } catch (e: Exception) {
        }
    }

    private fun goBatterySettingsPage() {
        ActivityUtils.startActivity(this, BatterySettingsActivity::class.java)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Without a "where" extra the screen was opened directly, so go back to the main screen
        intent.getStringExtra("where")?.let {

        } ?: kotlin.run {
            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // closed.
            startActivity(Intent(this, MainActivity::class.java).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
        // Runs on both paths, after super has finished this screen.
        TypefaceCache.loadInterstitial()
    }

    /**
     * Set as a property initialiser, so it already exists when setData binds with it. A disconnect
     * leaves mBatteryBinder as it was.
     */
    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // With a null binder, asInterface yields null and the update below returns at once.
            mBatteryBinder = IBattery.Stub.asInterface(binder)
            updateBatteryInfo()
        }

    }

    // True when the system has no screen to ask for ignoring battery optimizations
    private fun cantRequestBackround(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            true
        } else {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + context.packageName)
            // A resolved component maps to false; a null from resolveActivity falls through the
            // Elvis to true.
            intent.resolveActivity(context.packageManager)?.run {
                false
            } ?: true
        }
    }

    private fun requestBackgroundPermission(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        try {
            val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
            intent.data = Uri.parse("package:" + context.packageName)
            context.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * Below API 23, or when the request screen is missing, this reports true, so checkPermissions
     * shows no "white" dialog; otherwise PowerManager tells whether this package is exempt from
     * battery optimizations.
     */
    private fun hasBackgroundPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        } else {
            if (cantRequestBackround(context)) return true
            val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            return powerManager.isIgnoringBatteryOptimizations(context.packageName)
        }
    }

    /**
     * The platform throws when the receiver was never registered or the service never bound; both
     * calls are caught so teardown still reaches the BatteryView stop.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            unregisterReceiver(mReceiver)
        } catch (e: Exception) {
        }
        findViewById<BatteryView>(R.id.batteryView).stop()
        unBindService()
    }

    private fun unBindService() {
        try {
            unbindService(mServiceConnection)
        } catch (e: Exception) {
        }
    }

    override fun onPause() {
        super.onPause()
        // Paused here and again in onStop; onResume is the only place it restarts.
        findViewById<BatteryView>(R.id.batteryView).pause()
    }

    /**
     * Refreshes from the current binder on each return to the screen, then clears the app's
     * notification through NotificationHelper.
     */
    override fun onResume() {
        super.onResume()
        updateBatteryInfo()
        findViewById<BatteryView>(R.id.batteryView).resume()
        NotificationHelper.instance.cancelNotification(BaseApplication.getInstance())
    }

    override fun onStop() {
        super.onStop()
        findViewById<BatteryView>(R.id.batteryView).pause()
    }

    /**
     * Each binder property read is a separate call on IBattery. A failure anywhere, such as a
     * RemoteException, is swallowed and leaves the views partly updated.
     */
    private fun updateBatteryInfo() {
        try {
            val binder = mBatteryBinder ?: return
            findViewById<BatteryView>(R.id.batteryView).apply {
                setProgressValue(binder.level)
                setPlaying(binder.isCharging)
            }
            // At level 100 the else branch is taken even when isCharging is set. Otherwise
            // chargeFullUseMs is shown as time to full and curTipsTv is hidden.
            if (binder.isCharging && binder.level < 100) {
                findViewById<CusTextView>(R.id.curTipsTv).visibility = View.INVISIBLE
                findViewById<CusTextView>(R.id.curTv).text =
                    "About ${BatteryInfo.formatDuration(binder.chargeFullUseMs)} full charge"
            } else {
                findViewById<CusTextView>(R.id.curTipsTv).visibility = View.VISIBLE
                findViewById<CusTextView>(R.id.curTv).text =
                    "About ${BatteryInfo.formatDuration(binder.curUseMs)} left"
            }
            // The full-use and lock-use times are refreshed whether or not the device is charging.
            findViewById<CusTextView>(R.id.fullTv).text =
                "About ${BatteryInfo.formatDurationMultiline(binder.fullUseMs)} left"
            findViewById<CusTextView>(R.id.lockTv).text =
                "About ${BatteryInfo.formatDurationMultiline(binder.lockUseMs)} left"
            // All three texts take the same colour, which FlashController picks from the level.
            findViewById<CusTextView>(R.id.curTv).setTextColor(FlashController.instance.getLevelColor(binder.level))
            findViewById<CusTextView>(R.id.fullTv).setTextColor(FlashController.instance.getLevelColor(binder.level))
            findViewById<CusTextView>(R.id.lockTv).setTextColor(FlashController.instance.getLevelColor(binder.level))
        } catch (e: Exception) {
        }
    }

    /**
     * An inner class, so onReceive can call the activity's updateBatteryInfo. The intent's extras
     * are ignored and the binder is read again.
     */
    inner class UiReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateBatteryInfo()
        }
    }
}
