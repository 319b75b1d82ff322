/*
 * A single action with no arguments and no result, run through execute.
 */
package app.boot.notify

interface LiveSdkCallback {
    fun execute()
}
