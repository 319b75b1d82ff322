package app.events.screen;

import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import app.ads.bootstrap.OnShownTask;

/**
 * One ad slot: the ad loaded for it (data), and for a slot on screen the FrameLayout it shows in
 * and the task run once it is shown.
 */
public class AdSlot {

    public Object data;
    public WeakReference<FrameLayout> rootRef;
    public OnShownTask task;

    public AdSlot() {
    }

    public AdSlot(FrameLayout root, OnShownTask task) {
        this.rootRef = new WeakReference<>(root);
        this.task = task;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public WeakReference<FrameLayout> getRootRef() {
        return rootRef;
    }

    public OnShownTask getTask() {
        return task;
    }
}
