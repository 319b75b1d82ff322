/*
 * Turns the camera torch on and off. On API 23 and later it calls CameraManager.setTorchMode on
 * camera "0". On older devices it opens the legacy Camera and sets FLASH_MODE_TORCH. The result is
 * reported to FlashController.setFlashLightOn. The CameraManager is only obtained in turnOn, so on
 * API 23+ turnOff does nothing until turnOn has run once.
 */
package app.battery.flash

import android.app.Activity
import android.content.Context
import android.hardware.Camera
import android.hardware.camera2.CameraManager
import android.os.Build
import app.support.ActivityUtils
import app.support.DebugLog

object FlashlightController {

    /**
     * Opened by turnOn on pre-M devices and held until turnOff releases it.
     */
    private var camera: Camera? = null
    private var cameraManager: CameraManager? = null

    /**
     * The light is marked on only when the torch call does not throw.
     */
    fun turnOn(context: Activity) {
        DebugLog.log("sdfa", "light on")
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cameraManager == null) {
                    cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
                }
                cameraManager!!.setTorchMode("0", true)
            } else {
                // Camera.open() opens the first back-facing camera and returns null if there is
                // none, hence the check.
                camera = Camera.open()
                if (camera != null) {
                    camera!!.startPreview()
                    val mParameters = camera!!.parameters
                    mParameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    camera!!.parameters = mParameters
                }
            }
        } catch (e: Exception) {
            // A SecurityException, or an exception whose message mentions one, shows the dialog.
            // All others are swallowed.
            if (e is SecurityException || e.message?.contains("SecurityException") == true) {
                ActivityUtils.showDialog(context)
            }
            return
        }
        // Reached only when no exception was thrown, so a failed attempt leaves the stored state
        // unchanged.
        FlashController.setFlashLightOn(true)

    }

    /**
     * Exceptions in the torch calls are swallowed, so the state is still set to false even if
     * switching off failed.
     */
    fun turnOff() {
        DebugLog.log("sdfa", "light off")
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (cameraManager == null) {
                    // Returning here skips setFlashLightOn(false), so the stored state is left
                    // unchanged.
                    return
                }
                cameraManager!!.setTorchMode("0", false)
            } else {
                if (camera != null) {
                    camera!!.stopPreview()
                    camera!!.release()
                    // Cleared so a second turnOff skips the release on this path.
                    camera = null
                }
            }
        } catch (e: Exception) {
        }
        FlashController.setFlashLightOn(false)
    }
}
