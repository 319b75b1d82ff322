/*
 * Shows a full-screen dialog whose OK button closes it and opens this app's page in the system
 * settings, while the other button only closes it.
 */
package app.battery.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.widget.CusTextView

class AppSettingsDialog(private val activity: Activity) :
    Dialog(activity, R.style.Dialog_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_app_settings)

        findViewById<CusTextView>(R.id.okBtn).setOnClickListener {
            dismiss()
            // The dialog is dismissed before the settings screen is launched, so it is already
            // gone when the user comes back.
            openSettings()
        }
        findViewById<View>(R.id.noBtn).setOnClickListener {
            dismiss()
        }
    }

    private fun openSettings() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The "package" URI built from the activity's own package name points the details screen
        // at this app, and the NEW_TASK flag lets the settings screen start in its own task.
        intent.data = Uri.fromParts("package", activity.packageName, null)
        activity.startActivity(intent)
    }

}
