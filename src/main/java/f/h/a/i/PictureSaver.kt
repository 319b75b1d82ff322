package f.h.a.i

import android.app.Activity
import app.camera.storage.ImageStorage
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.base.ZoomCameraView

/**
 * Saves a picture taken while not frozen; a frozen capture only feeds the zoom view, and the
 * frame it shows is saved by the screen itself.
 */
class PictureSaver(private val activity: Activity, private val camera: ZoomCameraView) : CameraListener() {

    override fun onPictureTaken(result: PictureResult) {
        if (camera.isFrozen) {
            return
        }
        result.toFile(ImageStorage.createFile(activity)) { file ->
            if (file != null) {
                ImageStorage.scanFile(activity, file)
                ImageStorage.notifySaved(activity, file)
            }
        }
    }
}
