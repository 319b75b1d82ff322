/*
 * Puts a native ad view full screen in a new dialog over the resumed activity; when no activity is
 * resumed, nothing happens.
 */
package ads.display;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import app.ads.display.max.NativeAdHolder;
import app.lifecycle.ActivityTracker;

/** Shows a native ad full screen, in a dialog over the activity in front. */
public class AdViewUtils {

    public static void showView(NativeAdHolder holder) {
        showView(holder.getAd());
    }

    public static void showView(View adView) {
        Activity activity = ActivityTracker.getResumedActivity();
        if (activity == null) {
            return;
        }
        // A view can have only one parent, so it is detached from any earlier container before it
        // becomes the dialog's content.
        if (adView.getParent() instanceof ViewGroup) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView);
        dialog.show();
    }
}
