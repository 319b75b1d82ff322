package app.ads.bootstrap;

/** Makes MoPub ready for an ad unit before a MoPub load; the stand-in SDK is ready at once. */
public class MoPubInitializer {

    public interface InitCallback {
        void onReady();
    }

    public static void initMoPub(String adUnitId, InitCallback callback) {
        callback.onReady();
    }
}
