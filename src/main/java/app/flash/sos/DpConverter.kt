/*
 * Converts density-independent pixels to pixels using the display metrics, so 10 dp gives 20 px at
 * density 2.
 */
package app.flash.sos

import android.content.Context
import android.util.TypedValue

object DpConverter {
    fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }
}
