package app.ads.bootstrap;

/** Run once the ad of a slot on screen has been shown. */
public abstract class OnShownTask {
    public abstract void execute();
}
