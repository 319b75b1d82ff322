/*
 * Stores the app's settings (SOS and start switches, start feature, notification theme, a
 * first-zoom flag and battery alert switches) in one multi-process MMKV instance with ID
 * "light.xml". Every public getter and setter goes through getValue or putValue, and each opens
 * the store on first use, so callers need not call init first. The Kotlin type of the default or
 * value passed in decides which MMKV method reads or writes it. Each getter then casts the result
 * back to its default's type. The same instance is handed to MmkvStore, so both read and write one
 * file.
 */
package app.battery.flash

import android.content.Context
import app.battery.CameraFeature
import app.cache.store.MmkvStore
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import com.tencent.mmkv.MMKV

object AppPreferences {

    private const val KEY_SOS_SWITCH = "key_sos_switch"
    private const val KEY_START_SWITCH = "key_start_switch"
    private const val KEY_START_FUNCTION = "key_start_function"
    private const val KEY_NOTIFY_THEME = "key_notify_theme"
    private const val KEY_FIRST_IN_ZOOM = "key_first_in_zoom"
    private const val KEY_BATTERY_MAIN_SWITCH = "key_battery_main_switch"
    private const val KEY_BATTERY_ALL_NOTIFY_SWITCH = "key_battery_all_notify_switch"
    private const val KEY_BATTERY_PROCESS_SWITCH = "key_battery_process_switch"

    private var mmkv: MMKV? = null

    fun init(context: Context) {
        // Repeat calls return here, so MMKV is initialized and the instance opened only once. The
        // context argument is not used; the application instance from BaseApplication is used
        // instead.
        if (mmkv != null) return
        MMKV.initialize(BaseApplication.getInstance())
        mmkv = MMKV.mmkvWithID("light.xml", MMKV.MULTI_PROCESS_MODE)
        MmkvStore.init(BaseApplication.getInstance(), "light.xml", mmkv)
    }

    /**
     * The type of defaultValue picks the reader: getValue(key, true) calls getBoolean. A default
     * of null or any other type gives null.
     */
    private fun getValue(key: String, defaultValue: Any?): Any? {
        if (mmkv == null) {
            init(BaseApplication.getInstance())
        }
        return when (defaultValue) {
            is String -> mmkv!!.getString(key, defaultValue)
            is Int -> mmkv!!.getInt(key, defaultValue)
            is Float -> mmkv!!.getFloat(key, defaultValue)
            is Long -> mmkv!!.getLong(key, defaultValue)
            is Boolean -> mmkv!!.getBoolean(key, defaultValue)
            is Set<*> -> mmkv!!.getStringSet(key, defaultValue as Set<String>)
            else -> null
        }
    }

    /**
     * A value of a type not listed below writes nothing, but apply still runs.
     */
    private fun putValue(key: String, value: Any?) {
        if (mmkv == null) {
            init(BaseApplication.getInstance())
        }
        val editor = mmkv!!.edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Float -> editor.putFloat(key, value)
            is Long -> editor.putLong(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Set<*> -> editor.putStringSet(key, value as Set<String>)
        }
        editor.apply()
    }

    fun setSosSwitch(open: Boolean) {
        putValue(KEY_SOS_SWITCH, open)
    }

    fun isSosSwitchOn(): Boolean {
        // Reads true until the user has saved a choice.
        return getValue(KEY_SOS_SWITCH, true) as Boolean
    }

    fun setStartSwitch(open: Boolean) {
        putValue(KEY_START_SWITCH, open)
    }

    fun isStartSwitchOn(): Boolean {
        return getValue(KEY_START_SWITCH, true) as Boolean
    }

    fun setStartFunction(type: CameraFeature) {
        // The feature's label is stored, and getStartFunction turns it back into a CameraFeature
        // with valueOf.
        putValue(KEY_START_FUNCTION, type.label)
    }

    fun getStartFunction(): CameraFeature {
            // With nothing stored, the label of CameraFeature.Flashlight is used.
            val label = getValue(KEY_START_FUNCTION, CameraFeature.Flashlight.label) as String
            return CameraFeature.valueOf(label)
    }

    /**
     * Reads the flag, then stores false: the first call ever returns true and every later call
     * returns false.
     */
    fun consumeFirstInZoom(): Boolean {
        var isFirst = getValue(KEY_FIRST_IN_ZOOM, true) as Boolean
        putValue(KEY_FIRST_IN_ZOOM, false)
        return isFirst
    }

    fun setNotifyTheme(theme: NotificationHelper.ThemeMode) {
        putValue(KEY_NOTIFY_THEME, theme.code)
    }

    fun getNotifyTheme(): NotificationHelper.ThemeMode {
        // With no stored theme, the code of ThemeMode.Unkonwn is passed to getThemeMode.
        val stored = getValue(KEY_NOTIFY_THEME, NotificationHelper.ThemeMode.Unkonwn.code) as Int
        return NotificationHelper.getThemeMode(stored)
    }

    fun setBatteryMainSwitch(on: Boolean) {
        putValue(KEY_BATTERY_MAIN_SWITCH, on)
    }

    fun isBatteryMainOn(): Boolean {
        // Unlike the other switches here, this one reads false until it is set.
        return getValue(KEY_BATTERY_MAIN_SWITCH, false) as Boolean
    }

    fun setBatteryAllNotifySwitch(on: Boolean) {
        putValue(KEY_BATTERY_ALL_NOTIFY_SWITCH, on)
    }

    fun isBatteryAllNotifyOn(): Boolean {
        return getValue(KEY_BATTERY_ALL_NOTIFY_SWITCH, true) as Boolean
    }

    fun setProcessSwitch(type: NotificationHelper.AlertStage, on: Boolean) {
        // Each alert stage gets its own key, made by appending its code: a stage whose code is 2
        // uses "key_battery_process_switch2".
        putValue(KEY_BATTERY_PROCESS_SWITCH + type.code, on)
    }

    fun isProcessSwitchOn(type: NotificationHelper.AlertStage): Boolean {
        return getValue(KEY_BATTERY_PROCESS_SWITCH + type.code, true) as Boolean
    }
}
