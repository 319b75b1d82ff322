/*
 * Battery widget that shows a charge percentage and, while playing, loops the bar from 0 to 100
 * every 3 s. setPlaying drives the state: it starts, resumes or stops the animator based on the
 * old playing flag and progress. It then stores the new flag and refreshes the drawable and page
 * via updateProgressStyle. setProgressValue stores the real value, which the bar shows again once
 * the animation stops.
 */
package com.calvetec.magnifier.flashlgiht.pro.widget

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.ViewSwitcher
import app.battery.flash.FlashController
import com.calvetec.magnifier.flashlgiht.pro.R

class BatteryView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    private var animator: ValueAnimator? = null
    private var lastValue = 0
    private var playing = false
    private val runningPage = 1
    private val donePage = 0
    private var progress = 0

    override fun onFinishInflate() {
        addView(inflate(context, R.layout.view_battery, null))
        super.onFinishInflate()
    }

    fun pause() {
        animator?.pause()
    }

    fun resume() {
        // Called from setPlaying before the flag is updated, so playing here is the old value. A
        // widget that was idle at 100% or more therefore keeps its animator paused.
        if (!playing && progress >= 100) {
            return
        } else {
            animator?.resume()
        }
    }

    fun start() {
        animator = ValueAnimator.ofInt(0, 100)
        animator?.let {
            it.duration = 3000
            it.repeatCount = ValueAnimator.INFINITE
            it.addUpdateListener { animator ->
                val value = animator.animatedValue.toString().toInt()
                // Skips frames that repeat the last integer drawn, so the bar is set once per
                // step.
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

    fun stop() {
        animator?.removeAllListeners()
        animator?.cancel()
    }

    fun updateProgressStyle(value: Int) {
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        val viewSwitcher = findViewById<ViewSwitcher>(R.id.viewSwitcher)
        progressBar.progressDrawable = context.getDrawable(
            FlashController.instance.getDrawableIdForLevel(value)
        )
        // At 100% or more the done page shows regardless of playing; below that, the running page
        // shows only while playing.
        if (value >= 100) {
            viewSwitcher.displayedChild = donePage
        } else if (playing) {
            viewSwitcher.displayedChild = runningPage
        } else {
            viewSwitcher.displayedChild = donePage
        }
    }

    fun setPlaying(playing: Boolean) {

        if (!this.playing && playing && progress < 100) {
            start()
        } else if (playing) {
            resume()
        } else {
            stop()
            findViewById<ProgressBar>(R.id.progressBar).progress = progress
        }

        this.playing = playing
        updateProgressStyle(progress)
    }

    fun setProgressValue(value: Int) {
        progress = value
        val textView = findViewById<CusTextView>(R.id.progressTv)
        textView.text = "$value%"
        findViewById<ProgressBar>(R.id.progressBar).progress = value
        updateProgressStyle(value)
    }
}
