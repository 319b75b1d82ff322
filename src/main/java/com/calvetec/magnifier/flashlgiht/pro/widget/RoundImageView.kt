/*
 * Image view that draws its picture inside a white frame with rounded corners, set up by
 * setRadius.
 */
package com.calvetec.magnifier.flashlgiht.pro.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.ViewOutlineProvider
import android.widget.ImageView

/**
 * Image view with round corners and a white frame.
 */
class RoundImageView(context: Context, attrs: AttributeSet) : ImageView(context, attrs) {

    /**
     * Padding of border pixels on each side exposes the white background as a frame. Clipping to
     * the background outline then rounds both the frame and the image at radius pixels.
     */
    fun setRadius(radius: Int, border: Int) {
        setPadding(border, border, border, border)
        background = GradientDrawable().apply {
            setColor(Color.WHITE)
            cornerRadius = radius.toFloat()
        }
        outlineProvider = ViewOutlineProvider.BACKGROUND
        clipToOutline = true
    }
}
