/*
 * Gives LiveSdk.init a callback whose execute does nothing.
 */
package com.calvetec.magnifier.flashlgiht.pro.base

import app.boot.notify.LiveSdkCallback

class NoOpCallback : LiveSdkCallback {
    override fun execute() { }
}
