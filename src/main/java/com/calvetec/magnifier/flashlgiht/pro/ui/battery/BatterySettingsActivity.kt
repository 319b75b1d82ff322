/*
 * Lets the user turn battery alerts on and off with a main switch, three alert-stage switches (20,
 * 50, 80) and an "all" switch tied to those three stages. setViews loads each switch's stored
 * value into its selected flag, and onClick flips that flag and writes it back to AppPreferences.
 * The stage switches and the all switch keep each other in step: changing one stage recounts all
 * three, and changing all sets every stage. The main switch is stored on its own and affects no
 * other switch.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui.battery

import android.view.View
import app.battery.flash.AppPreferences
import app.battery.flash.NotificationHelper
import app.battery.flash.TypefaceCache
import app.support.ActivityUtils
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseActivity

class BatterySettingsActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_battery_settings
    }

    override fun setData() {

    }

    /**
     * The selected flag stands for on or off; loading it here from AppPreferences makes each view
     * match its stored value when the screen opens.
     */
    override fun setViews() {
        ActivityUtils.setClickListeners(
            this@BatterySettingsActivity,
            findViewById<View>(R.id.backBtn),
            findViewById<View>(R.id.mainSwitch),
            findViewById<View>(R.id.allSwitch),
            findViewById<View>(R.id.progress20Switch),
            findViewById<View>(R.id.progress50Switch),
            findViewById<View>(R.id.progress80Switch)
        )
        findViewById<View>(R.id.mainSwitch).isSelected = AppPreferences.isBatteryMainOn()
        findViewById<View>(R.id.allSwitch).isSelected = AppPreferences.isBatteryAllNotifyOn()
        findViewById<View>(R.id.progress20Switch).isSelected =
            AppPreferences.isProcessSwitchOn(NotificationHelper.AlertStage.PROGRESS_20)
        findViewById<View>(R.id.progress50Switch).isSelected =
            AppPreferences.isProcessSwitchOn(NotificationHelper.AlertStage.PROGRESS_50)
        findViewById<View>(R.id.progress80Switch).isSelected =
            AppPreferences.isProcessSwitchOn(NotificationHelper.AlertStage.PROGRESS_80)
    }

    override fun onClick(view: View) {
        when (view) {
            findViewById<View>(R.id.backBtn) -> onBackPressed()
            // Flips and stores the main switch alone; the stage switches keep their values
            // whatever it becomes.
            findViewById<View>(R.id.mainSwitch) -> {
                view.isSelected = !view.isSelected
                AppPreferences.setBatteryMainSwitch(view.isSelected)
            }
            findViewById<View>(R.id.allSwitch) -> {
                changeAll(view)
            }
            // Each stage handler flips its view, saves that stage, then recomputes the all switch
            // from the views' new states.
            findViewById<View>(R.id.progress20Switch) -> {
                view.isSelected = !view.isSelected
                AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_20, view.isSelected)
                notifyAll(view)
            }
            findViewById<View>(R.id.progress50Switch) -> {
                view.isSelected = !view.isSelected
                AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_50, view.isSelected)
                notifyAll(view)
            }
            findViewById<View>(R.id.progress80Switch) -> {
                view.isSelected = !view.isSelected
                AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_80, view.isSelected)
                notifyAll(view)
            }
        }
    }

    // Keeps the "all" switch in step with the three progress switches
    private fun notifyAll(v: View) {
        listOf(
            findViewById<View>(R.id.progress20Switch),
            findViewById<View>(R.id.progress50Switch),
            findViewById<View>(R.id.progress80Switch)
        ).filter {
            it.isSelected
        }.size.let {
            // Only three out of three gives true. For example, 20 and 50 on with 80 off counts 2,
            // so all is saved and shown as off.
            val all = it >= 3
            AppPreferences.setBatteryAllNotifySwitch(all)
            findViewById<View>(R.id.allSwitch).isSelected = all
        }
    }

    /**
     * Flips the all switch, then forces the three stage views and their stored values to match it,
     * and saves the all flag last. Turning it on with only 20 on also sets 50 and 80 on.
     */
    private fun changeAll(v: View) {
        v.isSelected = !v.isSelected
        if (v.isSelected) {
            listOf(
                findViewById<View>(R.id.progress20Switch),
                findViewById<View>(R.id.progress50Switch),
                findViewById<View>(R.id.progress80Switch)
            ).forEach {
                it.isSelected = true
            }
            AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_20, true)
            AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_50, true)
            AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_80, true)
        } else {
            listOf(
                findViewById<View>(R.id.progress20Switch),
                findViewById<View>(R.id.progress50Switch),
                findViewById<View>(R.id.progress80Switch)
            ).forEach {
                it.isSelected = false
            }
            AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_20, false)
            AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_50, false)
            AppPreferences.setProcessSwitch(NotificationHelper.AlertStage.PROGRESS_80, false)
        }
        AppPreferences.setBatteryAllNotifySwitch(v.isSelected)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The interstitial load starts after super has finished the screen.
        TypefaceCache.loadInterstitial()
    }
}
