/*
 * Shows a battery level as a percent label and a progress bar. While charging below 100, it loops
 * the bar from 0 to 100 every 3 seconds in place of the real level. setCharging and setProgress
 * both store state and finish in updateViews, which picks the bar drawable for the level and the
 * switcher child. The one ValueAnimator is started when the state changes from not charging to
 * charging, and callers can pause and resume it. It is cancelled when charging stops, after which
 * the bar and label go back to the stored level.
 */
package com.calvetec.magnifier.flashlgiht.pro.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import app.battery.flash.FlashController

import com.calvetec.magnifier.flashlgiht.pro.R

import kotlinx.android.synthetic.main.home_battery_view.view.*

@SuppressLint("ResourceType")
class HomeBatteryView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    private val normalChild = 0
    private val chargingChild = 1
    private var mCharging = false
    private var mProgress = 0
    private var mAnimator: ValueAnimator? = null
    private var mLasteProgress = 0

    override fun onFinishInflate() {
        // Added in onFinishInflate, after any XML children, so the synthetic progressTv,
        // progressBar and viewSwitcher lookups work only once inflation has finished.
        addView(View.inflate(context, R.layout.home_battery_view, null))
        super.onFinishInflate()
    }



    fun setCharging(charging: Boolean) {
        if (!mCharging && charging && mProgress < 100) {
            // Stored before start, whose start callback runs at once and pauses the sweep when
            // not charging.
            mCharging = charging
            startAnimator()
        }else if (charging) {
            resumeAnimator()
        }else {
            // Cancelling leaves the bar at the sweep's last value, so it is set back to mProgress.
            cancelAnimator()
            updateProgressText()
        }
        // Stored after the branch above, which reads the old value.
        mCharging = charging
        updateViews()
    }

    @SuppressLint("SetTextI18n")
    fun setProgress(progress: Int) {
        mProgress = progress
        progressTv.text = mProgress.toString() + "%"
        progressBar.progress = mProgress
        updateViews()
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgressText() {
        progressTv.text = mProgress.toString() + "%"
        progressBar.progress = mProgress
    }


    fun pauseAnimator() {
        mAnimator?.pause()
    }

    fun resumeAnimator() {
        if (mCharging && mProgress < 100) {
            mAnimator?.resume()
        }
    }

    private fun startAnimator() {
        cancelAnimator()
        mAnimator = ValueAnimator.ofInt(0, 100)
        mAnimator?.duration = 3000
        mAnimator?.repeatCount = ValueAnimator.INFINITE
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                if (!mCharging) {
                    pauseAnimator()
                    updateProgressText()
                }
            }
        })
        mAnimator?.addUpdateListener {
            val current = it.animatedValue.toString().toInt()
            // Writes the bar only when the integer step changes, skipping frames that repeat the
            // last value.
            if (current != mLasteProgress) {
                progressBar.progress = current
                mLasteProgress = current
            }
        }
        mAnimator?.start()
    }

    fun cancelAnimator() {
        mAnimator?.removeAllListeners()
        mAnimator?.cancel()
    }

    private fun updateViews() {
        progressBar.progressDrawable =
            context.getDrawable(FlashController.getDrawableIdForLevel(mProgress))
        // At 100 or more the normal child shows even while charging.
        if (mProgress >= 100) {
            viewSwitcher.displayedChild = normalChild
        } else if (mCharging) {
            viewSwitcher.displayedChild = chargingChild
        } else {
            viewSwitcher.displayedChild = normalChild
        }
    }
}
