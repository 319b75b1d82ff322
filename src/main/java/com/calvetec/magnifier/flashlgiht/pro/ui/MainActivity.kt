/*
 * Drives the main flashlight screen: a power toggle, a row of numbered rate buttons, a battery
 * indicator, and buttons that open the settings, SOS and zoom screens. State lives in mIsOn (the
 * light is wanted on) and mSelectedNum (0 for steady light, otherwise a blink rate); applyLigth
 * starts either mode, and onLight and offLight post the actual FlashlightController calls. Before
 * a sub screen opens, pauseAll darkens the torch; onActivityResult and onResume call resumeAll to
 * relight it after a delay that a later onPause cancels. Battery level comes from a bound
 * StartService through IBattery and is refreshed by a receiver registered in onResume. Intents
 * with flashon or flashoff extras, at creation or through onNewIntent, force the light on or off.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import android.view.View

import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseActivity
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.calvetec.magnifier.flashlgiht.pro.base.StartService
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatteryInfoActivity
import com.calvetec.magnifier.flashlgiht.pro.ui.dialog.RateDialog
import com.calvetec.magnifier.flashlgiht.pro.widget.LightTextView

import battery.aidl.IBattery
import app.support.ActivityUtils
import app.support.DebugLog
import app.support.FeedbackHelper
import app.battery.dialog.PermissionDialog
import app.battery.flash.AppPreferences
import app.battery.flash.FlashController
import app.battery.flash.FlashlightController
import app.battery.flash.NotificationHelper
import app.battery.flash.RotationController
import app.battery.flash.ThreadUtils
import app.battery.flash.TypefaceCache


import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : BaseActivity(), View.OnClickListener {
    // Set in onCreate when notifications were off at launch; while it is true, each onResume shows
    // the notification once notifications are enabled.
    private var toShowNotifi = false
    // Filled in setViews from the children of bottom, in layout order. applyNum and
    // changeViewStatus index this list by mSelectedNum, so the view at index i must show the text
    // i.
    private val mNumViews = ArrayList<LightTextView>()
    private var mReceiver: UiReceiver? = null

    // Blink animator built by applyLigth for a nonzero rate. It is replaced on each such call, and
    // it is paused with its listeners stripped whenever blinking stops.
    private var mLigthAnim: ValueAnimator? = null
    // Built in setViews around quitRoot. It is shown on back press, its animation is cancelled in
    // onPause and resumed in onResume, and it is stopped in onStop when the app is in the
    // background.
    private var mQutControl: RotationController? = null
    // onLight refuses to light while this is false, and deleyStart checks it to end the blink
    // loop.
    private var mIsOn = false

    // Set by forceOffLightOnBack from the big light's selected state. onResume relights and clears
    // it once the camera permission is present.
    private var mShouldOpenOnResume = false
    // Bumped on each onPause; resumeAll compares it after its delay to drop a relight that leaving
    // the screen has overtaken.
    private var mPauseCount = 0

    // Permission request code whose grant makes onRequestPermissionsResult restart the light at
    // mSelectedNum.
    private val CODE_PERMISSON_CAMERA = 1
    private var mBatteryBinder: IBattery? = null
    // Request code for the settings, SOS and zoom screens; their result triggers resumeAll.
    private val CODE_TO_SUB = 2
    // Permission request code from the zoom button; when it is granted, the zoom screen opens
    // directly.
    private val CODE_TO_ZOOM = 3
    // 0 means steady light; any other value n blinks through an animator of 1000/n ms.
    private var mSelectedNum = 0

    private val mServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName?) {
        }

        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // Wraps the binder and refreshes the battery view at once, without waiting for a
            // broadcast.
            mBatteryBinder = IBattery.Stub.asInterface(service)
            updateBatteryInfo()
        }

    }

    // Turns the light off but leaves mIsOn untouched, and records in mShouldOpenOnResume whether
    // it was lit so onResume can turn it back on. Removing the listeners stops a pending animation
    // end from relighting it.
    fun forceOffLightOnBack() {
        mShouldOpenOnResume = bigLightView.isSelected
        mLigthAnim?.pause()
        mLigthAnim?.removeAllListeners()
        offLight()
        changeViewStatus(false)
    }

    // Keeps mIsOn and the animator's listeners, so resumeAll can continue the same mode later.
    private fun pauseAll() {
        mLigthAnim?.pause()
        offLight()
    }

    private fun resumeAll() {
        // Waits 1 s after returning to this screen. Only steady mode (mSelectedNum 0) is relit
        // here; blink mode restarts through the resumed animator.
        // Nothing is relit or resumed when the screen is left (onPause) within that second.
        val pauseCount = mPauseCount
        ThreadUtils.runDelayed({
            if (pauseCount != mPauseCount) return@runDelayed
            mLigthAnim?.resume()
            if (mIsOn && mSelectedNum == 0) {
                onLight()
            }
        }, 1000L)
    }

    override fun onClick(view: View?) {
        // A rate button turns the light on at its rate. The other branches route the toggle,
        // settings, SOS, zoom and battery clicks, and each sub screen opens only after pauseAll.
        if (view is LightTextView && mNumViews.contains(view)) {
            mIsOn = true
            applyNum(view)
            changeViewStatus(true)
        } else if (view == flashRoot) {
            switchStatus()
        } else if (view == settingBtn) {
            pauseAll()
            ActivityUtils.startActivityForResult(this, SettingsActivity::class.java, CODE_TO_SUB)
        } else if (view == sosBtn) {
            pauseAll()
            ActivityUtils.startActivityForResult(this, SosActivity::class.java, CODE_TO_SUB)
        } else if (view == zoomBtn) {
            // Zoom needs the camera. Without the permission, the request uses CODE_TO_ZOOM so that
            // the grant opens the zoom screen.
            val hasPermission = ActivityUtils.hasCameraPermission(this)
            if (!hasPermission) {
                ActivityUtils.requestCameraPermission(this, CODE_TO_ZOOM)
            } else {
                pauseAll()
                ActivityUtils.startActivityForResult(this, ZoomActivity::class.java, CODE_TO_SUB)
            }
        } else if (view == batteryView) {
            // The battery screen opens only after the notification, alert and background checks
            // pass, in that order. The first check that fails shows its PermissionDialog instead.
            if (!PermissionDialog.isNotificationEnabled()) {
                val dialog = PermissionDialog(this, "noti")
                dialog.show()
            } else if (!PermissionDialog.isAlertAllowed(this)) {
                val dialog = PermissionDialog(this, "alert")
                dialog.show()
            } else if (!hasBackgroundPermission(this)) {
                val dialog = PermissionDialog(this, "white")
                dialog.show()
            } else {
                startActivity(
                    Intent(
                        BaseApplication.getInstance(),
                        BatteryInfoActivity::class.java
                    ).putExtra("where", "main")
                )
            }
        }
    }

    // Returns true below Android M, and true when no settings screen handles the battery
    // optimization request. Otherwise it returns whether the app is already exempt from battery
    // optimization.
    private fun hasBackgroundPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }
        if (cantRequestBackround(context)) {
            return true
        }
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager?
        return powerManager!!.isIgnoringBatteryOptimizations(context.packageName)
    }

    // Returns true below M, or when no activity resolves
    // ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS aimed at this package.
    private fun cantRequestBackround(context: Context): Boolean {
        val canOpen = Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        if (canOpen) {
            return true
        }
        val intent = Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
        intent.data = Uri.parse("package:" + context.packageName)
        return intent.resolveActivity(context.packageManager) == null
    }

    private fun applyNum(textView: LightTextView) {
        // The button text is read as the rate, so text that is not an integer throws
        // NumberFormatException.
        val num = textView.text.toString().toInt()
        mSelectedNum = num
        for (numView in mNumViews) {
            val highlighted = num == mNumViews.indexOf(numView)
            numView.setHighlighted(highlighted)

        }
        // Listeners must be removed before a new animator starts; otherwise a pending end callback
        // of the old one would still light the torch and schedule another cycle.
        mLigthAnim?.pause()
        mLigthAnim?.removeAllListeners()
        val hasPermission = ActivityUtils.hasCameraPermission(this)
        if (!hasPermission) {
            ActivityUtils.requestCameraPermission(this, CODE_PERMISSON_CAMERA)
        } else {
            applyLigth(num)
        }
    }

    // Steady mode lights once. Blink mode runs an animator of 1000/num ms; its end lights the
    // torch and calls deleyStart, which darkens it 100 ms later and starts the animator again. For
    // example, num 4 gives 250 ms dark, then about 100 ms lit, plus the posting time of onLight
    // and offLight. Synchronized on the activity.
    @Synchronized
    private fun applyLigth(num: Int) {
        DebugLog.log("mainmain", "applyLigth")
        if (num == 0) {
            onLight()
        } else {
            var time = (1000 / num).toLong()
            mLigthAnim = ValueAnimator.ofInt(0, 1)
            mLigthAnim?.duration = (time)
            mLigthAnim?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    DebugLog.log("mainmain", "onAnimationRepeat")
                    onLight()
                    deleyStart()
                }
            })
            mLigthAnim?.start()
        }


    }

    // Second half of a blink cycle: after 100 ms it ends the loop if the user switched off,
    // otherwise it darkens and restarts the same animator, whose end listener lights again.
    private fun deleyStart() {
        ThreadUtils.runDelayed({ run {
            if (!mIsOn) {
                mLigthAnim?.removeAllListeners()
                mLigthAnim?.pause()
                return@runDelayed
            }
            offLight()
            mLigthAnim?.start()
        }}, 100L)


    }

    // While mIsOn is false it darkens instead, so blink callbacks that arrive after switching off
    // leave the torch dark. The flash call and the indicator update are posted through
    // ThreadUtils.runDelayed rather than run inline.
    private fun onLight() {
        DebugLog.log("onLight", "mIsOn：" + mIsOn)
        if (!mIsOn) {
            offLight()
            return
        }
        ThreadUtils.runDelayed({
            smallLightView.isSelected = true
            FlashlightController.turnOn(this)
        })
    }

    private fun offLight() {
        ThreadUtils.runDelayed({
            smallLightView.isSelected = false
            FlashlightController.turnOff()
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun setData() {
        // switchStatus() toggles mIsOn, so the opposite state is preset first
        var fromSwitch = intent.getBooleanExtra("flashon", false)
        var fromClose = intent.getBooleanExtra("flashoff", false)
        if (fromSwitch) {
            mIsOn = false
            switchStatus()
        } else if (fromClose) {
            mIsOn = true
            switchStatus()
        } else {
            delaySet()
        }
        // Bound on every launch so the battery view can read the level and charging state through
        // IBattery.
        bindServise()
    }

    // Binding failures are swallowed; the battery view then never updates, because
    // updateBatteryInfo returns early without a binder.
    private fun bindServise() {
        try {
            val intent = Intent(this, StartService::class.java)
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)
        } catch (ignore: Exception) {
        }
    }

    // unbindService throws if the connection was never bound; that exception is ignored so
    // onDestroy always finishes.
    private fun unBindService() {
        try {
            unbindService(mServiceConnection)
        } catch (ignore: Exception) {
        }
    }

    // Does nothing until the service has connected, and failures of the remote calls are ignored.
    private fun updateBatteryInfo() {
        try {
            val binder = mBatteryBinder ?: return
            batteryView?.setProgress(binder.getLevel())
            batteryView?.setCharging(binder.isCharging)
        } catch (ignore: Exception) {
        }
    }

    // Flips mIsOn. Off stops the blink loop and darkens; on relights at mSelectedNum, or asks for
    // the camera, in which case onRequestPermissionsResult finishes the switch.
    private fun switchStatus() {
        mIsOn = !mIsOn
        DebugLog.log("switchStatus", mIsOn.toString() + "")
        if (!mIsOn) {
            mLigthAnim?.pause()
            mLigthAnim?.removeAllListeners()
            offLight()
            changeViewStatus(false)
        } else {
            val hasPermission = ActivityUtils.hasCameraPermission(this)
            if (!hasPermission) {
                ActivityUtils.requestCameraPermission(this, CODE_PERMISSON_CAMERA)
            } else {
                applyLigth(mSelectedNum)
                changeViewStatus(true)
            }
        }
    }

    // 500 ms after a plain launch, it forces the torch off. When the start switch preference is
    // set, it turns the light on through switchStatus, which flips mIsOn from its initial false.
    private fun delaySet() {
        ThreadUtils.runDelayed({ run {
            FlashlightController.turnOff()
            if (AppPreferences.isStartSwitchOn()) {
                changeViewStatus(true)
                switchStatus()
            }
        }}, 500)
    }

    // The selected rate button stays highlighted in both states; only the title, the mark and the
    // light views follow on.
    private fun changeViewStatus(on: Boolean) {
        titleTv.setHighlighted(on)
        markView.setHighlighted(on)
        mNumViews[mSelectedNum].setHighlighted(true)
        smallLightView.isSelected = on
        bigLightView.isSelected = on
    }

    override fun setViews() {
        mQutControl = RotationController(this, quitRoot)
        // Every child of bottom must be a LightTextView or the cast throws, and the order of the
        // children defines each button's rate index.
        for (i in 0..bottom.childCount - 1) {
            mNumViews.add(bottom.getChildAt(i) as LightTextView)
        }
        ActivityUtils.setClickListeners(this, titleTv, settingBtn, flashRoot, sosBtn, zoomBtn)
        batteryView.setOnClickListener(this)
        for (numView in mNumViews) {
            ActivityUtils.setClickListeners(this, numView)
        }

        // Code 0 is not handled in onRequestPermissionsResult, so this grant alone relights
        // nothing.
        ActivityUtils.requestPermissions(this, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only screens opened with CODE_TO_SUB turned the light off with pauseAll.
        if (requestCode == CODE_TO_SUB) {
            resumeAll()
        }
    }

    override fun onStop() {
        super.onStop()
        val inBackground = BaseApplication.getInstance().isInBackground()
        batteryView.pauseAnimator()
        // The quit controller is stopped only when the whole app has gone to the background, not
        // when another of its screens covers this one.
        if (inBackground) {
            mQutControl?.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        // Invalidates any resumeAll still waiting out its delay.
        mPauseCount++
        mQutControl?.cancelAnimator()
        mLigthAnim?.pause()
        batteryView.pauseAnimator()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CODE_PERMISSON_CAMERA) {
            val hasPermission = ActivityUtils.hasCameraPermission(this)
            if (hasPermission) {
                applyLigth(mSelectedNum)
                changeViewStatus(true)
            }
        } else if (requestCode == CODE_TO_ZOOM) {
            val hasPermission = ActivityUtils.hasCameraPermission(this)
            if (hasPermission) {
                pauseAll()
                ActivityUtils.startActivityForResult(this, ZoomActivity::class.java, CODE_TO_SUB)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        batteryView.resumeAnimator()
        mQutControl?.resume()
        // Restarts the blink animator that onPause paused.
        resumeAll()
        try {
            // Drops the receiver from the last resume before a new one is registered; the
            // exception when none is registered is ignored.
            unregisterReceiver(mReceiver)
        } catch (ignore: Exception) {
        }
        // With isBatteryMainOn set, the battery view is hidden and gets no updates; otherwise it
        // listens for the FlashController battery change action.
        if (AppPreferences.isBatteryMainOn()) {
            batteryView.visibility = View.GONE
            batteryView.pauseAnimator()
        } else {
            batteryView.visibility = View.VISIBLE
            mReceiver = UiReceiver()
            val filter = IntentFilter()
            filter.addAction(FlashController.instance.getBatteryInfoChangeAction())
            registerReceiver(mReceiver, filter)
            updateBatteryInfo()
            batteryView.resumeAnimator()
        }
        if (mShouldOpenOnResume) {
            val hasPermission = ActivityUtils.hasCameraPermission(this)
            // Without the camera permission the method returns here and skips the notification
            // step below; mShouldOpenOnResume stays set for the next resume.
            if (!hasPermission) {
                ActivityUtils.requestCameraPermission(this, CODE_PERMISSON_CAMERA)
                return
            } else {
                applyLigth(mSelectedNum)
                changeViewStatus(true)
                mShouldOpenOnResume = false
            }
        }
        if (toShowNotifi && PermissionDialog.isNotificationEnabled()) {
            NotificationHelper.instance.showNotification(this)
        }
    }

    // The null check skips a receiver that was never created; an exception from unregistering is
    // ignored.
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver)
            }
        } catch (ignore: Exception) {
        }
        batteryView?.cancelAnimator()
        unBindService()
    }

    // Every broadcast of the battery change action refreshes the view from the bound service, not
    // from the intent's extras.
    private inner class UiReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            updateBatteryInfo()
        }

    }

    // Handles flashon and flashoff the same way as setData for a running instance; with neither
    // extra nothing changes, unlike setData's delaySet.
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        var fromSwitch = intent.getBooleanExtra("flashon", false)
        var fromClose = intent.getBooleanExtra("flashoff", false)
        if (fromSwitch) {
            mIsOn = false
            switchStatus()
        } else if (fromClose) {
            mIsOn = true
            switchStatus()
        }
    }

    // When FeedbackHelper reports that a rating prompt is due, the dialog replaces the quit flow
    // for this press. Otherwise the quit controller is shown and TypefaceCache.loadInterstitial is
    // called. The activity is not finished here.
    override fun onBackPressed() {
        if (FeedbackHelper.promptRatingIfDue(this)) {
            RateDialog().show(this, R.id.container)
        } else {
            mQutControl?.show()
            TypefaceCache.loadInterstitial()
        }
    }

    // When notifications are off at creation, shows the permission dialog and sets toShowNotifi,
    // so onResume posts the notification once they are enabled.
    override fun onCreate(savedInstanceState: Bundle?) {
        DebugLog.log("MainActivity","makeAlive")
        super.onCreate(Bundle())
        if (!PermissionDialog.isNotificationEnabled()) {
            val dialog = PermissionDialog(this, "noti")
            dialog.show()
            toShowNotifi = true

        }
    }
}
