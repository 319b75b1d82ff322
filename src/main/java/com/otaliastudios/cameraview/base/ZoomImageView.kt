/*
 * Shows a still bitmap that the user zooms by dragging vertically and brightens or darkens by
 * dragging horizontally. setup must run first. It stores the ZoomInfo and listener and records the
 * zoom and brightness at that moment as the baseline. onTouchEvent sends moves to handleDrag,
 * which picks the dominant axis. The adjust methods then update the values in zoomInfo, redraw
 * through the image matrix or a color filter, and report to the listener.
 */
package com.otaliastudios.cameraview.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import app.common.ZoomInfo
import app.support.DebugLog

class ZoomImageView : ImageView {

    var listener: ZoomListener? = null

    private var lastTouchX: Float = 0.toFloat()
    private var lastTouchY: Float = 0.toFloat()
    private var baseZoom: Float = 0.toFloat()
    private var baseBrightness: Int = 0

    private var initBitmap: Bitmap? = null
    var zoomInfo = ZoomInfo.create()

    /**
     * Pixels of drag that move a value across its whole range.
     */
    val sensitivity = 600

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}


    // Shifts the RGB channels by an offset derived from the progress change since setup.
    fun applyBrightness(progress: Int) {
        DebugLog.log("CusC", "applyBrightness, progress" + progress)
        val cm = ColorMatrix()
        // The offset is zero at the setup brightness: with a baseline of 50, progress 70 gives 20
        // * 90 / 100 = 18 added to each of R, G and B.
        val translate = (progress - baseBrightness).toFloat() * (160 - progress).toFloat() / 100f
        cm.set(floatArrayOf(
                1f, 0f, 0f, 0f, translate,
                0f, 1f, 0f, 0f, translate,
                0f, 0f, 1f, 0f, translate,
                0f, 0f, 0f, 1.0f, 0f
        ))

        colorFilter = ColorMatrixColorFilter(cm)

    }

    fun setZoom(zoomLevel: Float) {
        DebugLog.log("CusC", "zoom value:" + zoomLevel)

        val m = Matrix()
        // Scales around the view's centre; ImageView applies imageMatrix only when its scale type
        // is MATRIX.
        m.postScale(zoomLevel, zoomLevel, width / 2f, height / 2f)
        imageMatrix = m
    }

    fun adjustBrightness(x: Float) {

        if (x > 0)
            DebugLog.log("CusC", "make lightter")
        else
            DebugLog.log("CusC", "make darker")


        val max = zoomInfo.brightnessMax
        val min = zoomInfo.brightnessMin
        // A 60 px drag to the right gives 0.1, raising brightness by a tenth of its range before
        // it is clamped to min and max and turned into a 0 to 100 progress.
        val change = x / sensitivity


        zoomInfo.brightness += change * (max - min)
        zoomInfo.brightness = Math.min(max, zoomInfo.brightness)
        zoomInfo.brightness = Math.max(min, zoomInfo.brightness)

        val progress = ((zoomInfo.brightness - min) / (max - min) * 100f).toInt()
        applyBrightness(progress)

        listener?.onBrightnessChange(progress)

    }

    fun handleDrag(event: MotionEvent) {

        val currentX = event.rawX
        val currentY = event.rawY

        val movedX = currentX - lastTouchX
        val movedY = currentY - lastTouchY

        // Moves under 10 px on both axes are ignored without updating the last position, so small
        // moves add up until one crosses the threshold.
        if (Math.abs(movedX) < 10 && Math.abs(movedY) < 10)
            return

        if (Math.abs(movedX) > Math.abs(movedY))
            adjustBrightness(movedX)
        else
            adjustZoom(movedY)

        lastTouchX = currentX
        lastTouchY = currentY
    }

    fun adjustZoom(y: Float) {
        if (y > 0)
            DebugLog.log("CusC", "zoom out")
        else
            DebugLog.log("CusC", "zoom in")

        // Dragging up gives a negative y and so zooms in; zoom stays a 0 to 1 fraction of the
        // range between 1x and maxZoom.
        zoomInfo.zoom += -y / sensitivity * 1
        zoomInfo.zoom = Math.min(1f, zoomInfo.zoom)
        zoomInfo.zoom = Math.max(0f, zoomInfo.zoom)


        // With maxZoom 5, zoom 0.5 maps to 3x. The level never drops below the setup zoom, and the
        // matrix scales by the ratio to it, so a setup zoom of 2 and a level of 3 draws at 1.5.
        val newZoom = zoomInfo.zoom * (zoomInfo.maxZoom - 1) + 1
        val zoomLevelChangeValue = Math.max(baseZoom, newZoom)
        setZoom(zoomLevelChangeValue / baseZoom)

        listener?.onZoomChange(zoomLevelChangeValue)

    }

    fun setup(zoomInfo: ZoomInfo, bitmap: Bitmap, callBack: ZoomListener) {
        this.zoomInfo = zoomInfo
        listener = callBack
        baseZoom = zoomInfo.zoom * (zoomInfo.maxZoom - 1) + 1
        baseBrightness = (((zoomInfo.brightness - zoomInfo.brightnessMin) / (zoomInfo.brightnessMax - zoomInfo.brightnessMin) * 100f).toInt())
        setImageBitmap(bitmap)
        // Progress equal to the baseline gives a zero offset, so the bitmap first appears
        // unchanged.
        applyBrightness(baseBrightness)
    }

    fun reset() {
        val m = Matrix()
        val cm = ColorMatrix()
        imageMatrix = m
        colorFilter = ColorMatrixColorFilter(cm)
    }


    interface ZoomListener {
        fun onZoomChange(zoom: Float)

        fun onBrightnessChange(progress: Int)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                handleDrag(event)
            }
        }
        // Consuming ACTION_DOWN is what makes the view receive the following ACTION_MOVE events.
        return true
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        initBitmap = bm
    }

    val bitmap: Bitmap?
        get() {
            // Captures the view as drawn, with the current matrix and filter, and falls back to
            // the last bitmap set if that throws.
            return try {
                this.destroyDrawingCache()
                this.isDrawingCacheEnabled = true
                this.getDrawingCache(false)
            } catch (e: Exception) {
                initBitmap
            }
        }


    fun getInitBitmap(): Bitmap? {
        return initBitmap
    }
}
