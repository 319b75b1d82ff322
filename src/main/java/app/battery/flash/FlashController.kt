/*
 * Holds the app-wide battery and flashlight state in one singleton and passes each change on to
 * the ongoing notification, threshold alerts and an in-app broadcast. A battery update enters
 * through onProgressUpdate. It stores the level, recomputes the time estimates from fixed
 * per-percent rates, rebuilds the notification, checks for an alert stage, then broadcasts.
 * Charging and flashlight changes go through private setters that rebuild the notification as a
 * side effect. NotificationHelper reads the info, charging and flashOn values from here whenever
 * it builds.
 */
package app.battery.flash

import android.content.Intent
import android.graphics.Color
import app.battery.BatteryInfo
import app.support.DebugLog
import com.calvetec.magnifier.flashlgiht.pro.R
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import kotlin.math.roundToLong

object FlashController {

    var screenOff = false


    fun markScreenOff(value: Boolean) {
        screenOff = value;
    }

    // ================== 核心状态与配置 ==================
    val flashToggleAction = "action_change_flash_light"
    val batteryChangeAction = "battery_info_ui_change"
    private  var minuteMillis = 60000L
    /**
     * Property initializers and the init block run in source order, so info already exists when
     * init calls recalculateEstimates; these rate fields have no initializer and are first
     * assigned in init.
     */
    private  var curUseMsPerPercent : Long
    private  var drainMsPerPercent : Long
    private  var chargeFullMsPerPercent : Long
    private  var longDrainMsPerPercent : Long
    /**
     * Readable everywhere but reassigned nowhere; setProgress and recalculateEstimates change its
     * fields in place, so anyone holding this reference sees the new values.
     */
    var info = createDefaultInfo()
        private set

    fun getFlashLightAction(): String = flashToggleAction
    fun getBatteryInfoChangeAction(): String = batteryChangeAction
    val instance: FlashController get() = this

    init {
        minuteMillis = 60 * 1000L
        // 每1%耗时 = 9分钟
        curUseMsPerPercent = (minuteMillis * 9f).roundToLong()
        // 每1%耗时 = 6分钟
        drainMsPerPercent = (minuteMillis * 6f).roundToLong()
        // 43.2 minutes becomes 2,592,000 ms per percent; at progress 50, lockUseMs = 129,600,000
        // ms.
        longDrainMsPerPercent = (minuteMillis * 43.2f).roundToLong()
        chargeFullMsPerPercent = (minuteMillis * 1.2f).roundToLong()
        recalculateEstimates()
    }

    fun createDefaultInfo(): BatteryInfo {
        return BatteryInfo(
            progress = 50,
            curUseMs = 0L,
            fullUseMs = 0L,
            lockUseMs = 0L,
            chargeFullUseMs = 0L
        )
    }

    /**
     * Each estimate is linear in progress. At progress 50, chargeFullUseMs = 50 * 72,000 =
     * 3,600,000 ms (60 min) and curUseMs = 50 * 540,000 = 27,000,000 ms (450 min). A progress
     * above 100 makes chargeFullUseMs negative, and progress 0 makes the three drain estimates
     * zero.
     */
    fun recalculateEstimates() {
        // 充满剩余耗时：(100 - 当前电量) * 每1%耗时
        info.chargeFullUseMs = (100 - info.progress) * chargeFullMsPerPercent
        // 以下按当前电量 * 每1%耗时估算
        info.curUseMs = (info.progress) * curUseMsPerPercent
        info.fullUseMs = (info.progress) * drainMsPerPercent
        info.lockUseMs = (info.progress) * longDrainMsPerPercent

    }

    private var _flashOn: Boolean = false
    private var flashOn: Boolean
        get() = _flashOn
        set(value) {
            _flashOn = value
            // Every assignment rebuilds the notification, even one that keeps the same value,
            // which also refreshes the toggle extras built in NotificationHelper.bindClickIntents.
            updateNotification()
        }

    private var _charging: Boolean = false
    private var charging: Boolean
        get() = _charging
        set(value) {
            _charging = value
            // A charging change rebuilds the notification and broadcasts, but unlike
            // onProgressUpdate it does not check for an alert stage.
            updateNotification()
            broadcastBatteryInfoChange()
        }

    // ================== 核心逻辑方法 ==================
    fun setProgress(value: Int) {
        // Stores the value with no range check and does not notify; onProgressUpdate is the path
        // that also refreshes the UI.
        info.progress = value
        recalculateEstimates()
    }

    fun broadcastFlashOn(value: Boolean) {
        val intent = Intent().apply {
            action = flashToggleAction
            putExtra("value", value)
            setPackage(BaseApplication.getInstance().packageName)
        }
        BaseApplication.getInstance().sendBroadcast(intent)
    }

    fun broadcastBatteryInfoChange() {
        val intent = Intent().apply {
            action = batteryChangeAction
            setPackage(BaseApplication.getInstance().packageName)
        }
        BaseApplication.getInstance().sendBroadcast(intent)
    }

    fun updateNotification() {
        NotificationHelper.showNotification(BaseApplication.getInstance());
    }

    fun showThresholdAlert() {
        val stage = NotificationHelper.getStageFor(info) ?: return
        NotificationHelper.showAlert(stage)
    }

    /**
     * setProgress must run first so the notification text and getStageFor see the new level and
     * estimates; the broadcast goes out after the notification is posted.
     */
    fun onProgressUpdate(value: Int) {
        DebugLog.log("hahaa,update", "progress:" + value);
        setProgress(value)
        updateNotification()
        showThresholdAlert()
        broadcastBatteryInfoChange()
    }

    fun onChargingChanged(isCharging: Boolean) {
        charging = isCharging
    }

    // ================== 工具与UI辅助方法 ==================
    fun isCharging(): Boolean = charging

    fun isFlashLightOn(): Boolean = flashOn

    fun setFlashLightOn(on: Boolean) {
        flashOn = on
    }

    /**
     * Uses the breakpoints 10 and 20: 10 gives the first color, 11 to 20 the second, 21 and up the
     * third. It reads info.progress, while the two functions below take a level argument.
     */
    fun getCurrentLevelColor(): Int {
        return when {
            info.progress <= 10 -> Color.parseColor("#FF554D")
            info.progress <= 20 -> Color.parseColor("#FF9500")
            else -> Color.parseColor("#13BF85")
        }
    }

    fun getLevelColor(level: Int): Int {
        return when {
            level <= 10 -> Color.parseColor("#F75F57")
            level <= 20 -> Color.parseColor("#F89532")
            else -> Color.parseColor("#40D8A5")
        }
    }

    // 按电量返回对应的资源 id
    fun getDrawableIdForLevel(level: Int): Int {
        return when {
            level <= 10 -> R.drawable.battery_progress_red
            level <= 20 -> R.drawable.battery_progress_orange
            else -> R.drawable.battery_progress_green
        }
    }
}
