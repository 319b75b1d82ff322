/*
 * Runs a waterfall of ad networks for one load request. startLoading fills the shared static queue
 * from the network list chosen by ItemSelector and bumps the chain counter, then processQueue
 * sends the network at the head to its loader. Each loader picks an ad unit from AdUnitPool,
 * builds that SDK's ad object and reports through notifyResult, which drops callbacks whose
 * captured chain is no longer current. advanceQueue then either clears the queue and posts the ad,
 * or drops the head and tries the next network, posting a failure through EventHub once none
 * remain. adQueue, lastLoadTime and chain are static state shared under the class lock.
 */
package app.ads.loader2;

import admost.sdk.AdMostInterstitial;
import admost.sdk.AdMostView;
import admost.sdk.listener.AdMostAdListener;
import admost.sdk.listener.AdMostViewListener;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import app.res.Strings;
import app.ads.display.max.NativeAdHolder;
import app.config.FullScreenAdReporter;
import app.events.EventHub;
import app.events.screen.AdLoadResult;
import app.events.screen.AdSlot;
import app.lifecycle.ActivityTracker;
import app.cache.store.DebugLog;
import app.ads.flags.AdSlotFilter;
import app.ads.bootstrap.AdNetworkSetup;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.MoPubInitializer;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

/**
 * All members are static, so one queue exists for the whole process; a second startLoading call
 * either replaces it or returns without loading.
 */
public class AdMediationLoader {

    /**
     * Resolved once when the class loads; every loader passes it to AdUnitPool.selectUnit together
     * with its own network key.
     */
    public static final String placement = ConfigReader.lookupKey(Strings.decode(""));

    /**
     * Networks still to try, head first; processQueue reads only index 0, and advanceQueue removes
     * that entry after a failure.
     */
    public static List<AdNetwork> adQueue = new ArrayList<>();

    /**
     * Milliseconds when processQueue last sent a load out, or 0 between loads; startLoading uses
     * it to keep a load younger than 10 seconds running.
     */
    public static long lastLoadTime = 0;

    // Counts the queues startLoading has built; a callback of a load from an earlier queue is stale.
    public static int chain = 0;

    // Starts loading from the network at the head of the queue.
    public static synchronized void processQueue(AdSlot state) {
        if (adQueue == null || adQueue.size() <= 0) {
            return;
        }

        // The head stays in the queue until advanceQueue removes it. A network matching none of
        // the branches starts no load, but lastLoadTime is still stamped below.
        AdNetwork adNetwork = adQueue.get(0);
        if (adNetwork == AdNetwork.ADMOB) {
            loadAdMobInterstitial(state);
        } else if (adNetwork == AdNetwork.FACEBOOK) {
            loadFacebookInterstitial(state);
        } else if (adNetwork == AdNetwork.MOPUB_NATIVE) {
            loadMoPubNative(state);
        } else if (adNetwork == AdNetwork.MOPUB_INTERSTITIAL) {
            loadMoPubInterstitial(state);
        } else if (adNetwork == AdNetwork.APPLOVIN_INTERSTITIAL) {
            loadAppLovinInterstitial(state);
        } else if (adNetwork == AdNetwork.ADMOST_INTERSTITIAL) {
            loadAdMostInterstitial(state);
        } else if (adNetwork == AdNetwork.ADMOST_VIEW) {
            loadAdMostView(state);
        } else if (adNetwork == AdNetwork.APPLOVIN_NATIVE) {
            loadAppLovinNative(state);
        }

        // When a loader fails synchronously, advanceQueue has already run by now, so this stamp
        // lands after its reset to 0, even if the queue is now empty; startLoading checks the
        // queue size before the time, so an empty queue never holds a new request back.
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * The chain argument is the counter value the loader captured when it started. Example: a load
     * starts with chain 3, startLoading runs again and makes it 4, and the old callback, still
     * carrying 3, is ignored.
     */
    public static synchronized void notifyResult(boolean success, Object ad, AdSlot state, int chain) {
        if (chain == AdMediationLoader.chain) advanceQueue(success, ad, state);
    }

    /**
     * Loaders pass null as the ad on failure, so a failed result carries no ad; the event is
     * always built with the RESULT task type.
     */
    public static void deliverResult(boolean success, Object ad, AdSlot state) {
        AdLoadResult result = new AdLoadResult(success, ad);
        result.setSlot(state);

        AdLoadResultEvent.Builder builder = new AdLoadResultEvent.Builder(AdLoadResultEvent.TaskType.RESULT);
        builder.setResult(result);

        EventHub.post(builder.build());
    }

    // On success the queue is dropped; on failure the next network is tried until none is left.
    public static void advanceQueue(boolean success, Object ad, AdSlot state) {
        // Static synchronized methods lock the same class object, so loaders that call this
        // directly, without notifyResult, still serialize with every other queue change.
        synchronized (AdMediationLoader.class) {
            if (success) {
                // Discarding the rest of the queue lets the next startLoading build a fresh queue
                // without the 10-second wait.
                adQueue.clear();
                lastLoadTime = 0;

                deliverResult(success, ad, state);
                return;
            } else if (adQueue.size() > 0) {
                // The network just tried is dropped; the size check keeps remove(0) from throwing
                // on an empty queue.
                adQueue.remove(0);
            }

            lastLoadTime = 0;

            // The next network is tried through processQueue, so a run of synchronous failures
            // walks the queue on one stack. Example: queue [ADMOB, FACEBOOK] with no AdMob unit
            // removes ADMOB, sends FACEBOOK out and returns.
            if (adQueue.size() > 0) {
                processQueue(state);
                return;
            }

            // Reached only when every network has failed; success is false here, so the posted
            // result reports failure.
            adQueue.clear();
            deliverResult(success, ad, state);
        }
    }

    public static void startLoading(AdSlot state) {
        synchronized (AdMediationLoader.class) {
            // Example: with a load stamped at 50,000 ms, a call at 55,000 returns without loading,
            // while a call at 60,000 clears the old queue and starts over.
            if (adQueue != null && adQueue.size() > 0) {
                // a load started less than 10 seconds ago is left running
                if (lastLoadTime == 0 || System.currentTimeMillis() >= lastLoadTime + 10 * 1000) {
                    adQueue.clear();
                } else {
                    return;
                }
            }

            // A null or empty list leaves the queue empty, so processQueue below returns at once
            // and no result event is posted for this request.
            List<AdNetwork> adNetworkList = ItemSelector.selectNetworks(Strings.decode(""));
            if (adNetworkList != null && adNetworkList.size() > 0) {
                adQueue.addAll(adNetworkList);
            }

            lastLoadTime = 0;
            // Any callback still pending from the replaced queue now carries an older value, so
            // notifyResult ignores it.
            chain++;
        }

        // processQueue is static synchronized and takes the class lock again on its own.
        processQueue(state);
    }

    public static void loadAdMostInterstitial(final AdSlot state) {
        // Captured before any listener exists, so every callback below reports with the generation
        // of the queue that started this load.
        final int chain = AdMediationLoader.chain;
        AdUnitPool.AdUnit adConfig = AdUnitPool.selectUnit(placement, AdNetwork.ADMOST_INTERSTITIAL.getKey());
        // Without a unit the failure goes straight to advanceQueue, skipping the chain check,
        // because it runs synchronously inside processQueue.
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        String placementId = adConfig.getId();
        adConfig.getSlot();

        // The AdMost interstitial is built on a resumed Activity; with none in front, this network
        // counts as failed.
        if (ActivityTracker.getResumedActivity() == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        final AdMostInterstitial interstitial = new AdMostInterstitial(ActivityTracker.getResumedActivity(), placementId, null);
        // Only onReady and onFail report a result; show, dismiss, click and completion callbacks
        // do nothing here.
        interstitial.setListener(new AdMostAdListener() {
            @Override
            public void onReady(String network, int campaignId) {
                DebugLog.logMessage(Strings.decode(""));
                notifyResult(true, interstitial, state, chain);
            }

            @Override
            public void onFail(int error) {
                DebugLog.logMessage(Strings.decode("") + error);
                notifyResult(false, null, state, chain);
            }

            @Override
            public void onStatusChanged(int status) {

            }

            @Override
            public void onDismiss(String network) {

            }

            @Override
            public void onShown(String network) {

            }

            @Override
            public void onClicked(String network) {

            }

            @Override
            public void onComplete(String network) {

            }
        });
        // The request starts here; its outcome arrives later through the listener above.
        interstitial.refreshAd(false);
    }

    public static void loadAdMostView(final AdSlot state) {
        final int chain = AdMediationLoader.chain;
        AdUnitPool.AdUnit adConfig = AdUnitPool.selectUnit(placement, AdNetwork.ADMOST_VIEW.getKey());
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        Activity resumedActivity = ActivityTracker.getResumedActivity();
        if (resumedActivity == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        String placementId = adConfig.getId();
        // The view uses a binder from AdNetworkSetup, and on onReady the AdMostView itself is
        // delivered, not the View handed to the callback.
        final AdMostView view = new AdMostView(resumedActivity, placementId, null, AdNetworkSetup.createAdMostInterstitialBinder());
        view.setListener(new AdMostViewListener() {
            @Override
            public void onReady(String network, int campaignId, View bid) {
                notifyResult(true, view, state, chain);
            }

            @Override
            public void onFail(int error) {
                notifyResult(false, null, state, chain);
            }

            @Override
            public void onClick(String network) {

            }
        });
        view.load(placementId);
    }

    public static void loadAdMobInterstitial(final AdSlot state) {
        final int chain = AdMediationLoader.chain;
        AdUnitPool.AdUnit adConfig = AdUnitPool.selectUnit(placement, AdNetwork.ADMOB.getKey());
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        String interstitialId = adConfig.getId();
        adConfig.getSlot();

        // When test units are on, the id from AdUnitPool is replaced with a fixed string before
        // the request.
        if (AdSlotFilter.useTestUnits) {
            interstitialId = Strings.decode("");
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        // Built on the Application rather than an Activity, so unlike the AdMost and AppLovin
        // interstitial loaders this one needs no resumed Activity.
        final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(AdsInitializer.getApplication());
        interstitial.setAdUnitId(interstitialId);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.logMessage(Strings.decode(""));
                notifyResult(true, interstitial, state, chain);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                DebugLog.logMessage(Strings.decode(""));
                notifyResult(false, null, state, chain);
            }
        });
        interstitial.loadAd(adRequest);
    }

    public static void loadFacebookInterstitial(final AdSlot state) {
        final int chain = AdMediationLoader.chain;
        AdUnitPool.AdUnit adConfig = AdUnitPool.selectUnit(placement, AdNetwork.FACEBOOK.getKey());
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        // Debug-build mode is switched on in the Facebook SDK for the whole process when the flag
        // is set; nothing here turns it off again.
        if (AdSlotFilter.facebookDebugBuild) {
            AdSettings.setDebugBuild(true);
        }

        final String facebookInterstitialId = adConfig.getId();

        final com.facebook.ads.InterstitialAd interstitial = new com.facebook.ads.InterstitialAd(AdsInitializer.getApplication(), facebookInterstitialId);

        // Besides the load result, the display and click callbacks report to FullScreenAdReporter,
        // unlike the other interstitial listeners here.
        InterstitialAdListener listener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                FullScreenAdReporter.reportShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                DebugLog.logMessage(Strings.decode("") + adError.getErrorCode());
                notifyResult(false, null, state, chain);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                DebugLog.logMessage(Strings.decode(""));
                notifyResult(true, interstitial, state, chain);
            }

            @Override
            public void onAdClicked(Ad ad) {
                FullScreenAdReporter.reportClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is attached through a load config built from the ad itself rather than
        // through a setter.
        interstitial.loadAd(interstitial.buildLoadAdConfig().withAdListener(listener).build());
    }

    public static void loadAppLovinInterstitial(final AdSlot state) {
        final int chain = AdMediationLoader.chain;
        // The unit picked for this network passes through AdSlotFilter.overrideBanner, and only
        // its return value is used; null skips the network.
        AdUnitPool.AdUnit adConfig = AdSlotFilter.overrideBanner(AdUnitPool.selectUnit(placement, AdNetwork.APPLOVIN_INTERSTITIAL.getKey()));
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        String adUnitId = adConfig.getId();
        adConfig.getSlot();

        if (ActivityTracker.getResumedActivity() == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        // The resumed Activity is read from ActivityTracker again after the null check above.
        final MaxInterstitialAd interstitial = new MaxInterstitialAd(adUnitId, ActivityTracker.getResumedActivity());
        interstitial.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                DebugLog.logMessage(Strings.decode(""));
                notifyResult(true, interstitial, state, chain);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                DebugLog.logMessage(Strings.decode("") + maxError);
                notifyResult(false, null, state, chain);
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {

            }

            @Override
            public void onAdHidden(MaxAd maxAd) {

            }

            @Override
            public void onAdClicked(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });
        interstitial.loadAd();
    }

    public static void loadAppLovinNative(final AdSlot state) {
        final int chain = AdMediationLoader.chain;
        AdUnitPool.AdUnit adConfig = AdUnitPool.selectUnit(placement, AdNetwork.APPLOVIN_NATIVE.getKey());
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        String adUnitId = adConfig.getId();

        // The native loader works on the Application; on load, the rendered view is stored in a
        // NativeAdHolder, and the holder, not the view, is delivered.
        final MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(adUnitId, AdsInitializer.getApplication());
        final NativeAdHolder holder = new NativeAdHolder(adUnitId);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd maxAd) {
                super.onNativeAdLoaded(maxNativeAdView, maxAd);
                holder.setAdView(maxNativeAdView);

                notifyResult(true, holder, state, chain);
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                super.onNativeAdLoadFailed(s, maxError);
                notifyResult(false, null, state, chain);
            }

            @Override
            public void onNativeAdClicked(MaxAd maxAd) {
                super.onNativeAdClicked(maxAd);

                // Clicks are forwarded to the listener set on the holder by whoever consumes it;
                // the checks skip the call while no listener is set.
                if (holder != null && holder.getClickListener() != null) {
                    holder.getClickListener().onClick(maxAd);
                }
            }
        });

        // The view given to loadAd is built from a binder supplied by AdNetworkSetup.
        nativeAdLoader.loadAd(new MaxNativeAdView(AdNetworkSetup.createMaxInterstitialBinder(), AdsInitializer.getApplication()));
    }

    public static void loadMoPubInterstitial(final AdSlot state) {
        final int chain = AdMediationLoader.chain;
        // As with AppLovin, the selected unit passes through AdSlotFilter, here
        // overrideInterstitial, and a null result skips the network.
        AdUnitPool.AdUnit adConfig = AdSlotFilter.overrideInterstitial(AdUnitPool.selectUnit(placement, AdNetwork.MOPUB_INTERSTITIAL.getKey()));
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        final String adUnitId = adConfig.getId();
        adConfig.getSlot();

        // Everything after this waits for MoPubInitializer's callback, so failures inside it go
        // through notifyResult with the chain check. If startLoading runs in the meantime, such a
        // failure is ignored.
        MoPubInitializer.initMoPub(adUnitId, new MoPubInitializer.InitCallback() {
            @Override
            public void onReady() {
                // The Activity is checked when the callback runs, since the one in front when the
                // load began may be gone by then.
                if (ActivityTracker.getResumedActivity() == null) {
                    DebugLog.logMessage(Strings.decode(""));
                    notifyResult(false, null, state, chain);
                    return;
                }

                final MoPubInterstitial interstitial = new MoPubInterstitial(ActivityTracker.getResumedActivity(), adUnitId);
                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial moPubInterstitial) {
                        DebugLog.logMessage(Strings.decode(""));
                        notifyResult(true, moPubInterstitial, state, chain);
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial moPubInterstitial, MoPubErrorCode moPubErrorCode) {
                        DebugLog.logMessage(Strings.decode("") + moPubErrorCode);
                        notifyResult(false, null, state, chain);
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial moPubInterstitial) {

                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial moPubInterstitial) {

                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial moPubInterstitial) {

                    }
                });
                interstitial.load();
            }
        });
    }

    public static void loadMoPubNative(final AdSlot state) {
        final int chain = AdMediationLoader.chain;
        AdUnitPool.AdUnit adConfig = AdUnitPool.selectUnit(placement, AdNetwork.MOPUB_NATIVE.getKey());
        if (adConfig == null) {
            DebugLog.logMessage(Strings.decode(""));
            advanceQueue(false, null, state);
            return;
        }

        final String adUnitId = adConfig.getId();

        MoPubInitializer.initMoPub(adUnitId, new MoPubInitializer.InitCallback() {
            @Override
            public void onReady() {
                // The native request is built on the Application and needs no Activity;
                // AdNetworkSetup registers renderers on it before the request goes out.
                MoPubNative moPubNative = new MoPubNative(AdsInitializer.getApplication(), adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(NativeAd nativeAd) {
                        notifyResult(true, nativeAd, state, chain);
                    }

                    @Override
                    public void onNativeFail(NativeErrorCode errorCode) {
                        notifyResult(false, null, state, chain);
                    }
                });

                AdNetworkSetup.registerInterstitialRenderers(moPubNative);

                // The request asks for six assets: sponsored label, title, text, call-to-action
                // text, main image and icon image.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.SPONSORED,
                        RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT, RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.ICON_IMAGE);
                // The local extras hold a single entry with value 0 and are set on the MoPubNative
                // loader, apart from the RequestParameters.
                HashMap<String, Object> localExtras = new HashMap<>();
                localExtras.put(Strings.decode(""), 0);
                final RequestParameters requestParameters = new RequestParameters.Builder()
                        .desiredAssets(desiredAssets)
                        .build();
                moPubNative.setLocalExtras(localExtras);
                moPubNative.makeRequest(requestParameters);
            }
        });
    }
}
