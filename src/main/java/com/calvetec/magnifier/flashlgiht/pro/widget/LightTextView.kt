/*
 * Draws its text with a vertical linear gradient shader instead of a flat color. It uses two grey
 * stops normally, and one blue color for both stops when highlighted. On creation it swaps the
 * inflated typeface for one from TypefaceCache with the same style, and keeps the inflated one
 * when no typeface is set.
 */
package com.calvetec.magnifier.flashlgiht.pro.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import app.battery.flash.TypefaceCache
import app.support.ActivityUtils

class LightTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs) {
    private var mColors = arrayListOf(0xFFB8C0CC.toInt(), 0xFF8A8F99.toInt())
    private var mHighlighted = false;

    init {
        applyStyle(typeface?.style)
    }

    fun isHighlighted() : Boolean{
        return mHighlighted
    }

    fun setHighlighted(highlighted: Boolean) {
        mHighlighted = highlighted
        if (mHighlighted) {
            val color = 0xFF33C9FF.toInt()
            // LinearGradient takes at least two colors, so the one color is given twice to get a
            // flat fill.
            mColors = arrayListOf(color, color)
        }else {
            mColors = arrayListOf(0xFFB8C0CC.toInt(), 0xFF8A8F99.toInt())
        }
        postInvalidate()
    }

    private fun applyStyle(style: Int?) {
        if (style == null) {
            return
        }
        val typeFace: Typeface? = getTypeFace(style)
        setTypeface(typeFace)
    }

    private fun getTypeFace(style: Int): Typeface? {
        return TypefaceCache.getTypeface(style)
    }

    private fun applyShader() {
        // Null positions spread the colors evenly over 32dp from the top, and REPEAT restarts the
        // gradient every 32dp below that.
        val shader: Shader = LinearGradient(
            0f, 0f, 0f, ActivityUtils.dpToPixels(32).toFloat(),
            mColors.toIntArray(), null, Shader.TileMode.REPEAT
        )
        paint.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        // The shader is rebuilt on every draw, so setHighlighted() shows on the next frame.
        applyShader()
        super.onDraw(canvas)
    }

}
