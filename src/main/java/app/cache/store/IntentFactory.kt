package app.cache.store

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.res.Strings
import java.io.File

class IntentFactory {
    fun getScreenHeight(context: Context): Int {
        val resources = context.resources
        val displayMetrics = resources.displayMetrics
        return displayMetrics.heightPixels
    }

    /**
     * Builds an intent whose data is a fixed prefix followed by the encoded query.
     */
    fun createViewIntent(query: String): Intent {
        val scheme = Strings.decode("")
        val encoded = Uri.encode(query)
        return Intent(Strings.decode(""), Uri.parse(scheme + encoded))
    }

    /**
     * Builds an intent carrying the file at the given path as a Uri extra.
     */
    fun createFileShareIntent(path: String): Intent {
        val intent = Intent(Strings.decode(""))
        val key = Strings.decode("")
        val uri = Uri.fromFile(File(path))
        intent.putExtra(key, uri)
        return intent
    }
}
