package com.calvetec.magnifier.flashlgiht.pro.lib1.base

import android.app.Application
import android.content.Context
import app.boot.notify.LiveSdkCallback
import app.boot.notify.NotificationHolder

/**
 * The app's keep-alive part. It keeps the ongoing notification that the monitor service shows
 * while it runs in the foreground (read through app.service.ServiceNotifier).
 */
object LiveSdk {

    var appContext: Context? = null
        private set

    lateinit var notificationHolder: NotificationHolder
        private set

    fun setAppContext(context: Context) {
        appContext = context
    }

    fun init(application: Application, callback: LiveSdkCallback, isMain: Boolean, holder: NotificationHolder) {
        appContext = application
        notificationHolder = holder
    }
}
