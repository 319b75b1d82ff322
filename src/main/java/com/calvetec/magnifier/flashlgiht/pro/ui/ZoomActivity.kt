/*
 * Runs a full-brightness magnifier screen over a live camera preview. A three-page guide pager
 * sits on top, and a row of buttons handles flash, lens, capture and freeze. Zoom and brightness
 * changes from the camera callbacks briefly show a tip. Captures come back through the inner
 * CameraListener, which either shows a small thumbnail or, in freeze mode, crops the frame into
 * zoomView. The camera's isFrozen flag and frozenBtn's selected state together decide what
 * capturing, switching lens and finishing do.
 */
package com.calvetec.magnifier.flashlgiht.pro.ui

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Matrix
import android.view.View
import android.view.WindowManager
import androidx.viewpager.widget.ViewPager
import app.battery.flash.AppPreferences
import app.battery.flash.FlashController
import app.battery.flash.FlashlightController
import app.battery.flash.ThreadUtils
import app.battery.flash.TypefaceCache
import app.camera.storage.ImageStorage
import app.support.ActivityUtils
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseActivity
import com.calvetec.magnifier.flashlgiht.pro.base.BaseFragment
import com.calvetec.magnifier.flashlgiht.pro.receiver.EventReceiver
import com.calvetec.magnifier.flashlgiht.pro.ui.adapter.GuideAdapter
import com.calvetec.magnifier.flashlgiht.pro.ui.fragment.GuideOneFragment
import com.calvetec.magnifier.flashlgiht.pro.ui.fragment.GuideThreeFragment
import com.calvetec.magnifier.flashlgiht.pro.ui.fragment.GuideTwoFragment
import com.otaliastudios.cameraview.BitmapCallback
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.base.ZoomCameraView
import com.otaliastudios.cameraview.base.ZoomImageView
import com.otaliastudios.cameraview.controls.Flash
import kotlinx.android.synthetic.main.activity_zoom.*
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import kotlin.math.max

class ZoomActivity : BaseActivity(), View.OnClickListener, ZoomCameraView.ZoomCallback, ZoomImageView.ZoomListener,
    ViewPager.OnPageChangeListener {

    /**
     * One listener object receives both the picture results and the bitmap callbacks it requests
     * for them.
     */
    private val mCameraListener = CameraListener()

    /**
     * Kept so onDestroy can unregister what registReceiver registered; it stays null until setData
     * runs.
     */
    private var mActionReceiver: EventReceiver? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_zoom
    }

    override fun setViews() {
        changeBrighness()

        val fragments = listOf<BaseFragment>(GuideOneFragment(), GuideTwoFragment(), GuideThreeFragment())
        viewPager.adapter = GuideAdapter(fragments, supportFragmentManager)
        // Collects the indicator dots in child order, so dot i matches page i in select.
        for (index in 0 until pointRoot.childCount) {
            val pt = pointRoot.getChildAt(index)
            mPonits.add(pt)
        }
        viewPager.addOnPageChangeListener(this)

        ActivityUtils.setClickListeners(
            this,
            skipBtn,
            nextBtn,
            backBtn,
            flashBtn,
            lensBtn,
            takeBtn,
            frozenBtn,
            infoBtn
        )

        // On first entry the guide opens with its SKIP button; on later entries the camera
        // controls show straight away.
        if (AppPreferences.consumeFirstInZoom()) {
            showGuide(true)
        } else {
            hideGuide()
        }
    }

    override fun setData() {
        // With the start switch on, the preview opens in torch mode and the button and broadcast
        // match it; otherwise an off broadcast is still sent so listeners start in the off state.
        if (AppPreferences.isStartSwitchOn()) {
            camera.flash = Flash.TORCH
            flashBtn.isSelected = true
            FlashController.instance.broadcastFlashOn(true)
        } else {
            FlashController.instance.broadcastFlashOn(false)
        }

        // The listener is added before start so that every capture result reaches mCameraListener.
        camera.addCameraListener(mCameraListener)
        camera.start(this, this, this, focusWraaper)
        smallPreview.setRadius(ActivityUtils.dpToPixels(6), ActivityUtils.dpToPixels(2))

        registReceiver()
    }

    override fun onClick(view: View) {
        when (view) {
            skipBtn -> {
                hideGuide()
            }

            nextBtn -> {
                jumpNext()
            }

            backBtn -> {
                onBackPressed()
            }

            flashBtn -> {
                changeFlash()
            }

            lensBtn -> {
                changeFacing()
            }

            takeBtn -> {
                checkTakePicture()
            }

            frozenBtn -> {
                checkFrozen()
            }

            infoBtn -> {
                showGuide(false)
            }
        }
    }

    /**
     * Removing the pending hide before reposting keeps the tip up for one second after the latest
     * change rather than the first; a ratio of 2.36 shows "x2.4".
     */
    override fun onZoomChange(ratio: Float) {
        ThreadUtils.handler.removeCallbacks(mTipsRunnable)
        tipsTv.visibility = View.VISIBLE
        tipsTv.text = "x${formatNum(ratio)}"
        ThreadUtils.handler.postDelayed(mTipsRunnable, 1000)
    }

    /**
     * This shares tipsTv and mTipsRunnable with onZoomChange, so a brightness change replaces any
     * zoom tip on screen; a value of 75 shows "75%".
     */
    override fun onBrightnessChange(brightness: Int) {
        ThreadUtils.handler.removeCallbacks(mTipsRunnable)
        tipsTv.visibility = View.VISIBLE
        tipsTv.text = "$brightness%"
        ThreadUtils.handler.postDelayed(mTipsRunnable, 1000)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The capture is retried only when permission is now held; a denial leaves the screen
        // unchanged.
        if (requestCode == CODE_TO_TAKE) {
            if (ActivityUtils.hasStoragePermission(this)) {
                ThreadUtils.runDelayed({
                    startTake()
                }, 500)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mActionReceiver != null) {
            try {
                unregisterReceiver(mActionReceiver)
            } catch (ex: Exception) {
            }
        }

        // The flashlight is turned off on destroy whatever the flash button shows.
        FlashlightController.turnOff()
    }

    override fun finish() {
        if (camera == null) {
            return
        }
        // While frozen, finishing only unfreezes, so one back press returns to the live preview;
        // loadInterstitial runs only when the activity really finishes.
        if (camera.isFrozen) {
            releaseFrozen()
        } else {
            super.finish()
            TypefaceCache.loadInterstitial()
        }
    }

    override fun onBackPressed() {
        // When opened from the splash, MainActivity is started first so back does not leave the
        // app; not while frozen, since finish() then only unfreezes and the screen stays.
        if (ActivityUtils.getWhereExtra(intent) == "splash" && !camera.isFrozen) {
            ActivityUtils.startActivity(this, MainActivity::class.java)
        }
        super.onBackPressed()
    }

    override fun onPageSelected(position: Int) {
        select(position, true)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    ///////////////////////////////////////////////////////////////////////////
    // private
    ///////////////////////////////////////////////////////////////////////////

    private fun showGuide(isFirst: Boolean) {
        // Reopening from the info button relabels skip as CLOSE; the first-run path keeps the
        // label from the layout.
        if (!isFirst) {
            skipBtn.text = "CLOSE"
        }
        guideRoot.visibility = View.VISIBLE
        // Every opening restarts at page one without animation.
        select(0, false)
        normalRoot.visibility = View.GONE
    }

    private fun hideGuide() {
        normalRoot.visibility = View.VISIBLE
        guideRoot.visibility = View.GONE
    }

    private fun jumpNext() {
        val index = viewPager.currentItem
        if (index >= viewPager.childCount - 1) {
            hideGuide()
        }
        select(index + 1, true)
    }

    private val mPonits = mutableListOf<View>()

    /**
     * Keeps pager, dots and buttons in step; onPageSelected also calls this, so swipes update them
     * too. Indexes 0 and 1 show SKIP and NEXT, while index 2 hides skip and shows OK.
     */
    private fun select(index: Int, smooth: Boolean) {
        if (viewPager.currentItem != index) {
            viewPager.setCurrentItem(index, smooth)
        }

        for (pt in mPonits) {
            val pos = mPonits.indexOf(pt)
            pt.isSelected = index == pos
        }

        if (index < 2) {
            skipBtn.visibility = View.VISIBLE
            nextBtn.text = "NEXT"
        } else {
            skipBtn.visibility = View.GONE
            nextBtn.text = "OK"
        }
    }

    private fun changeBrighness() {
        // Keeps the screen awake and overrides only this window's brightness to full, leaving the
        // system setting alone.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val lp: WindowManager.LayoutParams = window.attributes
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL
        window.attributes = lp
    }

    /**
     * Screen on/off, power connect/disconnect and the sticky battery-changed broadcast are all
     * routed to one EventReceiver.
     */
    private fun registReceiver() {
        mActionReceiver = EventReceiver()
        val intentFilter = IntentFilter().also {
            it.addAction(Intent.ACTION_SCREEN_OFF)
            it.addAction(Intent.ACTION_SCREEN_ON)
            it.addAction(Intent.ACTION_BATTERY_CHANGED)
            it.addAction(Intent.ACTION_POWER_CONNECTED)
            it.addAction(Intent.ACTION_POWER_DISCONNECTED)
        }
        registerReceiver(mActionReceiver, intentFilter)
    }

    private fun changeFlash() {
        // The front lens is ignored, and the button state stays unchanged.
        if (camera.isFront) {
            return
        }
        flashBtn.isSelected = !flashBtn.isSelected
        if (flashBtn.isSelected) {
            camera.flashOn()
            FlashController.instance.broadcastFlashOn(true)
        } else {
            camera.flashOff()
            FlashController.instance.broadcastFlashOn(false)
        }
    }

    private fun changeFacing() {
        if (camera.isFrozen) {
            return
        }
        // The flash button is cleared after every lens switch.
        camera.toggleFacing()
        flashBtn.isSelected = false
    }

    /**
     * The button's new selected state picks the mode: selecting freezes and deselecting releases.
     */
    private fun checkFrozen() {
        frozenBtn.isSelected = frozenBtn.isSelected.not()
        if (frozenBtn.isSelected) {
            froze()
        } else {
            releaseFrozen()
        }
    }

    /**
     * Sound is muted so the freeze capture is silent. Its frame reaches onPictureTaken with
     * isFrozen set and is routed to zoomView; delayOnSound turns sounds back on three seconds
     * after setup.
     */
    private fun froze() {
        camera.isFrozen = true
        camera.playSounds = false
        camera.takePicture()
    }

    /**
     * This undoes froze and is also reached from finish and after a save; clearing the button here
     * keeps both freeze states in agreement.
     */
    private fun releaseFrozen() {
        camera.isFrozen = false
        frozenBtn.isSelected = false
        zoomView.visibility = View.GONE
        camera.playSounds = true
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private val CODE_TO_TAKE = 255

    private fun checkTakePicture() {
        if (ActivityUtils.hasStoragePermission(this).not()) {
            ActivityUtils.requestStoragePermission(this, CODE_TO_TAKE)
        } else {
            startTake()
        }
    }

    /**
     * While frozen, this saves what zoomView holds instead of capturing again, and plays the
     * shutter sound by hand because no capture runs. Otherwise a normal capture takes place and
     * its result becomes a thumbnail.
     */
    private fun startTake() {
        if (frozenBtn.isSelected) {
            camera.playPictureSound()
            saveImageFromZoomView()
        } else {
            camera.takePicture()
        }
    }

    private fun saveImageFromZoomView() {
        // The file is created and written inside ThreadUtils.runInBackground; if zoomView or its
        // bitmap is missing, it returns without saving and freeze stays on.
        ThreadUtils.runInBackground(Runnable {
            val file = ImageStorage.createFile(this)

            if (zoomView == null) {
                return@Runnable
            }
            var bitmap = zoomView.bitmap ?: return@Runnable
            ImageStorage.saveBitmap(bitmap, file)

            // Afterwards the initial bitmap is shown as a one-second thumbnail, the file is
            // scanned, and freeze is released and the view reset before the saved notice.
            ThreadUtils.runDelayed(Runnable {
                val bitmap = zoomView.getInitBitmap()
                if (bitmap != null) {
                    smallPreview.setImageBitmap(bitmap)
                    smallPreview.visibility = View.VISIBLE
                    ThreadUtils.handler.postDelayed(mPreviewRunnable, 1000)
                }

                ImageStorage.scanFile(this, file)
                releaseFrozen()
                zoomView.reset()
                ImageStorage.notifySaved(this, file)
            })

        })
    }

    /**
     * Values below 1 are clamped to 1, and the separator is forced to '.' whatever the locale: 0.8
     * gives "1.0", and 2.36 gives "2.4" even where commas are usual.
     */
    private fun formatNum(value: Float): String {
        val format = DecimalFormat("0.0")
        val symbol = DecimalFormatSymbols()
        symbol.decimalSeparator = '.'
        format.decimalFormatSymbols = symbol
        return format.format(max(value, 1f))
    }

    /**
     * Kept as fields so removeCallbacks can cancel the exact pending instance.
     */
    private val mTipsRunnable = Runnable {
        tipsTv.visibility = View.GONE
    }

    private val mPreviewRunnable = Runnable {
        smallPreview.visibility = View.GONE
    }

    ///////////////////////////////////////////////////////////////////////////

    /**
     * A [CameraListener] that grabs bitmaps.
     */
    private inner class CameraListener : com.otaliastudios.cameraview.CameraListener(), BitmapCallback {
        /**
         * Frozen frames are requested at the camera view's size so they can fill zoomView;
         * ordinary captures are requested at 66 x 113 dp for the thumbnail.
         */
        override fun onPictureTaken(result: PictureResult) {
            super.onPictureTaken(result)

            if (camera.isFrozen) {
                result.toBitmap(
                    camera.width,
                    camera.height,
                    this
                )
            } else {
                result.toBitmap(
                    ActivityUtils.dpToPixels(66),
                    ActivityUtils.dpToPixels(113),
                    this
                )
            }
        }

        /**
         * Cropping and mirroring run through runInBackground; the result goes to zoomView along
         * with camera.zoomInfo.
         */
        private fun applyFrame(bitmap: Bitmap) {
            ThreadUtils.runInBackground(Runnable {
                val newBitmap = getCenterCropBitmap(bitmap)
                ThreadUtils.runDelayed(Runnable {
                    zoomView.setup(camera.zoomInfo, newBitmap, this@ZoomActivity)
                    zoomView.visibility = View.VISIBLE

                    delayOnSound()
                })
            })
        }

        private fun delayOnSound() {
            ThreadUtils.runDelayed(Runnable {
                camera.playSounds = true
            }, 3 * 1000)
        }

        /**
         * Null bitmaps are dropped. isFrozen is checked again on delivery, so unfreezing before
         * the bitmap arrives sends it down the thumbnail path.
         */
        override fun onBitmapReady(bitmap: Bitmap?) {
            if (bitmap == null) {
                return
            }
            if (camera.isFrozen) {
                applyFrame(bitmap)
            } else {
                smallPreview.visibility = View.VISIBLE
                smallPreview.setImageBitmap(fixBitmap(bitmap))
                ThreadUtils.handler.postDelayed(mPreviewRunnable, 1000)
            }
        }
    }

    /**
     * Crops the source to the view's aspect ratio around its centre, then scales it to the view.
     * With a 1200x1600 source and a 1080x1920 view, 0.75 > 0.5625 gives cropWidth 900, x 150, y 0
     * and scale 1.2 on both axes. A 1080x2400 source instead gives cropHeight 1920, y 240 and
     * scale 1.
     */
    private fun getCenterCropBitmap(bitmap: Bitmap): Bitmap {
        val w = bitmap.width
        val h = bitmap.height
        val vW = camera.width
        val vH = camera.height

        var cropWidth = w
        var cropHeight = h
        var scaleWidth: Float
        var scaleHeight: Float

        if (w.toFloat() / h > vW.toFloat() / vH) {
            // Integer arithmetic truncates the crop size before scaling.
            cropWidth = vW * h / vH
            scaleWidth = camera.width.toFloat() / cropWidth
            scaleHeight = camera.height.toFloat() / cropHeight
        } else {
            cropHeight = vH * w / vW
            scaleHeight = camera.height.toFloat() / cropHeight
            scaleWidth = camera.width.toFloat() / cropWidth
        }

        val x = if (w > cropWidth) {
            (w - cropWidth) / 2
        } else {
            0
        }

        val y = if (h > cropHeight) {
            (h - cropHeight) / 2
        } else {
            0
        }

        val matrix = Matrix()
        if (camera.isFront) {
            // The larger of the two scales is used on both axes; the negative x scale mirrors
            // front-lens frames.
            matrix.postScale(-max(scaleWidth, scaleHeight), max(scaleWidth, scaleHeight), cropWidth / 2f, cropHeight / 2f)
        } else {
            matrix.postScale(max(scaleWidth, scaleHeight), max(scaleWidth, scaleHeight), cropWidth / 2f, cropHeight / 2f)
        }
        val newBitmap = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, matrix, false)
        // The source is recycled here, so callers must not use the bitmap they passed in.
        bitmap.recycle()
        return newBitmap
    }

    private fun fixBitmap(bitmap: Bitmap): Bitmap {
        // Back-lens bitmaps are returned as they are and are not recycled; only front-lens ones
        // are mirrored into a new bitmap.
        if (camera.isFront.not()) {
            return bitmap
        }
        val matrix = Matrix()
        matrix.postScale(-1f, 1f, bitmap.width / 2f, bitmap.height / 2f)
        val newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
        bitmap.recycle()
        return newBitmap
    }

}
