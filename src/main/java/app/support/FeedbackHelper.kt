/*
 * Decides when to ask the user for a rating, opens the app's store page, and sends feedback mail
 * through an installed email app. shouldPromptRating combines stored RatingPrefs values with a
 * network check. When it answers yes, promptRatingIfDue stamps and saves the prompt time, which
 * restarts the waiting interval. onRated marks the preferences as rated, which stops future
 * prompts, then opens the store listing.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication
import java.util.Locale
import java.util.Stack

object FeedbackHelper {

    /**
     * Minimum gap between prompts; shouldPromptRating turns it into 13 * 3600 * 1000 = 46,800,000
     * ms.
     */
    val intervalHours = 13
    /**
     * Prompting stops once the stored prompt count reaches this value.
     */
    val maxPrompts = 3

    /**
     * True when at least one installed activity handles a mailto SENDTO intent for the address.
     */
    fun hasEmailApp(toEmail: String, feedback: String): Boolean {
        val targetedShareIntents = Stack<Intent>()
        val application = BaseApplication.getApp()
        val emailIntent = Intent(
            android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", toEmail, null)
        )

        val apps = application.packageManager.queryIntentActivities(emailIntent, 0)
        for (i in apps.indices) {
            val intent = Intent()
            intent.setPackage(apps[i].activityInfo.packageName)
            targetedShareIntents.add(intent)
        }

        return !targetedShareIntents.isEmpty()
    }

    fun shouldPromptRating(context: Context): Boolean {
        val prefs = RatingPrefs.get(context)

        val hasNetwork = isNetworkAvailable(context)
        val hasNotRated = !prefs.isRated
        // Uses the absolute difference, so a stored time in the future must also be 13 hours away;
        // a prompt made 12 hours ago gives false.
        val hasPassedInterval = Math.abs(System.currentTimeMillis() - prefs.lastPromptTime) >= intervalHours * 3600 * 1000
        val hasFewerPrompts = prefs.promptCount < maxPrompts

        return hasNetwork && hasNotRated && hasPassedInterval && hasFewerPrompts
    }

    fun canResolveIntent(context: Context, intent: Intent): Boolean {
        // MATCH_DEFAULT_ONLY limits the check to activities in the default category, the ones
        // startActivity can launch for an implicit intent.
        return context.packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
    }

    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        // A network that is still connecting counts as available; no active network gives false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    fun sendFeedbackEmail(toEmail: String, feedback: String) {

        val targetedShareIntents = Stack<Intent>()
        val application = BaseApplication.getApp()
        val emailIntent = Intent(
            android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", toEmail, null)
        )

        val apps = application.packageManager.queryIntentActivities(emailIntent, 0)
        for (i in apps.indices) {
            val intent = Intent()
            intent.setPackage(apps[i].activityInfo.packageName)
            targetedShareIntents.add(intent)
        }
        // With no email app found the method returns without telling the user.
        if (targetedShareIntents.size > 0) {
            // The intent is limited to the package of the first app found, and the device details
            // are appended to the feedback body.
            val firstIntent = targetedShareIntents.removeAt(0)
            firstIntent.action = Intent.ACTION_SENDTO
            firstIntent.type = "plain/text"
            firstIntent.data = Uri.fromParts("mailto", toEmail, null)
            firstIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback")
            firstIntent.putExtra(Intent.EXTRA_TEXT, feedback + deviceInfo)
            firstIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK

            val chooser = Intent.createChooser(firstIntent, "Feedback")
            // The chooser is started from the application context, which is not an Activity, so it
            // needs a new task.
            chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            application.startActivity(chooser)
        }

    }

    val deviceInfo: String
        get() {
            // Leading blank lines keep the device details apart from the user's text.
            return "\n\n\n\n\n=====Device info=====\n" +
                    "Phone: " + Build.MANUFACTURER + " " + Build.MODEL + "\n" +
                    "Android version: " + Build.VERSION.SDK_INT + "\n" +
                    "App version: 7.2.0\n" +
                    "Language: " + Locale.getDefault().language
        }

    fun openStoreListing(context: Context) {
        // Try Google play
        var intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.data = Uri.parse("market://details?id=" + context.packageName)
        // The market scheme opens the store app. When nothing handles it, the web listing is
        // tried, and if that also fails nothing opens.
        if (canResolveIntent(context, intent)) {
            context.startActivity(intent)

        } else {// Market (Google play) app seems not installed, let's try to open a webbrowser
            intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=" + context.packageName)
            if (canResolveIntent(context, intent)) {
                context.startActivity(intent)
            }
        }
    }

    @Synchronized
    fun onRated(context: Context) {
        val prefs = RatingPrefs.get(context)
        prefs.isRated = true

        FeedbackHelper.openStoreListing(context)
    }

    /**
     * Returns true when the caller should show the prompt. The time is saved first, so repeated
     * calls within 13 hours return false.
     */
    fun promptRatingIfDue(activity: Activity): Boolean {
        if (FeedbackHelper.shouldPromptRating(activity)) {
            val prefs = RatingPrefs.get(activity)
            prefs.lastPromptTime = System.currentTimeMillis()
            prefs.save()
            return true
        }
        return false
    }
}
