package app.ads.bootstrap;

/** Run once the ad of a slot on screen has been shown. */
public abstract class LoadTask {
    public abstract void execute();
}
