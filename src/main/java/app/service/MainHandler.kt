/*
 * Shares a single main-looper Handler so Runnables can be posted, delayed or cancelled from any
 * thread.
 */
package app.service

import android.os.Handler
import android.os.Looper

object MainHandler {

    /**
     * Created on the first call to getHandler. Every post, postDelayed and removeCallback call
     * goes through that synchronized getter, so all of them use this one instance.
     */
    private var handler: Handler? = null

    // Lazily created handler bound to the main looper
    @Synchronized
    fun getHandler(): Handler {
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        return handler!!
    }

    fun removeCallback(callback: Runnable) {
        getHandler().removeCallbacks(callback)
    }

    fun post(task: Runnable) {
        getHandler().post(task)
    }

    fun postDelayed(task: Runnable, delay: Long) {
        getHandler().postDelayed(task, delay)
    }
}
