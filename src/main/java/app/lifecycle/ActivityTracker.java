/*
 * Tracks the activity in the foreground through Android lifecycle callbacks. It holds the activity
 * only weakly, so a finished activity can still be collected. Resume stores the activity, and
 * pause clears it only if it is still the one stored.
 */
package app.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/** Keeps the activity that is in front (between onResume and onPause). */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    public static WeakReference<Activity> resumed;

    public static Activity getResumedActivity() {
        return resumed == null ? null : resumed.get();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // The identity check means that pausing any activity other than the stored one leaves the
        // stored one in place.
        if (getResumedActivity() == activity) {
            resumed = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
