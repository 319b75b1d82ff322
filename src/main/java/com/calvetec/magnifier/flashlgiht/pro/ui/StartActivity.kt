/*
 * Splash screen that waits for app initialization and then, up to a configured timeout, for a
 * splash ad. It then opens MainActivity or ZoomActivity depending on the stored start function.
 * The waiting runs as a background task that polls with sleeps, and the hand-off goes through
 * ThreadUtils.runDelayed, which first checks isFinishing. onCreate extends the window into the
 * display cutout and hides the system bars.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import app.config.AppSettings
import app.battery.flash.light.core.ads.load.state.AdReadiness
import app.ads.bootstrap.AppOpenLoader
import app.battery.flash.light.core.common.AdPreloader
import app.battery.flash.AppPreferences
import app.battery.flash.ThreadUtils
import app.battery.CameraFeature
import app.support.ActivityUtils
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseActivity
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication

class StartActivity : BaseActivity() {
    private val DELAY = 2000L

    private fun noAd() = !AdReadiness.isAdReady(AdReadiness.AdType.SPLASH)

    /**
     * Any stored start function other than Flashlight opens ZoomActivity, tagged with "splash" as
     * the where value. The splash finishes after it starts the next screen.
     */
    private fun toNext(delay:Long) {
        ThreadUtils.runDelayed(Runnable {
            // Nothing opens once the user has left the splash.
            if (isFinishing) return@Runnable
            if(AppPreferences.getStartFunction()==CameraFeature.Flashlight){
                ActivityUtils.startActivity(this,MainActivity::class.java)
            }else{
                ActivityUtils.startActivityWithWhere(this,ZoomActivity::class.java,"splash")
            }

            finish()
        }, delay)
    }

    override fun setData() {
        // Waits for app initialization, then for a splash ad up to the configured timeout
        ThreadUtils.runInBackground(Runnable {
            val start = System.currentTimeMillis()
            while (!BaseApplication.getInstance().initialized) {
                try {
                    Thread.sleep(500)
                } catch (e: InterruptedException) {
                }
            }

            // The app-open ad load is queued only after initialization has finished.
            AdPreloader.loadDelayed(Runnable { AppOpenLoader.loadAppOpen() },0L)

            // The timeout is measured from before the initialization wait, so a slow start leaves
            // less time for the ad. For example, with splashTimeout 3000 and initialization taking
            // 1500 ms, the ad gets about 1500 ms more. It is checked every 200 ms, so the limit
            // can be passed by up to one sleep.
            val settings = AppSettings.getInstance(this@StartActivity)
            val delay = settings.splashTimeout
            while (noAd()) {
                try {
                    Thread.sleep(200L)
                } catch (e: InterruptedException) {
                }
                if (System.currentTimeMillis() - start >= delay) {
                    break
                }
            }
            toNext(0)
        })
    }

    override fun setViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_start
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        removeCutout(this)
    }

    /**
     * This applies only on API 28 and above, where content is laid out into the short-edge cutout
     * and the navigation and status bars are hidden. Older versions keep the default window.
     */
    fun removeCutout(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = activity.window
            val params = window.attributes
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
            val decorView = window.decorView
            var uiOptions = decorView.systemUiVisibility
            uiOptions = uiOptions or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        }
    }
}
