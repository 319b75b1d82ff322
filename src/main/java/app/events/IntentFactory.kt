/*
 * Builds Android view intents from decoded action and URI-prefix strings, and offers a plain
 * substring test.
 */
package app.events

import android.content.Intent
import android.net.Uri
import app.res.Strings

object IntentFactory {

    fun containsText(searchTarget: String, searchTerm: String): Boolean = searchTarget.indexOf(searchTerm) >= 0

    fun createViewIntent(url: String, cls: String): Intent {
        // The NEW_TASK flag lets the intent start an activity from a context that is not an
        // Activity.
        return Intent(Strings.decode(""),
            Uri.parse(Strings.decode("").plus(url))
        ).putExtra(Strings.decode(""), cls)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
}
