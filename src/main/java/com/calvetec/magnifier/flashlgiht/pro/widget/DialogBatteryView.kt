/*
 * Battery graphic for dialogs that shows either a fixed alert stage or a looping fill animation.
 * setType picks the bar drawable, text colour, value and ViewSwitcher page for each known stage.
 * Any other stage starts the animation instead, which keeps redrawing the bar every frame until
 * stopAnimation() is called. showProgress only sets the bar and label, leaving drawable, colour
 * and page as the last setType left them.
 */
package com.calvetec.magnifier.flashlgiht.pro.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ViewSwitcher
import app.battery.flash.NotificationHelper
import com.calvetec.magnifier.flashlgiht.pro.R

class DialogBatteryView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * The layout is added before super so every findViewById below can resolve; calling the other
     * methods before inflation would find no views.
     */
    override fun onFinishInflate() {
        addView(inflate(context, R.layout.view_dialog_battery, null))
        super.onFinishInflate()
    }

    private var animator: ValueAnimator? = null
    /**
     * Last value written by any animation, shared across animators. Since it starts at 0, the
     * first frame of the first animation, which is also 0, is skipped.
     */
    private var lastValue = 0

    /**
     * Builds a new animator on each call, looping 0 to 100 every 3 s until stopAnimation(). The
     * previous one is stopped first.
     */
    fun startAnimation() {
        stopAnimation()
        animator = ValueAnimator.ofInt(0, 100)
        animator?.let {
            it.duration = 3000
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener { animator ->
                val value = animator.animatedValue.toString().toInt()
                if (value == lastValue) {
                    return@addUpdateListener
                } else {
                    findViewById<ProgressBar>(R.id.progressBar).progress = value
                    lastValue = value
                }
            }
            it.start()
        }
    }

    fun stopAnimation() {
        // The cancelled animator stays referenced until the next startAnimation() replaces it.
        animator?.removeAllListeners()
        animator?.cancel()
    }


    fun showProgress(value: Int) {
        findViewById<ProgressBar>(R.id.progressBar).progress = value
        val textView = findViewById<CusTextView>(R.id.progressTv)
        textView.text = "$value%"
    }

    fun setType(type: NotificationHelper.AlertStage) {
        // The fixed stages do not stop an animation started by the fallback branch. Callers
        // switching away from it should call stopAnimation() first, or its frames will overwrite
        // the value set here.
        if (type == NotificationHelper.AlertStage.PROGRESS_20) {
            findViewById<ProgressBar>(R.id.progressBar).progressDrawable =
                context.getDrawable(R.drawable.battery_progress_orange)
            findViewById<CusTextView>(R.id.progressTv).setTextColor(Color.parseColor("#F89532"))
            findViewById<ProgressBar>(R.id.progressBar).progress = 20
            val textView = findViewById<CusTextView>(R.id.progressTv)
            textView.text = "20%"
            val viewSwitcher = findViewById<ViewSwitcher>(R.id.viewSwitcher)
            viewSwitcher.displayedChild = 0
        } else if (type == NotificationHelper.AlertStage.PROGRESS_50) {
            findViewById<ProgressBar>(R.id.progressBar).progressDrawable =
                context.getDrawable(R.drawable.battery_progress_green)
            findViewById<CusTextView>(R.id.progressTv).setTextColor(Color.parseColor("#2E3033"))
            findViewById<ProgressBar>(R.id.progressBar).progress = 50
            val textView = findViewById<CusTextView>(R.id.progressTv)
            textView.text = "50%"
            val viewSwitcher = findViewById<ViewSwitcher>(R.id.viewSwitcher)
            viewSwitcher.displayedChild = 0
        } else if (type == NotificationHelper.AlertStage.PROGRESS_80) {
            findViewById<ProgressBar>(R.id.progressBar).progressDrawable =
                context.getDrawable(R.drawable.battery_progress_green)
            findViewById<CusTextView>(R.id.progressTv).setTextColor(Color.parseColor("#2E3033"))
            findViewById<ProgressBar>(R.id.progressBar).progress = 80
            val textView = findViewById<CusTextView>(R.id.progressTv)
            textView.text = "80%"
            val viewSwitcher = findViewById<ViewSwitcher>(R.id.viewSwitcher)
            // 80% is the only fixed stage shown on page 1, the same page the animated fallback
            // uses.
            viewSwitcher.displayedChild = 1
        } else if (type == NotificationHelper.AlertStage.PROGRESS_100) {
            findViewById<ProgressBar>(R.id.progressBar).progressDrawable =
                context.getDrawable(R.drawable.battery_progress_green)
            findViewById<CusTextView>(R.id.progressTv).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<ProgressBar>(R.id.progressBar).progress = 100
            val textView = findViewById<CusTextView>(R.id.progressTv)
            textView.text = "100%"
            val viewSwitcher = findViewById<ViewSwitcher>(R.id.viewSwitcher)
            viewSwitcher.displayedChild = 0
        } else {
            // Any stage other than the four listed lands here. No value or label is set, so the
            // label keeps whatever the last call wrote while the bar animates.
            startAnimation()
            findViewById<ProgressBar>(R.id.progressBar).progressDrawable =
                context.getDrawable(R.drawable.battery_progress_green)
            findViewById<CusTextView>(R.id.progressTv).setTextColor(Color.parseColor("#FFFFFF"))
            val viewSwitcher = findViewById<ViewSwitcher>(R.id.viewSwitcher)
            viewSwitcher.displayedChild = 1
        }
    }
}
