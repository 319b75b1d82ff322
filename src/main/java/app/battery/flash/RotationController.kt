/*
 * Shows a root view and spins one of its children once over three seconds. When the spin ends
 * without being interrupted, it hides the view, sends the app to the background and calls
 * activity.forceOffLightOnBack. The stopped flag makes stop act once per show and keeps resume
 * from restarting after stop.
 */
package app.battery.flash

import android.animation.ObjectAnimator
import android.content.Intent
import android.view.View
import android.view.animation.LinearInterpolator
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.ui.MainActivity

class RotationController(val activity: MainActivity, private val root: View) {

    private var animator: ObjectAnimator? = null
    private var spinnerView: View? = null
    private var stopped = true

    fun show() {
        stopped = false
        root.visibility = View.VISIBLE
        spinnerView = root.findViewById(R.id._all)
        startRotation()
    }

    fun stop() {
        // Makes stop safe to call again, for example from onAnimationEnd after a manual stop.
        if (stopped) return
        stopped = true
        root.visibility = View.GONE
        pauseAnimator()
        sendToHome()
    }

    fun resume() {
        try {
            // resume discards the old animator and builds a new one, so the spin starts again from
            // 0 degrees with the full three seconds.
            if (stopped) return
            pauseAnimator()
            startRotation()
        } catch (ignored: Exception) {
        }
    }

    private fun startRotation() {
        // Rotates from 0 to 359 degrees at a steady rate over 3000 ms.
        animator = ObjectAnimator.ofFloat(spinnerView!!, "rotation", 0f, 359f)
        animator?.interpolator = LinearInterpolator()
        animator?.duration = 3000L
        animator?.addListener(object : android.animation.AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: android.animation.Animator) {
                super.onAnimationEnd(animation)
                // stop runs first, then forceOffLightOnBack.
                stop()
                activity.forceOffLightOnBack()
            }
        })
        animator?.start()
    }

    /**
     * Only detaches the listener; the spin keeps running, but its end no longer triggers stop.
     */
    fun cancelAnimator() {
        animator?.removeAllListeners()
    }

    private fun pauseAnimator() {
        // Listeners are removed before pausing, so ending or cancelling this animator later cannot
        // call stop.
        animator?.removeAllListeners()
        animator?.pause()
    }

    private fun sendToHome() {
        // moveTaskToBack returns false when the task could not be moved; then a home intent is
        // launched instead.
        if (activity.moveTaskToBack(true)) return
        val home = Intent()
        home.action = Intent.ACTION_MAIN
        home.addCategory(Intent.CATEGORY_HOME)
        activity.startActivity(home)
    }
}
