package com.calvetec.magnifier.flashlgiht.pro.base

import app.boot.notify.Callback2

/**
 * Given to LiveSdk.init; execute does nothing.
 */
class NoOpCallback : Callback2 {
    override fun execute() { }
}
