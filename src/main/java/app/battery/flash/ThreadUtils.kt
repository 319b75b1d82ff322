/*
 * Runs a task on a new thread, or posts it to the main looper's queue after an optional delay (0
 * by default).
 */
package app.battery.flash

import android.os.Handler
import android.os.Looper

object ThreadUtils {

    private var mainHandler: Handler = Handler(Looper.getMainLooper())
    val handler: Handler
        get() = mainHandler

    fun runInBackground(runnable: Runnable) {
        Thread(runnable).start()
    }

    fun runDelayed(runnable: Runnable, delayMillis: Long = 0) {
        mainHandler.postDelayed(runnable, delayMillis)
    }
}
