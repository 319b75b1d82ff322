package ads.display;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Runs work on the main thread: at once when already there, else posted to the main looper. */
public class MainThreadRunner {

    public interface MainThreadTask extends Runnable {
    }

    public static boolean runOnMain(Context context, MainThreadTask task) {
        if (Looper.myLooper() == context.getMainLooper()) {
            task.run();
            return true;
        }
        return new Handler(context.getMainLooper()).post(task);
    }

    public static boolean schedule(Runnable task, long delayMs) {
        return new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
