/*
 * Builds and posts two notifications, an ongoing battery status notification under NOTIFICATION_ID
 * and a heads-up threshold alert under ALERT_NOTIFICATION_ID, both drawn from dark or light
 * RemoteViews layouts. Every value shown is read from FlashController at build time, so callers
 * only need to ask for a rebuild after a state change. The theme comes from the stored preference.
 * When that is unknown, the default notification text color is probed, compared with black, and
 * the result is written back. Alerts appear only for the stage getStageFor picks, and go to a
 * proxy activity or a fallback notification depending on the launch policy.
 */
package app.battery.flash

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RemoteViews
import android.widget.TextView
import androidx.core.app.NotificationCompat
import app.battery.BatteryInfo
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.calvetec.magnifier.flashlgiht.pro.ui.BatteryProxyActivity
import com.calvetec.magnifier.flashlgiht.pro.ui.MainActivity
import com.calvetec.magnifier.flashlgiht.pro.ui.ZoomActivity
import com.calvetec.magnifier.flashlgiht.pro.ui.battery.BatteryInfoActivity
import com.calvetec.magnifier.flashlgiht.pro.R
import app.support.DebugLog
import java.util.LinkedList

object NotificationHelper {
    val instance get() = this
    /**
     * The two ids are separate, so cancelling ALERT_NOTIFICATION_ID never removes the ongoing
     * notification.
     */
    private val NOTIFICATION_ID = 1
    private val ALERT_NOTIFICATION_ID = 2
    private val DEFAULT_CHANNEL_ID = "default"
    private val CHARGE_CHANNEL_ID = "Charge"

    enum class ThemeMode(val code: Int) {
        Light(1), Dark(2), Unkonwn(3)
    }

    /**
     * Any code other than 1 or 2 maps to Unkonwn.
     */
    fun getThemeMode(code: Int): ThemeMode {
        return when (code) {
            1 -> ThemeMode.Light
            2 -> ThemeMode.Dark
            else -> ThemeMode.Unkonwn
        }
    }

    /**
     * Cases are checked in order. Levels 20 and 50 need exact equality while not charging, 80
     * needs exact equality while charging, and 100 accepts anything at or above while charging,
     * each gated by its AppPreferences switch. Every update that lands on such a level returns the
     * stage again. Progress 80 while discharging returns null, and CHARGE is never returned here.
     */
    fun getStageFor(info: BatteryInfo): AlertStage? {
        return when {
            info.progress == 20 && AppPreferences.isProcessSwitchOn(AlertStage.PROGRESS_20) && !FlashController.isCharging() -> AlertStage.PROGRESS_20
            info.progress == 50 && AppPreferences.isProcessSwitchOn(AlertStage.PROGRESS_50) && !FlashController.isCharging() -> AlertStage.PROGRESS_50
            info.progress == 80 && AppPreferences.isProcessSwitchOn(AlertStage.PROGRESS_80) && FlashController.isCharging() -> AlertStage.PROGRESS_80
            info.progress >= 100 && AppPreferences.isBatteryAllNotifyOn() && FlashController.isCharging() -> AlertStage.PROGRESS_100
            else -> null
        }
    }

    enum class AlertStage(val code: Int) {
        PROGRESS_20(2), PROGRESS_50(3), PROGRESS_80(4), PROGRESS_100(5), CHARGE(6)
    }

    /**
     * buildNotification runs inside the try, so a failure while building or posting is swallowed
     * and nothing new is posted.
     */
    fun showNotification(context: Context) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        try {
            manager.notify(NOTIFICATION_ID, buildNotification(manager, context))
        } catch (e: Exception) {
        }
    }

    /**
     * Shows a notification when ActivityLaunchPolicy.isActivityLaunchAllowed returns false.
     * Otherwise it sends a PendingIntent, and if that throws it calls startActivity directly.
     */
    fun showAlert(type: AlertStage) {
        val app = BaseApplication.getInstance()
        // canShowAlert returns false, so this branch is not taken and the launch policy decides
        // between the notification and the proxy activity.
        if (canShowAlert()) {
            showFallbackNotification(app, type)
        } else if (!ActivityLaunchPolicy.isActivityLaunchAllowed(BaseApplication.getInstance())) {
            showFallbackNotification(app, type)
        } else {
            try {
                launchProxyActivity(app, type)
            } catch (e: Exception) {
                launchProxyActivityDirect(app, type)
            }
        }
    }

    /**
     * Removes only the alert; the ongoing status notification stays.
     */
    fun cancelNotification(context: Context) {
        try {
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            manager.cancel(ALERT_NOTIFICATION_ID)
        } catch (e: Exception) {
        }
    }

    fun canShowAlert(): Boolean {
        return false
    }

    /**
     * Request code 10 with FLAG_UPDATE_CURRENT replaces the type extra of any existing
     * PendingIntent under that code. Exceptions from creating or sending it are not caught here,
     * so showAlert falls back to launchProxyActivityDirect.
     */
    fun launchProxyActivity(app: Application, type: AlertStage) {
        val intent = Intent()
        intent.setClass(app, BatteryProxyActivity::class.java)
        intent.putExtra("type", type)
        // NEW_TASK is needed to start an activity from the Application context; CLEAR_TASK clears
        // the task the activity is started into.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingIntent = PendingIntent.getActivity(
            app,
            10,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        pendingIntent.send()
    }

    /**
     * Any failure is swallowed, so the alert is then not shown at all.
     */
    fun launchProxyActivityDirect(app: Application, type: AlertStage) {
        try {
            val intent = Intent(app, BatteryProxyActivity::class.java)
            intent.putExtra("type", type)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            app.startActivity(intent)
        } catch (e: Exception) {
        }
    }

    fun showFallbackNotification(context: Context, type: AlertStage) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The builder starts on a channel id taken from the app_name string. On API 26 and up that
        // id is replaced by CHARGE_CHANNEL_ID, created with high importance, while the max
        // priority and DEFAULT_ALL apply to older versions.
        val builder =
            NotificationCompat.Builder(context, context.getString(R.string.app_name)).apply {
                priority = NotificationCompat.PRIORITY_MAX
                setDefaults(NotificationCompat.DEFAULT_ALL)
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(CHARGE_CHANNEL_ID, CHARGE_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH)
            manager.createNotificationChannel(channel)
            builder.setChannelId(CHARGE_CHANNEL_ID)
        }

        val monitorIntent = Intent(BaseApplication.getInstance(), BatteryInfoActivity::class.java)
        monitorIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // FLAG_CANCEL_CURRENT discards an earlier PendingIntent under request code 18 before
        // making the one that opens BatteryInfoActivity on tap.
        val pendingMonitorIntent = PendingIntent.getActivity(
            BaseApplication.getInstance(),
            18,
            monitorIntent,
            PendingIntent.FLAG_CANCEL_CURRENT
        )

        // An earlier alert under the same id is removed before the new one is posted.
        manager.cancel(ALERT_NOTIFICATION_ID)
        applyHeadsUpContent(builder, type, context)
        builder.setSmallIcon(R.mipmap.ic_notification)
        builder.setContentIntent(pendingMonitorIntent)

        val notification = builder.build()
        // Public visibility lets the full alert content show on the lock screen.
        notification.visibility = NotificationCompat.VISIBILITY_PUBLIC
        try {
            manager.notify(ALERT_NOTIFICATION_ID, notification)
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the ongoing status notification on a low-importance channel. resolveTheme is called
     * here and again inside bindRemoteViews, so the layout and the text colors each come from
     * their own call.
     */
    fun buildNotification(
        manager: NotificationManager,
        context: Context
    ): android.app.Notification {
        val batteryInfo = FlashController.info
        DebugLog.log(
            "hahaa,notifyBattery",
            "progress:" + batteryInfo.progress + ", main progress? " + BaseApplication.getInstance().mainProcess
        )

        val builder =
            NotificationCompat.Builder(context, context.getString(R.string.app_name)).apply {
                // The empty vibration pattern and null sound cover versions before channels; on
                // API 26 and up the channel settings below apply instead.
                setVibrate(longArrayOf(0L))
                setSound(null)
            }

        // 深色 / 浅色常驻通知布局
        val remoteViews = if (resolveTheme()) {
            RemoteViews(context.packageName, R.layout.notification_battery_dark)
        } else {
            RemoteViews(context.packageName, R.layout.notification_battery_light)
        }

        bindRemoteViews(remoteViews, batteryInfo)
        builder.apply {
            priority = NotificationCompat.PRIORITY_DEFAULT
            bindClickIntents(remoteViews)
            setCustomContentView(remoteViews)
            setSmallIcon(R.mipmap.ic_notification)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_ID,
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                enableLights(false)
                enableVibration(false)
                vibrationPattern = longArrayOf(0L)
                setSound(null, null)
            }
            manager.createNotificationChannel(channel)
            builder.setChannelId(DEFAULT_CHANNEL_ID)
        }

        // Ongoing with no auto-cancel, so the user cannot swipe the notification away and tapping
        // it does not dismiss it.
        builder.setOngoing(true)
        builder.setAutoCancel(false)
        return builder.build()
    }

    /**
     * All three bars receive the level, then updateProgressBars shows just one. Three states
     * follow. Charging at 100 or above shows the percentage and the fully-charged text. Charging
     * below 100 hides tv_up, shows tv_recharge and the time to full. Not charging shows the
     * percentage and the time left from curUseMs.
     */
    fun bindRemoteViews(remoteViews: RemoteViews, info: BatteryInfo) {
        val isDark = resolveTheme()

        if (isDark) {
            remoteViews.setTextColor(R.id.tv_up, getLightLevelColor(info.progress))
            remoteViews.setTextColor(R.id.notification_time, FlashController.getLevelColor(info.progress))
        } else {
            remoteViews.setTextColor(R.id.tv_up, getDarkLevelColor(info.progress))
            remoteViews.setTextColor(R.id.notification_time, FlashController.getCurrentLevelColor())
        }

        remoteViews.setProgressBar(R.id.progressBar1, 100, info.progress, false)
        remoteViews.setProgressBar(R.id.notification_progress, 100, info.progress, false)
        remoteViews.setProgressBar(R.id.notification_progress_change, 100, info.progress, false)

        updateProgressBars(info, remoteViews)

        if (FlashController.isCharging() && info.progress >= 100) {
            remoteViews.setViewVisibility(R.id.tv_up, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.tv_recharge, View.GONE)
            remoteViews.setTextViewText(R.id.power_status, "Charging")
        } else if (FlashController.isCharging()) {
            remoteViews.setViewVisibility(R.id.tv_up, View.GONE)
            remoteViews.setViewVisibility(R.id.tv_recharge, View.VISIBLE)
            remoteViews.setTextViewText(R.id.power_status, "Charging")
        } else {
            remoteViews.setViewVisibility(R.id.tv_up, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.tv_recharge, View.GONE)
            remoteViews.setTextViewText(R.id.power_status, "Battery Power")
        }

        if (FlashController.isCharging() && info.progress >= 100) {
            remoteViews.setTextViewText(R.id.notification_time, "Battery has been\r\nfully charged")
        } else if (FlashController.isCharging()) {
            // Charging at 60 gives chargeFullUseMs = 40 * 72,000 = 2,880,000 ms, which is then
            // passed to BatteryInfo.formatDuration.
            remoteViews.setTextViewText(
                R.id.notification_time,
                "About ${BatteryInfo.formatDuration(info.chargeFullUseMs)} to full charge"
            )
        } else {
            remoteViews.setTextViewText(
                R.id.notification_time,
                "About ${BatteryInfo.formatDuration(info.curUseMs)} left"
            )
        }

        remoteViews.setTextViewText(R.id.tv_up, "${info.progress}%")

        // The icon pair mirrors flashOn; the FlashController setter rebuilds the notification, so
        // the icon follows each toggle.
        if (FlashController.isFlashLightOn()) {
            remoteViews.setViewVisibility(R.id.right_light_on, View.VISIBLE)
            remoteViews.setViewVisibility(R.id.right_light, View.GONE)
        } else {
            remoteViews.setViewVisibility(R.id.right_light_on, View.GONE)
            remoteViews.setViewVisibility(R.id.right_light, View.VISIBLE)
        }
    }

    /**
     * A stored Dark or Light is used directly, and only Unkonwn triggers the isDarkBackground
     * probe. The outcome is passed to setNotifyTheme on every call, so a probed result becomes the
     * stored choice.
     */
    fun resolveTheme(): Boolean {
        val isDarkTheme: Boolean
        val themeMode = AppPreferences.getNotifyTheme()

        if (themeMode == ThemeMode.Unkonwn) {
            isDarkTheme = isDarkBackground()
        } else if (themeMode == ThemeMode.Dark) {
            isDarkTheme = true
        } else {
            isDarkTheme = false
        }

        val used = if (isDarkTheme) ThemeMode.Dark else ThemeMode.Light
        AppPreferences.setNotifyTheme(used)
        return isDarkTheme
    }

    /**
     * True when the system's default notification text is far from black. White text (255,255,255)
     * is at distance sqrt(3 * 255²) ≈ 441.7, which is at least 180, so the result is true. A
     * returned 0 becomes black at distance 0, so the result is false.
     */
    fun isDarkBackground(): Boolean {
        return !isColorSimilar(Color.BLACK, getNotificationTextColor(BaseApplication.getInstance()))
    }

    fun getNotificationTextColor(context: Context): Int {
        // An empty notification is built only to learn the platform's default content layout. On
        // API 26 and up this also creates DEFAULT_CHANNEL_ID with default importance.
        val builder = NotificationCompat.Builder(context)
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(DEFAULT_CHANNEL_ID)
            val channel =
                NotificationChannel(DEFAULT_CHANNEL_ID, DEFAULT_CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT)
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.setShowBadge(true)
            manager.createNotificationChannel(channel)
        }

        val notification = builder.build()
        val layoutId = if (notification.contentView != null) {
            notification.contentView.layoutId
        } else {
            // recoverBuilder needs API 24. Below that, the reference color is returned, which
            // makes isDarkBackground false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) return Color.BLACK
            // When the compat build leaves contentView null, a platform builder is recovered from
            // the notification to create the default content view and supply its layout id.
            val contentView =
                Notification.Builder.recoverBuilder(context, notification).createContentView()
            contentView.layoutId
        }

        val contentView =
            LayoutInflater.from(context).inflate(layoutId, null as ViewGroup?, false) as ViewGroup

        // The title view's color is preferred, and the tree search is used only when the layout
        // has no android.R.id.title.
        return if (contentView.findViewById<View>(android.R.id.title) != null) {
            val titleView = contentView.findViewById<View>(android.R.id.title)
            (titleView as TextView).currentTextColor
        } else {
            findTextColor(contentView)
        }
    }

    /**
     * Searches breadth first, with the list as a queue. Each child ViewGroup is appended, and each
     * TextView whose color is not -1 overwrites textColor, so the last match in breadth-first
     * order wins. With no match the result is 0.
     */
    fun findTextColor(viewGroup: ViewGroup): Int {
        val linkedList = LinkedList<ViewGroup>()
        linkedList.add(viewGroup)
        var textColor = 0

        while (linkedList.size > 0) {
            val group = linkedList.first
            val childCount = group.childCount
            for (i in 0 until childCount) {
                if (group.getChildAt(i) is ViewGroup) {
                    linkedList.add(group.getChildAt(i) as ViewGroup)
                } else if (group.getChildAt(i) is TextView && (group.getChildAt(i) as TextView).currentTextColor != -1) {
                    textColor = (group.getChildAt(i) as TextView).currentTextColor
                }
            }
            // The head just processed is removed; remove drops the first occurrence, which is that
            // head.
            linkedList.remove(group)
        }
        return textColor
    }

    /**
     * Exactly one bar stays visible. Progress 8 shows progressBar1, 15 shows
     * notification_progress, and 21 or 100 shows notification_progress_change.
     */
    fun updateProgressBars(info: BatteryInfo, view: RemoteViews) {
        val activeId = when {
            info.progress <= 10 -> R.id.progressBar1
            info.progress <= 20 -> R.id.notification_progress
            else -> R.id.notification_progress_change
        }

        for (id in listOf(
            R.id.progressBar1,
            R.id.notification_progress,
            R.id.notification_progress_change
        )) {
            if (id == activeId) {
                view.setViewVisibility(id, View.VISIBLE)
            } else {
                view.setViewVisibility(id, View.GONE)
            }
        }
    }

    /**
     * The same RemoteViews serves as both the heads-up and the collapsed content. Its text is the
     * stage message parsed as HTML, colored with getStageColorHex, and read from
     * FlashController.info.
     */
    fun applyHeadsUpContent(
        builder: NotificationCompat.Builder,
        stage: AlertStage,
        context: Context
    ) {
        val batteryInfo = FlashController.info
        // 深色 / 浅色提醒布局
        val remoteViews = if (resolveTheme()) {
            RemoteViews(context.packageName, R.layout.notification_alert_dark).apply {
                setTextViewText(
                    R.id.notification_time,
                    Html.fromHtml(
                        buildDarkThemeMessage(batteryInfo, getStageColorHex(stage), stage)
                    )
                )
            }
        } else {
            RemoteViews(context.packageName, R.layout.notification_alert_light).apply {
                setTextViewText(
                    R.id.notification_time,
                    Html.fromHtml(
                        buildLightThemeMessage(batteryInfo, getStageColorHex(stage), stage)
                    )
                )
            }
        }
        builder.setCustomHeadsUpContentView(remoteViews)
        builder.setCustomContentView(remoteViews)
    }

    /**
     * Wires three taps: the body opens BatteryInfoActivity, the light control opens MainActivity,
     * and the charge image opens ZoomActivity. Their request codes differ, and FLAG_UPDATE_CURRENT
     * refreshes the extras on each rebuild.
     */
    fun bindClickIntents(remoteViews: RemoteViews) {
        val chargeIntent = Intent(BaseApplication.getInstance(), BatteryInfoActivity::class.java)
        chargeIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingChargeIntent = PendingIntent.getActivity(
            BaseApplication.getInstance(),
            2,
            chargeIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val lightIntent = Intent(BaseApplication.getInstance(), MainActivity::class.java)
        // The extras come from the flashlight state at build time, so a tap asks MainActivity for
        // the opposite state; they stay current only because each flashOn change rebuilds the
        // notification.
        lightIntent.putExtra("flashon", !FlashController.isFlashLightOn())
        lightIntent.putExtra("flashoff", FlashController.isFlashLightOn())
        lightIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingLightIntent = PendingIntent.getActivity(
            BaseApplication.getInstance(),
            4,
            lightIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        val guideIntent = Intent(BaseApplication.getInstance(), ZoomActivity::class.java)
        guideIntent.putExtra("where", "splash")
        guideIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        val pendingGuideIntent = PendingIntent.getActivity(
            BaseApplication.getInstance(),
            6,
            guideIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )

        remoteViews.setOnClickPendingIntent(R.id.notification_layout, pendingChargeIntent)
        remoteViews.setOnClickPendingIntent(R.id.notification_light, pendingLightIntent)
        remoteViews.setOnClickPendingIntent(R.id.img_charge, pendingGuideIntent)
    }

    /**
     * PROGRESS_100 falls to the else branch; its messages do not use colorTag.
     */
    fun getStageColorHex(stage: AlertStage): String {
        return when (stage) {
            AlertStage.PROGRESS_20 -> "#F89532"
            AlertStage.PROGRESS_50 -> "#2E3033"
            AlertStage.PROGRESS_80 -> "#2E3033"
            AlertStage.CHARGE -> "#2E3033"
            else -> "#FFFFFF"
        }
    }

    fun getLightLevelColor(level: Int): Int {
        return when {
            level <= 10 -> Color.parseColor("#F75F57")
            level <= 20 -> Color.parseColor("#F89532")
            else -> Color.parseColor("#FFFFFF")
        }
    }

    /**
     * Unlike getLightLevelColor, this separates 100 from 21 to 99.
     */
    fun getDarkLevelColor(level: Int): Int {
        return when {
            level <= 10 -> Color.parseColor("#FF554D")
            level <= 20 -> Color.parseColor("#FF9500")
            level < 100 -> Color.parseColor("#2E3033")
            else -> Color.parseColor("#FFFFFF")
        }
    }

    /**
     * colorTag is inserted without quotes as the font color attribute. Only CHARGE reaches else,
     * whose percentage comes from FlashController.info while the time comes from info; from
     * applyHeadsUpContent these are the same object.
     */
    fun buildDarkThemeMessage(
        info: BatteryInfo,
        colorTag: String,
        stage: AlertStage
    ): String {
        return when (stage) {
            AlertStage.PROGRESS_20 -> "<font color=\"#8A9099\">Battery power is less than</font> <font color=$colorTag>20%</font><font color=\"#8A9099\">, please charge as soon as possible</font>"
            AlertStage.PROGRESS_50 -> "<font color=\"#8A9099\">Battery power is less than</font> <font color=$colorTag>50%</font><font color=\"#8A9099\">, charge now to protect battery</font>"
            AlertStage.PROGRESS_80 -> "<font color=\"#8A9099\">Battery has been charged to</font> <font color=$colorTag>80%</font><font color=\"#8A9099\">, you can unplug it avoiding overcharge</font>"
            AlertStage.PROGRESS_100 -> "<font color=\"#8A9099\">Battery is full, please unplug to protect the battery</font>"
            else -> "<font color=\"#8A9099\">Battery power is</font> <font color=$colorTag>${FlashController.info.progress}%</font><font color=\"#8A9099\">, needs ${BatteryInfo.formatDuration(info.chargeFullUseMs)} to full charge</font>"
        }
    }

    /**
     * Same wording as buildDarkThemeMessage; only the fixed font color value differs.
     */
    fun buildLightThemeMessage(
        info: BatteryInfo,
        colorTag: String,
        stage: AlertStage
    ): String {
        return when (stage) {
            AlertStage.PROGRESS_20 -> "<font color=\"#A1A8B3\">Battery power is less than</font> <font color=$colorTag>20%</font><font color=\"#A1A8B3\">, please charge as soon as possible</font>"
            AlertStage.PROGRESS_50 -> "<font color=\"#A1A8B3\">Battery power is less than</font> <font color=$colorTag>50%</font><font color=\"#A1A8B3\">, charge now to protect battery</font>"
            AlertStage.PROGRESS_80 -> "<font color=\"#A1A8B3\">Battery has been charged to</font> <font color=$colorTag>80%</font><font color=\"#A1A8B3\">, you can unplug it avoiding overcharge</font>"
            AlertStage.PROGRESS_100 -> "<font color=\"#A1A8B3\">Battery is full, please unplug to protect the battery</font>"
            else -> "<font color=\"#A1A8B3\">Battery power is</font> <font color=$colorTag>${FlashController.info.progress}%</font><font color=\"#A1A8B3\">, needs ${BatteryInfo.formatDuration(info.chargeFullUseMs)} to full charge</font>"
        }
    }

    /**
     * OR-ing with -16777216 sets the alpha byte on both colors, then the Euclidean RGB distance is
     * compared with 180. Black against 0 gives 0, so the colors are similar; black against white
     * gives about 441.7, so they are not.
     */
    fun isColorSimilar(color1: Int, color2: Int): Boolean {
        val finalColor1 = -16777216 or color1
        val finalColor2 = -16777216 or color2
        val r = Color.red(finalColor1) - Color.red(finalColor2)
        val g = Color.green(finalColor1) - Color.green(finalColor2)
        val b = Color.blue(finalColor1) - Color.blue(finalColor2)
        return Math.sqrt((r * r + g * g + b * b).toDouble()) < 180.0
    }

}
