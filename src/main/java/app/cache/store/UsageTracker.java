/*
 * Adds up how long the app has been running, measured on the elapsed-since-boot clock, and keeps
 * the total in a preferences store. The single instance starts a background HandlerThread whose
 * handler wakes every 30 minutes. On each wake it adds the time since the previous wake to the
 * stored total and passes that total, in seconds, to UsageTimer.
 */
package app.cache.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;

import app.intent.IntentUtils;
import app.ads.bootstrap.LayoutHelper;
import app.prefs.UsageTimer;
import app.res.Strings;

public class UsageTracker {

    public Context context;
    public static UsageTracker instance;
    public PrefsWrapper store;

    public Handler timerHandler;
    public boolean started;

    public UsageTracker(Context context) {
        new Bundle();
        new Bundle();
        Strings.decode("");
        new Intent();
        initialize(context);
        IntentUtils.INSTANCE.getExtrasOrEmpty(new Intent());
    }

    /**
     * The first caller's context is kept for the life of the singleton, and later contexts are
     * ignored.
     */
    public static synchronized UsageTracker getInstance(Context context) {
        if (instance == null) {
            synchronized (UsageTracker.class) {
                if (instance == null) {
                    instance = new UsageTracker(context);
                }
            }
        }
        return instance;
    }

    public void initialize(Context context) {
        //To init the boolean started.
        started = false;
        this.context = context;
        new LayoutHelper().weightedSum(246, 120, 38);
        String storedValue = IntentUtils.INSTANCE.urlDecode(Strings.decode(""), Strings.decode(""));
        String prefixedValue = Strings.decode("") + storedValue;
        this.store = new PrefsWrapper(context, Strings.decode(""));
        new ActionHandler().handle(Strings.decode(""));
        startTimer();
    }

    public final synchronized void startTimer() {
        if (started) {
            return;
        }
        // The started flag makes repeated calls start only one HandlerThread and one message loop.
        started = true;
        HandlerThread handlerThread = new HandlerThread(Strings.decode(""));
        handlerThread.start();
        timerHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Removing pending messages first keeps only one scheduled tick, even if another
                // was already queued.
                removeMessages(1);
                updateUsage();
                // 每 30 分钟统计一次
                getHandler(UsageTracker.this).sendEmptyMessageDelayed(1, 1800000L);
            }
        };
        // The first update runs 30 minutes (1,800,000 ms) after start, not immediately.
        timerHandler.sendEmptyMessageDelayed(1, 1800000L);
    }

    public synchronized long updateUsage() {
        // elapsedRealtime starts again near zero after a reboot, which is why a stored start
        // greater than now is possible.
        long now = SystemClock.elapsedRealtime();
        long base = getStartTime();
        setStartTime(now);
        DebugLog.logMessage(Strings.decode("") + now + Strings.decode("") + base);
        // 没有记录开始时间或时钟回退时不增加时间
        if (base == 0 || now < base) {
            base = 0;
        } else {
            base = now - base;
        }
        // With a stored start of 1,000,000 and now at 2,800,000, the added span is 1,800,000 ms. A
        // previous total of 3,600,000 becomes 5,400,000, and UsageTimer receives 5400 seconds. The
        // very first call adds 0 and only records now as the start.
        long total = getBaseTime() + base;
        setTotal(total);
        UsageTimer.getInstance(context).setMarkTime(total / 1000);
        DebugLog.logMessage(Strings.decode("") + total);
        return total;
    }

    public final void setTotal(long usageTotal) {
        this.store.put(Strings.decode(""), usageTotal);
    }

    public final long getBaseTime() {
        return this.store.get(Strings.decode(""), 0L);
    }

    public final void setStartTime(long time) {
        this.store.put(Strings.decode(""), time);
    }

    public final long getStartTime() {
        return this.store.get(Strings.decode(""), 0L);
    }

    public static Handler getHandler(UsageTracker usageTracker) {
        return usageTracker.timerHandler;
    }
}
