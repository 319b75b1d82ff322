/*
 * Shows a full-screen or native ad held by an ad slot and reports the outcome as a SCHEDULED
 * show-result event. showWhenReady hands the work to the main thread through MainThreadRunner, and
 * showInterstitialAd then picks a per-network method by the runtime type of the slot's data. Each
 * method rejects a null or unusable ad with a failure result. Otherwise it may register a listener
 * that forwards shown and clicked callbacks to FullScreenAdReporter, asks the ad to display, and
 * posts success straight after that call. No static state is kept; the ad and slot travel through
 * parameters and listener captures.
 */
package ads.display;

import admost.sdk.AdMostInterstitial;
import admost.sdk.AdMostView;
import admost.sdk.listener.AdMostAdListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.NativeAd;

import app.ads.bootstrap.AdsInitializer;
import app.ads.display.max.NativeAdHolder;
import app.cache.store.DebugLog;
import app.config.FullScreenAdReporter;
import app.events.EventHub;
import app.events.screen.AdShowResult;
import app.events.screen.AdSlot;
import app.res.Strings;

public class InterstitialDisplay {


    /**
     * Same shape as AdViewDisplay.postResult, but tagged SCHEDULED and without storing anything in
     * fields.
     */
    public static void postResult(boolean success, AdSlot slot) {
        AdShowResult result = new AdShowResult(success);
        result.setSlot(slot);

        AdShowResultEvent.Builder builder = new AdShowResultEvent.Builder(AdShowResultEvent.RequestType.SCHEDULED);

        builder.setResult(result);

        EventHub.post(builder.build());
    }

    /**
     * When runOnMain returns false, a failure is posted here; otherwise the result comes from
     * showInterstitialAd inside the task.
     */
    public static void showWhenReady(final AdSlot ad) {
        MainThreadRunner.MainThreadTask task = new MainThreadRunner.MainThreadTask() {
            @Override
            public void run() {
                // The slot is captured as final so the task can read it when it runs on the main
                // thread.
                showInterstitialAd(ad);
            }
        };

        boolean success = MainThreadRunner.runOnMain(AdsInitializer.getApplication(), task);

        if (success == false) {
            postResult(false, ad);
        }
    }

    public static void showInterstitialAd(AdSlot currentAd) {
        // A null slot or a slot without data is reported as a failure with whatever slot was
        // passed, possibly null.
        if(currentAd==null || currentAd.getData()==null){
            postResult(false, currentAd);
            return;
        }

        Object adInstance = currentAd.getData();

        // Data of any type not listed here posts no result.
        if (adInstance instanceof InterstitialAd) {
            showGoogleInterstitial((InterstitialAd) adInstance, currentAd);
        } else if (adInstance instanceof com.facebook.ads.InterstitialAd) {
            showFacebookInterstitial((com.facebook.ads.InterstitialAd) adInstance, currentAd);
        } else if (adInstance instanceof com.mopub.nativeads.NativeAd) {
            showNativeAd((com.mopub.nativeads.NativeAd) adInstance, currentAd);
        } else if (adInstance instanceof MoPubInterstitial) {
            showMopubInterstitial((MoPubInterstitial) adInstance, currentAd);
        } else if (adInstance instanceof MaxInterstitialAd) {
            showApplovinInterstitial((MaxInterstitialAd) adInstance, currentAd);
        } else if(adInstance instanceof AdMostInterstitial){
            showAdMostInterstitial((AdMostInterstitial) adInstance, currentAd);
        }  else if (adInstance instanceof AdMostView) {
            showAdMostView((AdMostView) adInstance, currentAd);
        } else if (adInstance instanceof NativeAdHolder) {
            showCustomInterstitial((NativeAdHolder) adInstance, currentAd);
        }
    }

    /**
     * The listener is set before show() so that callbacks from this display reach it.
     */
    public static void showAdMostInterstitial(AdMostInterstitial adInstance, AdSlot currentAd) {
        if (adInstance == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, currentAd);
            return;
        }

        adInstance.setListener(new AdMostAdListener() {
            @Override
            public void onReady(String s, int i) {

            }

            @Override
            public void onFail(int i) {

            }

            @Override
            public void onShown(String s) {
                FullScreenAdReporter.reportShown();
            }

            @Override
            public void onComplete(String s) {

            }

            @Override
            public void onDismiss(String s) {
                // Destroys the interstitial once dismissed, so this instance is not meant to be
                // shown again.
                adInstance.destroy();
            }

            @Override
            public void onStatusChanged(int i) {

            }

            @Override
            public void onClicked(String s) {
                FullScreenAdReporter.reportClicked();
            }
        });

        adInstance.show();

        // Success means show() was called without throwing; the actual display is reported
        // separately through onShown.
        postResult(true, currentAd);
    }

    public static void showAdMostView(AdMostView object, AdSlot ad) {
        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        // Display is handed to AdViewUtils.showView, and success is posted right after it returns.
        AdViewUtils.showView(object);

        postResult(true, ad);
    }

    public static void showGoogleInterstitial(InterstitialAd object, AdSlot ad) {
        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        // Only click and open are handled; the open callback is what counts as an impression.
        object.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                // Calls the base implementation first, then records the click.
                super.onAdClicked();

                FullScreenAdReporter.reportClicked();
            }

            @Override
            public void onAdOpened() {
                FullScreenAdReporter.reportShown();
            }
        });

        object.show();

        postResult(true, ad);
    }

    /**
     * No listener is set for this network, so its shown and clicked events are not reported.
     */
    public static void showFacebookInterstitial(com.facebook.ads.InterstitialAd object, AdSlot ad) {
        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        // An invalidated ad is rejected before show is attempted.
        if (object.isAdInvalidated()) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        // Shows using the default config that the ad itself builds.
        object.show(object.buildShowAdConfig().build());

        postResult(true, ad);
    }

    public static void showApplovinInterstitial(MaxInterstitialAd object, AdSlot ad) {
        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        // Of the six callbacks, only displayed and clicked are forwarded; load and display
        // failures are ignored.
        object.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                FullScreenAdReporter.reportShown();
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                FullScreenAdReporter.reportClicked();
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });

        // As with the other networks, success is posted right after the show call, without waiting
        // for onAdDisplayed.
        object.showAd();

        postResult(true, ad);
    }

    public static void showCustomInterstitial(NativeAdHolder object, AdSlot ad) {
        // The holder and its wrapped ad must both be present; the || short-circuit keeps getAd()
        // from being called on a null holder.
        if (object == null || object.getAd()==null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        AdViewUtils.showView(object);

        postResult(true, ad);
    }

    public static void showMopubInterstitial(MoPubInterstitial object, AdSlot ad) {
        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        // Only shown and clicked are forwarded; failures and dismissal are ignored.
        object.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
                FullScreenAdReporter.reportShown();
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
                FullScreenAdReporter.reportClicked();
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {

            }
        });

        object.show();

        postResult(true, ad);
    }

    /**
     * The MoPub native ad is displayed through AdViewUtils.showView, like AdMostView and
     * NativeAdHolder.
     */
    public static void showNativeAd(NativeAd object, AdSlot ad) {
        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, ad);
            return;
        }

        AdViewUtils.showView(object);

        postResult(true, ad);
    }
}
