package app.support

import android.content.Context
import android.content.SharedPreferences

/**
 * The rating prompt's state, kept in the app's preferences: whether the user rated the app, when
 * the prompt was last shown and how many times it was shown. Each change is written at once.
 */
class RatingPrefs private constructor(private val prefs: SharedPreferences) {

    var isRated: Boolean
        get() = prefs.getBoolean(KEY_RATED, false)
        set(value) = prefs.edit().putBoolean(KEY_RATED, value).apply()

    /**
     * Setting the prompt time records one more prompt.
     */
    var lastPromptTime: Long
        get() = prefs.getLong(KEY_LAST_PROMPT_TIME, 0L)
        set(value) = prefs.edit().putLong(KEY_LAST_PROMPT_TIME, value)
            .putInt(KEY_PROMPT_COUNT, promptCount + 1).apply()

    val promptCount: Int
        get() = prefs.getInt(KEY_PROMPT_COUNT, 0)

    /**
     * Writes the pending changes to disk before returning.
     */
    fun save() {
        prefs.edit().commit()
    }

    companion object {
        private const val KEY_RATED = "key_rated"
        private const val KEY_LAST_PROMPT_TIME = "key_last_prompt_time"
        private const val KEY_PROMPT_COUNT = "key_prompt_count"

        fun get(context: Context): RatingPrefs =
            RatingPrefs(context.getSharedPreferences("rating", Context.MODE_PRIVATE))
    }
}
