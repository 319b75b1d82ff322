/*
 * Starts every process of the app. onCreate stores the instance for the static accessors, finds
 * this process's name by matching its pid among running processes, and initializes the SDKs in
 * every process. Only the process named after the package then runs initDeferred on a background
 * thread, which loads preferences, starts StartService, initializes ads and finally sets
 * initialized. BaseActivity keeps activityCount current through the increment and decrement
 * methods.
 */
package com.calvetec.magnifier.flashlgiht.pro.base

import android.app.ActivityManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.webkit.WebView
import app.ads.bootstrap.AdsInitializer
import app.boot.notify.NotificationHolder
import app.battery.flash.AppPreferences
import app.battery.flash.NotificationHelper
import app.battery.flash.ThreadUtils
import app.battery.kit.core.feature.setup.SdkSetup
import app.service.ServiceNotifier
import com.calvetec.magnifier.flashlgiht.pro.lib1.base.LiveSdk

class BaseApplication : Application() {

    var mainProcess = false
        private set
    var initialized = false
        private set
    private var currentProcessName = ""
    private var activityCount = 0

    fun launchMonitorService(application: BaseApplication, context: Context) {
        application.startMonitorService(context)
    }

    fun setInitialized(application: BaseApplication, value: Boolean) {
        application.initialized = value
    }

    fun initSdks() {
        SdkSetup().start()
        AdsInitializer.initWithFacebook(this, mainProcess)
        LiveSdk.setAppContext(this)
        val nm = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // The boolean is true only in the main process, whose name equals the package name.
        LiveSdk.init(this, NoOpCallback(), currentProcessName == packageName, NotificationHolder(1, NotificationHelper.buildNotification(nm, this)))
        configureWebViewSuffix(this)
    }

    // WebView needs a distinct data directory in every process other than the main one
    fun configureWebViewSuffix(application: Application) {
        try {
            if (currentProcessName != packageName && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Android names secondary processes as the package name plus a colon suffix.
                // Replacing the colon with a hyphen turns, for example, "pkg:remote" into
                // "pkg-remote".
                val processSuffix = currentProcessName.replace(":", "-")
                WebView.setDataDirectorySuffix(processSuffix)
            }
        } catch (_: Exception) { }
    }

    fun getCurrentProcessName(): String {
        val pid = Process.myPid()
        var processName = ""
        val manager = applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Returns the empty string when no running process matches the pid.
        for (process in manager.runningAppProcesses) if (process.pid == pid) processName = process.processName
        return processName
    }

    fun initDeferred() {
        ThreadUtils.runInBackground {
            AppPreferences.init(this)
            launchMonitorService(this, this)
            AdsInitializer.init(this)
            // Set last, so initialized becomes true only after the three calls above have returned
            // on the background thread.
            setInitialized(this, true)
        }
    }

    fun startMonitorService(context: Context) {
        try {
            ServiceNotifier.startServiceCompat(context, StartService::class.java)
        } catch (_: Exception) { }
    }

    /**
     * Also true before any activity has started, since the counter begins at zero.
     */
    fun isInBackground(): Boolean = activityCount <= 0

    fun isMainProcess(): Boolean {
        val processName = getCurrentProcessName() ?: return false
        return applicationContext.packageName == processName
    }

    fun incrementActivityCount() { activityCount++ }
    fun decrementActivityCount() { activityCount-- }

    override fun onCreate() {
        super.onCreate()
        instance = this
        currentProcessName = getCurrentProcessName()
        mainProcess = isMainProcess()
        initSdks()
        if (mainProcess) initDeferred()
    }

    companion object {
        /**
         * The JvmName renames keep the property's getter from clashing with the getInstance
         * function on the JVM.
         */
        @get:JvmName("instanceOrNull") @set:JvmName("setInstanceOrNull")
        var instance: BaseApplication? = null
        /**
         * All three accessors throw NullPointerException until onCreate has assigned instance.
         */
        fun requireInstance(): BaseApplication = instance!!
        fun getInstance(): BaseApplication = instance!!
        fun getApp(): BaseApplication = instance!!
    }
}
