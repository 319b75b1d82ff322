package app.battery.kit.core.feature.setup

/**
 * First step of the Application's SDK setup, run in every process. The SDKs of this build are
 * set up by AdsInitializer and LiveSdk, which the Application calls next, so nothing is left to
 * start here.
 */
class SdkSetup {
    fun start() {
    }
}
