package app.config

import android.os.Handler
import android.os.Looper
import android.os.Message

object SleepHandler {
    private val SLEEP_WHAT = 1
    
    /**
     * A Handler on the current looper that performs Thread.sleep(long),
     * skipping a sleep while another one is running
     */
    private val handler = object : Handler(Looper.myLooper()!!) {
        private var sleeping = false
        
        override fun handleMessage(msg: Message) {
            val arg = msg.obj.toString().toLong()

            when (msg.what) {
                SLEEP_WHAT -> {
                    if (sleeping)
                        return
                    
                    sleeping = true
                    Thread.sleep(arg)
                    sleeping = false
                }
            }

            super.handleMessage(msg)
        }
    }
    
    /**
     * Adds a sleep of [ms] milliseconds to be performed via Thread.sleep()
     * by the handler's thread
     */
    fun scheduleSleep(ms: Long) {
        val sleepMsg = Message()
        sleepMsg.what = SLEEP_WHAT
        sleepMsg.obj = ms
        
        handler.sendMessage(sleepMsg)
    }
}
