/*
 * Displays a full-screen battery alert whose artwork, title and tip text depend on the alert stage
 * given at construction. onCreate inflates the layout and wires the more button, which opens the
 * battery info screen and closes the dialog. The text is filled later by bindStatus, which reads
 * the level and, for stages other than the four thresholds, the time to full charge from an
 * IBattery binder. It looks up views from the layout set in onCreate, so it should run after the
 * dialog is shown. The overridden dismiss also stops the battery view's animation.
 */
package app.battery.dialog

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import app.battery.BatteryInfo
import app.battery.flash.NotificationHelper
import battery.aidl.IBattery
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatteryInfoActivity
import com.calvetec.magnifier.flashlgiht.pro.widget.CusTextView
import com.calvetec.magnifier.flashlgiht.pro.widget.DialogBatteryView

class BatteryTipDialog(context: Context, val type: NotificationHelper.AlertStage) :
    Dialog(context, R.style.Dialog_Fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_battery_tip)
        findViewById<DialogBatteryView>(R.id.batteryView).setType(type)
        findViewById<CusTextView>(R.id.moreBtn)
            .setOnClickListener {
                // The activity is started from the application instance rather than an activity,
                // so NEW_TASK is needed, and CLEAR_TOP reuses an existing BatteryInfoActivity in
                // the task instead of stacking another.
                BaseApplication.getInstance().startActivity(
                    Intent(context, BatteryInfoActivity::class.java).setFlags(
                        Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                )
                dismiss()
            }
    }


    /**
     * Only forwards to updateStatus, so a new reading can be pushed into the dialog whenever the
     * caller has one.
     */
    fun bindStatus(binder: IBattery) {
        updateStatus(binder)
    }

    override fun dismiss() {
        super.dismiss()
        // This runs after the base dismissal and depends on the view from onCreate's layout.
        findViewById<DialogBatteryView>(R.id.batteryView).stopAnimation()
    }

    private fun updateStatus(battery: IBattery) {
        findViewById<DialogBatteryView>(R.id.batteryView).showProgress(battery.getLevel())
        // Each of the four threshold stages gets fixed text; any other stage is treated as
        // charging in progress and shows a computed estimate instead.
        if (type == NotificationHelper.AlertStage.PROGRESS_20) {
            findViewById<TextView>(R.id.titleTv).text = "Low Battery"
            findViewById<TextView>(R.id.tipsTv).text =
                "Battery power is less than 20%,\r\n please charge as soon as possible"
        } else if (type == NotificationHelper.AlertStage.PROGRESS_50) {
            findViewById<TextView>(R.id.titleTv).text = "Charge Reminder"
            findViewById<TextView>(R.id.tipsTv).text =
                "Battery power is less than 50%,\r\ncharge now to protect battery"
        } else if (type == NotificationHelper.AlertStage.PROGRESS_80) {
            findViewById<TextView>(R.id.titleTv).text = "Overcharge"
            findViewById<TextView>(R.id.tipsTv).text =
                "Battery has been charged to\r\n80%, you can unplug it avoiding\r\novercharge"
        } else if (type == NotificationHelper.AlertStage.PROGRESS_100) {
            findViewById<TextView>(R.id.titleTv).text = "Full Charge"
            findViewById<TextView>(R.id.tipsTv).text =
                "Battery is full, please unplug\r\nto protect the battery"
        } else {
            // The level is read from the binder a second time here, apart from the read that
            // drives the progress view above.
            val level: Int = battery.getLevel()
            findViewById<TextView>(R.id.titleTv).text = "Charging"
            // chargeFullUseMs is passed unchanged to formatDuration as the time to full charge.
            val remainTime: Long = battery.chargeFullUseMs
            // For a level of 42 the tip reads "Battery power is 42%, needs", then a line break,
            // then the formatted duration and "to full charge".
            findViewById<TextView>(R.id.tipsTv).text =
                "Battery power is " + level + "%, needs\r\n" + BatteryInfo.formatDuration(remainTime) + " to full charge"
        }
    }

}
