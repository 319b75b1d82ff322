/*
 * Base for this app's screens: onCreate rescales display density, locks portrait and lets content
 * reach into the short-edge cutout. It then inflates the subclass layout, calls setViews and then
 * setData, and sets a white navigation bar. onStart and onStop raise and lower the application's
 * started-activity counter, which BaseApplication.isInBackground reads.
 */
package com.calvetec.magnifier.flashlgiht.pro.base

import android.app.Activity
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    abstract fun setViews()

    abstract fun setData()

    private fun adaptTopCut(activity: Activity) {
        // The cutout mode attribute exists only from API 28, so older devices keep their default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return

        val attrParams = activity.window.attributes
        attrParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        activity.window.attributes = attrParams
    }

    // Scale the density so that the screen is always 360dp wide
    private fun fixDp() {
        val metrics = resources.displayMetrics
        // Example: a 1080-pixel-wide screen gives density 3.0 and densityDpi 480.
        val targetDensity = metrics.widthPixels / 360.0f
        val dpi = (160.0f * targetDensity).toInt()
        metrics.density = targetDensity
        metrics.densityDpi = dpi

        // Application-level metrics are changed too, so views inflated with the application
        // context use the same scale.
        val mAppMetrics = application.resources.displayMetrics
        mAppMetrics.density = targetDensity
        mAppMetrics.densityDpi = dpi
    }

    private fun removeCutout(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return
        val attrParams = activity.window.attributes
        attrParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        activity.window.attributes = attrParams
    }

    private fun setNavigationBarColor(activity: Activity, color: Int) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        window.navigationBarColor = color
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the layout's dp sizes are converted with the rescaled
        // density.
        fixDp()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        adaptTopCut(this)
        setContentView(getLayoutId())
        setViews()
        setData()
        setNavigationBarColor(this, Color.WHITE)
    }

    public override fun onResume() {
        super.onResume()
    }

    public override fun onStart() {
        super.onStart()
        // requireInstance throws if the application's onCreate has not stored the instance yet.
        // Each increment here is paired with the decrement in onStop.
        BaseApplication.requireInstance().incrementActivityCount()
        removeCutout(this)
    }

    public override fun onStop() {
        super.onStop()
        BaseApplication.requireInstance().decrementActivityCount()
    }
}
