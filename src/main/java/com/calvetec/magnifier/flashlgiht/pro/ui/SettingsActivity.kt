/*
 * Settings screen whose rows switch the start-up feature and an on/off preference, open rating,
 * feedback and share flows, and open battery info behind a permission check. setViews sends each
 * row's clicks to onClick and shows an ad in adWrapper. onResume redraws both toggles from
 * AppPreferences, so the stored values decide what the screen shows. Leaving through finish starts
 * an interstitial load.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.core.app.NotificationManagerCompat
import app.battery.flash.AppPreferences
import app.battery.flash.TypefaceCache
import app.battery.dialog.PermissionDialog
import app.battery.CameraFeature
import app.support.ActivityUtils
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseActivity
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatteryInfoActivity
import com.calvetec.magnifier.flashlgiht.pro.ui.dialog.FeedBackDialog
import com.calvetec.magnifier.flashlgiht.pro.ui.dialog.RateDialog
import com.calvetec.magnifier.flashlgiht.pro.widget.CusTextView

class SettingsActivity : BaseActivity(), View.OnClickListener {
    private fun checkToBatteryInfo() {
        // When PermissionDialog.checkPermissions refuses, nothing opens. The same "set" tag is passed on as the
        // "where" extra.
        if(!PermissionDialog.checkPermissions(this,"set")){
            return
        }
        startActivity(
            Intent(BaseApplication.instance,BatteryInfoActivity::class.java)
                .putExtra("where","set")
        )
    }

    private fun isNOti(context: Context) = NotificationManagerCompat.from(context).areNotificationsEnabled()

    /**
     * Any start function other than Flashlight is shown as Magnifier, so the icon and label cover
     * both values that switchFun can store.
     */
    private fun setFunStatus(){

        if(AppPreferences.getStartFunction() == CameraFeature.Flashlight){
            findViewById<View>(R.id.funIconView).setBackgroundResource(R.mipmap.ic_function_flashlight)
            findViewById<CusTextView>(R.id.funNameTv).text = "Flashlight"
        }else{
            findViewById<View>(R.id.funIconView).setBackgroundResource(R.mipmap.ic_function_magnifier)
            findViewById<CusTextView>(R.id.funNameTv).text = "Magnifier"
        }
    }

    private fun setStartStatus(){
        findViewById<View>(R.id.startSwitch).isSelected = AppPreferences.isStartSwitchOn()
    }

    /**
     * The link shared is the store listing for this app's own package id, and the same URL is also
     * used as the chooser title.
     */
    private fun share() {
        val url = "https://play.google.com/store/apps/details?id=$packageName"
        val textIntent = Intent()
        textIntent.action = Intent.ACTION_SEND
        textIntent.type = "text/plain"
        textIntent.putExtra(Intent.EXTRA_TEXT, url)
        val chooser = Intent.createChooser(textIntent, url)
        startActivity(chooser)
    }

    /**
     * Both dialogs are placed into the container view of this activity's layout.
     */
    private fun showFeedBack(){
        FeedBackDialog().show(this,R.id.container)
    }

    private fun showRate() {
        RateDialog().show(this,R.id.container)
    }

    /**
     * Flashlight becomes Zoom, and any other stored value becomes Flashlight. The views are
     * redrawn right away because the only other refresh is in onResume.
     */
    private fun switchFun(){
        if(AppPreferences.getStartFunction() == CameraFeature.Flashlight){
            AppPreferences.setStartFunction(CameraFeature.Zoom)
        }else{
            AppPreferences.setStartFunction(CameraFeature.Flashlight)
        }
        setFunStatus()
    }

    /**
     * The new state is taken from the view and saved, then read back through setStartStatus, so
     * the switch ends up showing what AppPreferences holds.
     */
    private fun switchStartSwitch(){
        findViewById<View>(R.id.startSwitch).isSelected = !findViewById<View>(R.id.startSwitch).isSelected
        AppPreferences.setStartSwitch(findViewById<View>(R.id.startSwitch).isSelected)
        setStartStatus()
    }

    /**
     * Interstitials are loaded on every exit that goes through finish, including the back button.
     */
    override fun finish() {
        super.finish()
        TypefaceCache.loadInterstitial()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_settings
    }

    /**
     * Each branch looks its view up again and compares it with the clicked one. A null view or one
     * not listed here matches no branch, and nothing happens.
     */
    override fun onClick(view: View?) {
        when(view){
            findViewById<View>(R.id.backBtn) ->{
                finish()
            }

            findViewById<FrameLayout>(R.id.funRoot) ->{
                switchFun()
            }

            findViewById<FrameLayout>(R.id.startRoot) ->{
                switchStartSwitch()
            }

            findViewById<FrameLayout>(R.id.rateRoot) ->{
                showRate()
            }

            findViewById<FrameLayout>(R.id.feedbackRoot) ->{
                showFeedBack()
            }

            findViewById<FrameLayout>(R.id.shareRoot) ->{
                share()
            }

            findViewById<FrameLayout>(R.id.batteryRoot) ->{
                checkToBatteryInfo()
            }
        }
    }

    /**
     * Both toggles are redrawn each time the screen comes back, so stored values changed elsewhere
     * show up here.
     */
    override fun onResume() {
        super.onResume()
        setFunStatus()
        setStartStatus()
    }

    override fun setData() {

    }

    /**
     * Only the views passed here send clicks to onClick, so a new row must be added both here and
     * as a branch in onClick.
     */
    override fun setViews() {
        ActivityUtils.setClickListeners(this,findViewById<View>(R.id.backBtn),findViewById<FrameLayout>(R.id.funRoot),
            findViewById<FrameLayout>(R.id.startRoot),findViewById<FrameLayout>(R.id.rateRoot),
            findViewById<FrameLayout>(R.id.feedbackRoot),findViewById<FrameLayout>(R.id.shareRoot),
            findViewById<FrameLayout>(R.id.batteryRoot))
        TypefaceCache.showAd(findViewById<FrameLayout>(R.id.adWrapper))
    }
}
