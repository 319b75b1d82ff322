/*
 * Runs a looping SOS pattern on the camera flashlight with an optional beep, lighting progress
 * indicators as it goes. startPlaySos and applyLight call each other through delayed runnables:
 * startPlaySos advances mIndex and schedules applyLight, which sets the torch from mFlags and
 * calls startPlaySos again. After the last step the pattern rests 2 s and starts over.
 * bigLightView's selected state is the on/off switch checked at each step, while mShouldStop halts
 * pending steps across finish, onStop and trips to ZoomActivity.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui

import android.content.Intent
import android.media.SoundPool
import android.view.View
import android.widget.LinearLayout
import app.battery.flash.AppPreferences
import app.battery.flash.FlashlightController
import app.battery.flash.ThreadUtils
import app.support.ActivityUtils
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseActivity
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import kotlin.math.max
import kotlin.math.min

class SosActivity : BaseActivity(), View.OnClickListener {
    /**
     * The request codes keep the callbacks apart: 8 starts the pattern once permission is granted,
     * 9 goes on to ZoomActivity once granted, and 12 marks the result coming back from
     * ZoomActivity.
     */
    private val CODE_CAMERA_PERMISSON = 8
    private val CODE_TO_ZOOM = 9
    private fun applyLight(){
        // mShouldStop is set by finish, onStop and the zoom button. A result from ZoomActivity or
        // a return to the screen clears it; until then pending delayed steps simply return.
        if(mShouldStop){
            return
        }
        // Once the index is past the last flag (index 18), the cycle ends: everything is reset and
        // a restart is queued 2 s later.
        if(mIndex>= mFlags.size){
            mIndex = -1
            finishOnce()
            delayRestart()
            return
        }
        // Clamping keeps the index inside mFlags, so a step that runs after a reset (mIndex -1)
        // reads index 0.
        mIndex = max(mIndex,0)
        mIndex = min(mFlags.size-1,mIndex)
        val light = mFlags[mIndex] == 1
        switchViewStatus()
        if(light){
            lightOn()
        }else{
            lightOff()
        }
        startPlaySos()
    }

    private val CODE_ZOOM = 12

    /**
     * This is kept as a field so that finishOnce can cancel the same instance with
     * removeCallbacks.
     */
    private val mRestart = Runnable {
        startPlaySos()
    }

    private fun delayRestart(){
        ThreadUtils.runDelayed(mRestart,2000L)
    }

    private fun finishOnce(){
        // A restart still pending from an earlier cycle would run alongside the next one.
        ThreadUtils.handler.removeCallbacks(mRestart)
        mSosViews.forEach {
            it.isSelected = false
        }
        mMosiViews.forEach {
            it.isSelected = false
        }
        mIndex = -1
        lightOff()
    }

    private fun lightOff(){
        FlashlightController.turnOff()
    }

    private fun lightOn(){
        FlashlightController.turnOn(this)
    }

    private fun loadSound(){
        val builder = SoundPool.Builder()
        // With a single stream, mStreamId always refers to the latest play, and stopSound and
        // setVolume act on it.
        builder.setMaxStreams(1)
        mSoundPool = builder.build()
        try {
            mSoundId = mSoundPool!!.load(BaseApplication.instance,R.raw.sos_beep,1)
        }catch (e:Exception){}
        // The sound first plays once loading completes. A failed load leaves mSoundId at -1, and
        // playing it then fails silently.
        mSoundPool!!.setOnLoadCompleteListener { _, _, _ ->
            try {
                playSound()
            }catch (e:Exception){

            }
        }
    }

    var mShouldStop = false

    /**
     * The beep plays once (loop 0) at the current mVolume. A muted beep still plays at volume 0,
     * so switchSosSound can make it audible on the same stream.
     */
    private fun playSound(){
        if(mShouldStop){
            return
        }
        try {
            mStreamId = mSoundPool!!.play(mSoundId, mVolume, mVolume, 0, 0, 1F)
        }catch (e:Exception){}
    }

    /**
     * Deselecting bigLightView ends the pattern here rather than advancing it, which is how
     * switching off stops a chain that is already scheduled.
     */
    private fun startPlaySos(){
        if(!findViewById<View>(R.id.bigLightView).isSelected){
            finishOnce()
            stopSound()
            return
        }
        mIndex++
        var delayTime = 0
        // mIndex 0 starts a cycle: the beep starts and the first step runs at once. From index 17
        // on, steps come 100 ms apart and the beep is cut, so the last off step and the
        // end-of-cycle check follow quickly.
        if(mIndex<=0){
            playSound()
        }else if(mIndex>=mFlags.size-1){
            delayTime = 100
            stopSound()
        }else{

            // Step mIndex waits 65% of the gap since step mIndex-1. For example, step 16 gives
            // (1859-1756)*0.65 = 66 ms.
            mIndex = max(mIndex,0)
            mIndex = min(mFlags.size-2,mIndex)
            val diff = mTimes[mIndex]-mTimes[mIndex-1]
            delayTime = (0.65F*diff.toFloat()).toInt()
        }
        // Any exception while switching the torch ends the cycle and turns the light off.
        ThreadUtils.runDelayed(Runnable {
            try {

            applyLight()
            }catch (e:Exception){
                finishOnce()
            }
        }, delayTime.toLong())
    }

    private fun stopSound(){
        try {
            mSoundPool?.stop(mStreamId)
        }catch (e:Exception){}
    }

    private fun switchSosSound(){
        findViewById<View>(R.id.soundBtn).isSelected = !findViewById<View>(R.id.soundBtn).isSelected
        AppPreferences.setSosSwitch(findViewById<View>(R.id.soundBtn).isSelected)
        if(findViewById<View>(R.id.soundBtn).isSelected){
            mVolume = 1.0F
        }else{
            mVolume = 0.0F
        }
        try {
            mSoundPool?.setVolume(mStreamId,mVolume,mVolume)
        }catch (e:Exception){}
    }

    /**
     * Switching on resets mIndex so the pattern starts from its first flag. Without camera
     * permission, the start waits for onRequestPermissionsResult.
     */
    private fun switchSosStatus(){
        findViewById<View>(R.id.bigLightView).isSelected = !findViewById<View>(R.id.bigLightView).isSelected
        if(!findViewById<View>(R.id.bigLightView).isSelected){
            stopSound()
            finishOnce()
            lightOff()
            return
        }
        mIndex = -1
        if(!ActivityUtils.hasCameraPermission(this)){
            ActivityUtils.requestCameraPermission(this,CODE_CAMERA_PERMISSON)
            return;
        }
        startPlaySos()
    }

    private var mSoundPool: SoundPool? = null

    /**
     * Each sos view covers six steps and each mos view covers two. For example, mIndex 7 gives sos
     * 1 and mos 3, which selects sos views 0-1 and mos views 0-3.
     */
    private fun switchViewStatus(){
        val sos = mIndex/6
        val mos = mIndex/2

        mSosViews.forEach {
            it.isSelected = mSosViews.indexOf(it)<=sos
        }

        mMosiViews.forEach {
            it.isSelected = mMosiViews.indexOf(it)<=mos
        }
    }

    override fun finish() {
        super.finish()
        // Setting mShouldStop makes any delayed step that is still pending return without
        // switching the torch.
        mShouldStop = true
        stopSound()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sos
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            CODE_ZOOM ->{
                mShouldStop = false
                startPlaySos()
            }
        }
    }

    override fun onClick(view: View?) {
        when(view){
            findViewById<View>(R.id.homeBtn) ->{
                finish()
            }

            findViewById<View>(R.id.zoomBtn) ->{
                if(!ActivityUtils.hasCameraPermission(this)){
                    ActivityUtils.requestCameraPermission(this,CODE_TO_ZOOM)
                    return
                }
                // The pattern is stopped and reset before ZoomActivity opens. It restarts from the
                // first step in onActivityResult.
                mShouldStop = true
                stopSound()
                finishOnce()
                ActivityUtils.startActivityForResult(this,ZoomActivity::class.java,CODE_ZOOM)
            }

            findViewById<View>(R.id.soundBtn) ->{
                switchSosSound()
            }

            findViewById<View>(R.id.bigLightView) ->{
                switchSosStatus()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if(requestCode == CODE_CAMERA_PERMISSON && ActivityUtils.hasCameraPermission(this)){
            startPlaySos()
        }else if(requestCode == CODE_TO_ZOOM && ActivityUtils.hasCameraPermission(this)){
            mShouldStop = true
            stopSound()
            finishOnce()
            ActivityUtils.startActivityForResult(this,ZoomActivity::class.java,CODE_ZOOM)
        }
    }

    override fun onStop() {
        super.onStop()
        mShouldStop = true
        finishOnce()
    }

    override fun onRestart() {
        super.onRestart()
        mShouldStop = false
    }

    override fun onDestroy() {
        super.onDestroy()
        mSoundPool?.release()
    }

    /**
     * The pattern starts on its own when the screen opens: bigLightView begins selected and, if
     * camera permission is already granted, the loop starts at once.
     */
    override fun setData() {
        findViewById<View>(R.id.bigLightView).isSelected = true
        loadSound()

        if(!ActivityUtils.hasCameraPermission(this)){
            ActivityUtils.requestCameraPermission(this,CODE_CAMERA_PERMISSON)
            return;
        }
        startPlaySos()
    }

    /**
     * These are on/off flags for 18 steps. mTimes holds a millisecond mark for each step, and only
     * the gaps between neighbouring marks are used.
     */
    private val mFlags = arrayListOf(1,0,1, 0,1,0, 1,0,1, 0,1,0, 1,0,1, 0,1,0)

    private val mTimes = arrayListOf(0,85,165, 253,332,418, 625,797,874, 1045,1124,1294, 1500,1587,1664, 1756,1859,1918)
    private var mSosViews = arrayListOf<View>()
    private var mMosiViews = arrayListOf<View>()
    private var mVolume = 1F
    private var mIndex = -1

    private var mSoundId = -1

    private var mStreamId = -1

    /**
     * Indicator views are collected in child order, and switchViewStatus uses that order as their
     * position. The stored sound preference sets both the button and mVolume before any beep
     * plays.
     */
    override fun setViews() {
        for(index in (0 until findViewById<LinearLayout>(R.id.sosWrapper).childCount)){
            mSosViews.add(findViewById<LinearLayout>(R.id.sosWrapper).getChildAt(index))
        }
        for(index in (0 until findViewById<LinearLayout>(R.id.mosWrapper).childCount)){
            mMosiViews.add(findViewById<LinearLayout>(R.id.mosWrapper).getChildAt(index))
        }
        ActivityUtils.setClickListeners(this, findViewById<View>(R.id.bigLightView),findViewById<View>(R.id.homeBtn),
            findViewById<View>(R.id.zoomBtn),findViewById<View>(R.id.soundBtn))
        if(AppPreferences.isSosSwitchOn()){
            findViewById<View>(R.id.soundBtn).isSelected = true
            mVolume = 1.0F
        }else{
            findViewById<View>(R.id.soundBtn).isSelected = false
            mVolume = 0.0F
        }
    }
}
