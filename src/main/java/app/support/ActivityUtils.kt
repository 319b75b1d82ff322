/*
 * Static helpers for click wiring, runtime permissions, activity launching, toasts and dp
 * conversion. Permission checks ask ContextCompat about each permission. The request helpers pass
 * only the still-denied ones to ActivityCompat under the caller's request code, so the answer
 * arrives in that activity's permission-result callback. startActivityWithWhere writes the "where"
 * extra that getWhereExtra reads back.
 */
package app.support

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.battery.dialog.AppSettingsDialog
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import java.util.ArrayList

object ActivityUtils {

/**
 * Attaches the same listener to every view given; with no views it does nothing.
 */
fun setClickListeners(listener: View.OnClickListener, vararg views: View) {
    for (view in views) {
        view.setOnClickListener(listener)
    }
}

fun hasCameraPermission(activity: Activity): Boolean {
    // Below API 23 (M) camera access is granted at install time, so no runtime check is made.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        return true
    } else
        return hasPermissions(activity, Manifest.permission.CAMERA)
}


fun hasStoragePermission(activity: Activity): Boolean {
    return hasPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

/**
 * Gathers every permission that is not granted and returns true only when none are; an empty
 * argument list therefore returns true.
 */
fun hasPermissions(context: Activity, vararg permissions: String): Boolean {
    val result = ArrayList<String>()
    for (permission in permissions) {
        val res = ContextCompat.checkSelfPermission(context, permission)
        if (res != PackageManager.PERMISSION_GRANTED) {
            result.add(permission)
        }
    }
    return result.toTypedArray().size <= 0
}


/**
 * Returns an empty string when the extra is missing or empty, so callers never get null.
 */
fun getWhereExtra(intent: Intent): String {
    val whereFrom = intent.getStringExtra("where")
    if (TextUtils.isEmpty(whereFrom)) return ""
    return whereFrom!!
}


/**
 * Always asks for both storage permissions and adds the camera only when it is missing;
 * requestMissingPermissions then drops any that are already granted.
 */
fun requestPermissions(activity: Activity, requestCode: Int) {
    if (!hasCameraPermission(activity))
        requestMissingPermissions(activity, requestCode, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    else
        requestMissingPermissions(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}

fun requestCameraPermission(activity: Activity, requestCode: Int) {
    if (hasCameraPermission(activity)) return
    requestMissingPermissions(activity, requestCode, Manifest.permission.CAMERA)
}

fun requestStoragePermission(activity: Activity, requestCode: Int) {
    requestMissingPermissions(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}


/**
 * When every permission is already granted no request is made, so the activity's permission-result
 * callback does not run for this request code.
 */
fun requestMissingPermissions(activity: Activity, requestCode: Int, vararg permissions: String) {
    val result = ArrayList<String>()

    for (permission in permissions) {
        val res = ContextCompat.checkSelfPermission(activity, permission)
        DebugLog.log("hahaha", "state:" + res)
        if (res != PackageManager.PERMISSION_GRANTED) {
            result.add(permission)
        }
    }
    val requestArr = result.toTypedArray()
    if (requestArr.size > 0) {
        ActivityCompat.requestPermissions(activity, requestArr, requestCode)
    }
}


fun showDialog(activity: Activity) {
    val dialog = AppSettingsDialog(activity)
    dialog.show()
}


/**
 * Any exception while getting the application or building the toast is swallowed, and no toast
 * appears.
 */
fun showToast(content: String) {
    try {
        val application = BaseApplication.getApp()
        Toast.makeText(application, content, Toast.LENGTH_SHORT).show()
    } catch (e: Exception) {
    }

}


fun startActivity(context: Context, clazz: Class<out Activity>) {
    val intent = Intent(context, clazz)
    // A context that is not an Activity has no task to start into, so the new activity needs its
    // own task.
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    context.startActivity(intent)
}


fun startActivityForResult(context: Activity, clazz: Class<out Activity>, requestCode: Int) {
    val intent = Intent(context, clazz)
    context.startActivityForResult(intent, requestCode)
}


fun startActivityWithWhere(context: Context, clazz: Class<out Activity>, where: String) {
    val intent = Intent(context, clazz)
    if (context !is Activity) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    intent.putExtra("where", where)
    context.startActivity(intent)
}


/**
 * Multiplies by the screen density and adds 0.5 before truncating, which rounds non-negative
 * values to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
 */
fun Number.dpToPx(): Int {
    val application = BaseApplication.getApp()
    val r = application.resources
    return (r.displayMetrics.density * this.toFloat() + 0.5f).toInt()
}

fun dpToPixels(dp: Int): Int = dp.dpToPx()
}
