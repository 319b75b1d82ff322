package app.support

/**
 * Callers can keep their log calls. Each call returns without output.
 */
object DebugLog {
    // Intentionally does nothing.
    fun log(tag: String, content: String) {
    }
}
