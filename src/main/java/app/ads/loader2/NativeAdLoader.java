/*
 * Loads one native ad for a slot by trying an ordered list of ad networks in turn, falling back to
 * the next network on each failure. refreshNetworks builds the shared static pendingNetworks list
 * and starts the head network. loadNextNetwork routes to a per-network loader. Each loader's
 * outcome returns through onResult or handleResult, which ends the chain on success or drops the
 * head and tries again. The posted AdLoadResultEvent carries a different object type depending on
 * the winning network: a UnifiedNativeAd, an Audience Network NativeAd, a NativeAdHolder, a MoPub
 * NativeAd or an AdMostView.
 */
package app.ads.loader2;

import admost.sdk.AdMostView;
import admost.sdk.listener.AdMostViewListener;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import app.ads.bootstrap.AdNetworkSetup;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.MoPubInitializer;
import app.ads.display.max.NativeAdHolder;
import app.ads.flags.AdSlotFilter;
import app.ads.loader2.AdUnitPool.AdUnit;
import app.cache.store.DebugLog;
import app.events.EventHub;
import app.events.screen.AdLoadResult;
import app.events.screen.AdSlot;
import app.lifecycle.ActivityTracker;

import static app.ads.loader2.AdUnitPool.selectUnit;
import static app.res.Strings.decode;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    /**
     * Networks still to try for the current native request, head first. It is filled by
     * refreshNetworks, shortened by one on each failure, and cleared on success or exhaustion.
     */
    public static List<AdNetwork> pendingNetworks = new ArrayList<>();
    /**
     * Milliseconds when the head network's load was issued, or 0 when none counts as running. It
     * gates refreshNetworks' 10-second window.
     */
    public static long lastLoadTime = 0;
    /**
     * Placement key that every native loader here passes to selectUnit.
     */
    public static final String placement = ConfigReader.lookupKey(decode(""));


    /**
     * Dispatches on the head of pendingNetworks, and an empty list does nothing. Because it is
     * synchronized on the class and the lock is reentrant, handleResult may call it while holding
     * that lock.
     */
    public static synchronized void loadNextNetwork(final AdSlot state) {
        if (pendingNetworks != null && pendingNetworks.size() > 0) {
            AdNetwork network = pendingNetworks.get(0);
            if (network == AdNetwork.ADMOB) {
                loadAdMobNative(state);
            } else if (network == AdNetwork.FACEBOOK) {
                loadFacebookNative(state);
            } else if (network == AdNetwork.MOPUB) {
                loadMoPubNative(state);
            } else if (network == AdNetwork.ADMOST) {
                loadAdMostNative(state);
            } else if (network == AdNetwork.MAX) {
                loadMaxNative(state);
            }
            // Stamped only after the loader returns, so a synchronous failure chain has already
            // run through handleResult before this write.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * Used by the SDK callbacks. It forwards to handleResult, whose class lock serializes updates
     * from callbacks on any thread.
     */
    public static void onResult(boolean success, Object ad, AdSlot tag) {
        handleResult(success, ad, tag);
    }

    /**
     * Posts a RESULT-type AdLoadResultEvent whose AdLoadResult carries the success flag, the ad
     * (null on failure) and the requesting slot.
     */
    public static void dispatchResult(boolean success, Object ad, AdSlot tag) {
        AdLoadResult result = new AdLoadResult(success, ad);
        result.setSlot(tag);
        AdLoadResultEvent.Builder builder = new AdLoadResultEvent.Builder(AdLoadResultEvent.TaskType.RESULT);
        builder.setResult(result);
        EventHub.post(builder.build());
    }

    /**
     * Example with [FACEBOOK, MOPUB]: FACEBOOK fails, so it is removed, leaving [MOPUB], and MOPUB
     * is loaded. If MOPUB succeeds, the list is cleared and success with the MoPub native ad is
     * posted. If MOPUB fails, the list is empty and one failure with a null ad is posted.
     */
    public static void handleResult(boolean success, Object ad, AdSlot tag) {
        synchronized (NativeAdLoader.class) {
            if (success) {
                pendingNetworks.clear();
                lastLoadTime = 0;
                dispatchResult(success, ad, tag);
            } else {
                // Drop the failed network and fall back to the next one, if any.
                if (pendingNetworks.size() > 0) {
                    // Index removal, guarded so that a late failure after the list was cleared
                    // does not throw.
                    pendingNetworks.remove(0);
                }
                lastLoadTime = 0;
                if (pendingNetworks.size() > 0) {
                    loadNextNetwork(tag);
                } else {
                    pendingNetworks.clear();
                    dispatchResult(success, ad, tag);
                }
            }
        }
    }


    /**
     * Restarts the chain unless a load is pending and stamped within the last 10 seconds. Example:
     * with a stamp at 2,000,000 ms, a call at 2,009,999 returns early and a call at 2,010,000
     * rebuilds. When the call returns early, this call's slot receives no event.
     */
    public static void refreshNetworks(final AdSlot tag) {
        synchronized (NativeAdLoader.class) {
            if (pendingNetworks != null && pendingNetworks.size() > 0) {
                // A load started less than 10 seconds ago is still in progress.
                if (lastLoadTime != 0 && System.currentTimeMillis() < lastLoadTime + (10 * 1000)) {
                    return;
                }
                pendingNetworks.clear();
            }

            List<AdNetwork> networks = ItemSelector.selectNetworks(decode(""));
            if (networks != null && networks.size() > 0) {
                // Object removal of the first match of each of these three values. A null or empty
                // selection leaves the list empty, so loadNextNetwork starts nothing and no result
                // is posted.
                pendingNetworks.addAll(networks);
                pendingNetworks.remove(AdNetwork.UNSUPPORTED);
                pendingNetworks.remove(AdNetwork.RESERVED);
                pendingNetworks.remove(AdNetwork.DISABLED);
            }
            lastLoadTime = 0;
        }
        // Outside the synchronized block. loadNextNetwork takes the lock again on its own.
        loadNextNetwork(tag);

    }


    /**
     * Builds a Google Mobile Ads AdLoader for unified native ads with the application context. The
     * UnifiedNativeAd is posted on success, and the int-code onAdFailedToLoad overload reports
     * failure.
     */
    public static void loadAdMobNative(final AdSlot tag) {
        AdUnit config = selectUnit(placement, AdNetwork.ADMOB.getKey());
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, tag);
            return;
        }
        String adsId = config.getId();
        config.getSlot();
        // Test mode replaces only the id; a unit must still be configured for this network.
        if (AdSlotFilter.useTestUnits) {
            adsId = decode("");
        }

        AdRequest request = new AdRequest.Builder().build();
        AdLoader adLoader = new AdLoader.Builder(AdsInitializer.getApplication(), adsId).forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                DebugLog.logMessage(decode(""));
                onResult(true, unifiedNativeAd, tag);
            }
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                DebugLog.logMessage(decode(""));
                onResult(false, null, tag);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(2).build()).build();
        adLoader.loadAd(request);


    }


    /**
     * Loads an Audience Network NativeAd with the application context. onAdLoaded posts the
     * NativeAd instance created here, not the callback argument. Clicks and impressions are not
     * reported.
     */
    public static void loadFacebookNative(final AdSlot state) {
        AdUnit config = selectUnit(placement, AdNetwork.FACEBOOK.getKey());
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }

        if (AdSlotFilter.facebookDebugBuild) {
            AdSettings.setDebugBuild(true);
        }
        String adsId = config.getId();
        final NativeAd nativeAd = new NativeAd(AdsInitializer.getApplication(), adsId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                DebugLog.logMessage(decode("") + adError.getErrorCode());
                onResult(false, null, state);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                DebugLog.logMessage(decode(""));
                onResult(true, nativeAd, state);


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }

    /**
     * Loads a MAX native ad into a MaxNativeAdView built from
     * AdNetworkSetup.createMaxBannerBinder. The result is a NativeAdHolder for the unit id rather
     * than the raw ad. Load failures post failure without logging.
     */
    public static void loadMaxNative(final AdSlot state) {
        AdUnit config = selectUnit(placement, AdNetwork.MAX.getKey());
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        String adsId = config.getId();

        MaxNativeAdLoader nativeAdLoader = new MaxNativeAdLoader(adsId, AdsInitializer.getApplication());

        final NativeAdHolder nativeAdHolder = new NativeAdHolder(adsId);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
                // Clicks are passed on to the holder's click listener only when one has been set
                // on it.
                if (nativeAdHolder != null && nativeAdHolder.getClickListener() != null) {
                    nativeAdHolder.getClickListener().onClick(ad);
                }
            }

            @Override
            public void onNativeAdLoadFailed(String s, MaxError maxError) {
                super.onNativeAdLoadFailed(s, maxError);
                onResult(false, null, state);
            }

            @Override
            public void onNativeAdLoaded(MaxNativeAdView maxNativeAdView, MaxAd ad) {
                super.onNativeAdLoaded(maxNativeAdView, ad);
                // The view is stored on the holder before the result is posted, so receivers get a
                // holder that already carries the loaded view.
                nativeAdHolder.setAdView(maxNativeAdView);
                onResult(true, nativeAdHolder, state);


            }
        });
        nativeAdLoader.loadAd(new MaxNativeAdView(AdNetworkSetup.createMaxBannerBinder(), AdsInitializer.getApplication()));
    }


    /**
     * MoPub native loading waits for MoPubInitializer, then builds MoPubNative with the
     * application context, so no resumed activity is required. The unit passes through
     * AdSlotFilter.overrideInterstitial first, and a null from it counts as having no unit.
     */
    public static void loadMoPubNative(final AdSlot state) {
        AdUnit config = AdSlotFilter.overrideInterstitial(selectUnit(placement, AdNetwork.MOPUB.getKey()));
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        final String adsId = config.getId();

        MoPubInitializer.initMoPub(adsId, new MoPubInitializer.InitCallback() {
            @Override
            public void onReady() {
                MoPubNative moPubNative = new MoPubNative(AdsInitializer.getApplication(), adsId, new MoPubNative.MoPubNativeNetworkListener() {
                    @Override
                    public void onNativeLoad(final com.mopub.nativeads.NativeAd nativeAd) {
                        onResult(true, nativeAd, state);
                    }

                    @Override
                    public void onNativeFail(final NativeErrorCode errorCode) {
                        onResult(false, null, state);
                    }
                });
                // Renderers are registered on this MoPubNative before makeRequest is called.
                AdNetworkSetup.registerBannerRenderers(moPubNative);
                // Requests exactly five assets: title, text, call-to-action text, main image and
                // icon image.
                EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE);
                Map<String, Object> localExtras = new HashMap<>();
                localExtras.put(decode(""), 0);
                // Local extras are set on the MoPubNative before the request is made.
                RequestParameters requestParameters = new RequestParameters.Builder().desiredAssets(desiredAssets).build();
                moPubNative.setLocalExtras(localExtras);
                moPubNative.makeRequest(requestParameters);
            }
        });
    }


    /**
     * Creates an AdMostView on the resumed activity with the AdMost binder from AdNetworkSetup and
     * loads it. onReady posts the AdMostView itself rather than the View it receives, and onFail
     * posts failure without logging.
     */
    public static void loadAdMostNative(final AdSlot state) {
        AdUnit config = selectUnit(placement, AdNetwork.ADMOST.getKey());
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        String adsId = config.getId();
        Activity activity = ActivityTracker.getResumedActivity();
        // The AdMostView needs an activity, so without a resumed one this network fails at once
        // and the next is tried.
        if (activity == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        final AdMostView adMostView = new AdMostView(activity, adsId, null, AdNetworkSetup.createAdMostBannerBinder());
        adMostView.setListener(new AdMostViewListener() {
            @Override
            public void onReady(String network, int adSpaceId, View view) {
                onResult(true, adMostView, state);
            }

            @Override
            public void onFail(int reason) {
                onResult(false, null, state);
            }

            @Override
            public void onClick(String network) {

            }
        });

        adMostView.load();


    }
}
