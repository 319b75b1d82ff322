/*
 * Builds an Intent that carries only an action read from the bundle. TextUtils.isEmpty treats a
 * missing entry and an empty string alike, and both fall back to a default action.
 */
package app.flash.sos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.res.Strings

class BundleIntentFactory {
    fun createActionIntent(bundle: Bundle, context: Context): Intent {
        var action = bundle.getString(Strings.decode(""))
        if (TextUtils.isEmpty(action)) action = Strings.decode("")
        val intent = Intent()
        intent.action = action
        return intent
    }
}
