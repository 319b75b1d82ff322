/*
 * Turns one-finger touches on the camera preview into controls: a short tap focuses, a mostly
 * horizontal drag shifts exposure correction and a mostly vertical drag shifts zoom. Each change
 * is reported to a ZoomCallback. The view is also its own autofocus marker and draws a focus icon
 * into a container the caller supplies. start() must come first, because it stores the callback,
 * activity and container, sets picture mode, registers PictureSaver and reads the ranges.
 * fixParams, run on each touch and in zoomInfo, fills ranges that were unknown while cameraOptions
 * was null.
 */
package com.otaliastudios.cameraview.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PointF
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.MediaActionSound
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.lifecycle.LifecycleOwner
import app.common.ZoomInfo
import app.support.ActivityUtils
import app.support.DebugLog

import com.otaliastudios.cameraview.CameraView
import com.calvetec.magnifier.flashlgiht.pro.R
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.Flash
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.markers.AutoFocusMarker
import com.otaliastudios.cameraview.markers.AutoFocusTrigger

import f.h.a.i.PictureSaver

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class ZoomCameraView(context: Context, attrs: AttributeSet) : CameraView(context, attrs),
    AutoFocusMarker {
    private var mFrozen = false
    private var mCallBack: ZoomCallback? = null
    private var mMaxExposure = 0f
    private var mMinExposure = 0f
    private var mCurExposure = 0f
    private var mMaxZoom = 0f
    private var mCurZoom = 0f
    private val MAX_MOVE_DISTANCE = 600
    private var mLastX = 0f
    private var mLastY = 0f

    private var mDownTime: Long = 0
    private var mActivity: Activity? = null
    private var mFocusWraaper: ViewGroup? = null
    private var mFocusView: ImageView? = null

    private fun fixParams() {

        // Without options, the exposure range is 0..0 and the zoom ratio 1x. The exposure range is
        // read only while both ends are still 0 or less, and the max zoom is re-read while it is 1
        // or less.
        if (cameraOptions == null) {
            mMaxExposure = 0f
            mMinExposure = 0f
            mMaxZoom = 1f
            return
        }
        if (mMaxExposure <= 0 && mMinExposure <= 0) {
            mMaxExposure = cameraOptions!!.exposureCorrectionMaxValue.toFloat()
            mMinExposure = cameraOptions!!.exposureCorrectionMinValue.toFloat()
        }
        if (mMaxZoom <= 1) {
            mMaxZoom = exactMaxZoom
        }
    }

    interface ZoomCallback {
        fun onBrightnessChange(progress: Int)

        /**
         * @param zoom  >= 1.0f
         */
        fun onZoomChange(zoom: Float)
    }

    override fun onAttach(context: Context, container: ViewGroup): View? {
        return null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        fixParams()
        // Compares event.action directly, so the pointer-down and pointer-up actions of extra
        // fingers fall to the empty branch. Returning true for every event keeps the whole gesture
        // coming to this view.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mLastX = event.x
                mLastY = event.y
                mDownTime = System.currentTimeMillis()
            }
            MotionEvent.ACTION_UP -> {
                // A release within 200 ms of the press counts as a tap and focuses at the last
                // recorded point, which is the press point unless a drag moved it.
                if (System.currentTimeMillis() - mDownTime <= 200) {
                    DebugLog.log("CusC", "make focus")
                    startAutoFocus(mLastX, mLastY)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                calculatMove(event)
                return true
            }
            else -> {
            }
        }
        return true
    }

    override fun onAutoFocusEnd(trigger: AutoFocusTrigger, success: Boolean, point: PointF) {
        mFocusWraaper?.removeAllViews()
    }

    override fun onAutoFocusStart(trigger: AutoFocusTrigger, point: PointF) {
        val sizePx = ActivityUtils.dpToPixels(100)
        val layoutParams: FrameLayout.LayoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        layoutParams.width = sizePx
        layoutParams.height = sizePx
        // Top and left margins center the 100dp square icon on the focus point, and removing old
        // views first keeps a single icon showing.
        layoutParams.setMargins((point.x - sizePx / 2).toInt(), (point.y - sizePx / 2).toInt(), 0, 0)
        mFocusView?.layoutParams = layoutParams
        mFocusWraaper?.removeAllViews()
        mFocusWraaper?.addView(mFocusView)
    }

    private fun calculatMove(event: MotionEvent) {

        val curX = event.x
        val curY = event.y
        val dx = curX - mLastX
        val dy = curY - mLastY

        // Moves under 10 px on both axes from the last accepted point are ignored and do not reset
        // that point, so slow drags add up until one axis passes 10 px.
        if (abs(dx) < 10 && abs(dy) < 10) {
            return
        }

        if (abs(dx) > abs(dy)) {
            calculatBrightness(dx)
        } else {
            calculatZoom(dy)
        }

        mLastX = curX
        mLastY = curY
        return
    }

    private fun calculatZoom(distance: Float) {
        if (distance > 0) {
            DebugLog.log("CusC", "zoom out")
        } else {
            DebugLog.log("CusC", "zoom in")
        }

        // getZoom is the camera view's 0..1 zoom. Dragging up (negative dy) raises it, with 600 px
        // spanning the full range, so dy = -60 adds 0.1.
        mCurZoom = getZoom()

        mCurZoom += -distance / MAX_MOVE_DISTANCE * 1.0f
        mCurZoom = min(1.0f, mCurZoom)
        mCurZoom = max(0.0f, mCurZoom)

        setZoom(mCurZoom)

        // Maps the 0..1 value to a ratio for the callback: 0.5 with a max of 8x reports 4.5.
        val zoom = 1.0f + mCurZoom * (mMaxZoom - 1.0f)
        mCallBack?.onZoomChange(zoom)
    }

    private fun calculatBrightness(distance: Float) {
        if (distance > 0) {
            DebugLog.log("CusC", "make lightter")
        } else {
            DebugLog.log("CusC", "make darker")
        }
        // mCurExposure starts at 0 and is kept here rather than read from the camera. With a range
        // of -2..2, a 150 px drag to the right adds 150/600 × 4 = 1.0.
        mCurExposure += (distance / MAX_MOVE_DISTANCE) * (mMaxExposure - mMinExposure)
        mCurExposure = min(mMaxExposure, mCurExposure)
        mCurExposure = max(mMinExposure, mCurExposure)

        exposureCorrection = mCurExposure

        // Gives the position in the range as 0..100, so 1.0 in -2..2 gives 75. With a 0..0 range
        // the division yields NaN, which toInt turns into 0.
        val progress = ((mCurExposure - mMinExposure) / (mMaxExposure - mMinExposure) * 100).toInt()
        mCallBack?.onBrightnessChange(progress)
    }

    var isFrozen: Boolean
        get() = mFrozen
        set(frozen) {
            mFrozen = frozen
        }

    val isFront: Boolean
        get() = facing == Facing.FRONT

    // The digital zoom ratio the lens of the current facing reaches; 1x when it tells none.
    private val exactMaxZoom: Float
        get() {
            val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val lensFacing = if (isFront) CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK
            for (id in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(id)
                if (characteristics.get(CameraCharacteristics.LENS_FACING) == lensFacing) {
                    return characteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM) ?: 1f
                }
            }
            return 1f
        }

    fun playPictureSound() {
        if (playSounds) {
            MediaActionSound().play(MediaActionSound.SHUTTER_CLICK)
        }
    }

    fun start(callBack: ZoomCallback, owner: LifecycleOwner, activity: Activity, focusWraaper: ViewGroup) {
        mCallBack = callBack
        setLifecycleOwner(owner)
        mActivity = activity
        mFocusWraaper = focusWraaper
        mode = Mode.PICTURE
        // When cameraOptions is still null here, fixParams fills in the range on a later touch.
        if (cameraOptions != null) {
            mMaxExposure = cameraOptions!!.exposureCorrectionMaxValue.toFloat()
            mMinExposure = cameraOptions!!.exposureCorrectionMinValue.toFloat()
        }
        mMaxZoom = exactMaxZoom
        addCameraListener(PictureSaver(mActivity!!, this))
        setAutoFocusMarker(this)
        initFocusView()
        return
    }


    private fun initFocusView() {
        mFocusView = ImageView(context)
        mFocusView?.scaleType = ImageView.ScaleType.FIT_XY
        mFocusView?.setImageResource(R.drawable.icon_focus)
    }

    val zoomInfo: ZoomInfo
        get() {
            fixParams()
            // mCurZoom is the 0..1 value from the last vertical drag, not a ratio, while mMaxZoom
            // is a ratio.
            return ZoomInfo(mMaxZoom, mCurZoom, mMaxExposure, mMinExposure, mCurExposure)
        }

    fun flashOn() {
        // TORCH keeps the light on continuously instead of firing only on capture.
        flash = Flash.TORCH
    }

    fun flashOff() {
        flash = Flash.OFF
    }
}
