/*
 * Text view that, once constructed, swaps the typeface set from its attributes for the cached one
 * of the same style. With no typeface set, it keeps the default.
 */
package com.calvetec.magnifier.flashlgiht.pro.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.battery.flash.TypefaceCache

class CusTextView(context: Context, attribute: AttributeSet) :
    AppCompatTextView(context, attribute) {
    init {
        applyStyle(typeface?.style)
    }

    private fun applyStyle(style: Int?) {
        if (style == null) {
            return
        }

        val typeface = getTypeFace(style)
        setTypeface(typeface)
    }

    private fun getTypeFace(style: Int): Typeface {
        return TypefaceCache.getTypeface(style)
    }
}
