/*
 * Loads one native ad for a slot by trying ad networks in order and falling through to the next
 * one on failure. start fills networkQueue from ItemSelector, minus ADMOST, MAX and APPLOVIN.
 * loadNext then dispatches on the head of the queue to the AdMob, Facebook or MoPub loader. Each
 * loader takes a unit from AdUnitPool and reports back through reportResult to advance. On
 * success, advance clears the queue and posts the result; on failure it drops the head and either
 * loads the next network or posts the failure. networkQueue and lastLoadTime are shared, and every
 * change to them happens under the class lock.
 */
package app.ads.loader2;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;

import app.ads.bootstrap.AdNetworkSetup;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.MoPubInitializer;
import app.ads.flags.AdSlotFilter;
import app.cache.store.DebugLog;
import app.events.screen.AdLoadResult;
import app.events.screen.AdSlot;
import app.res.Strings;

public class AdWaterfall {

    /**
     * The head is the network currently being tried; an empty list means no waterfall is running.
     */
    public static List<AdNetwork> networkQueue = new ArrayList<>();
    /**
     * Zero means no load has been started for the current queue head.
     */
    public static long lastLoadTime = 0;
    /**
     * Looked up once at class initialisation and used as the placement for every unit lookup
     * below.
     */
    public static final String placement = ConfigReader.lookupKey(
            Strings.decode(""));

    /**
     * Only ADMOB, FACEBOOK and MOPUB have loaders here. The timestamp is still set for any
     * non-empty queue.
     */
    public synchronized static void loadNext(final AdSlot state) {

        if (networkQueue != null && networkQueue.size() > 0) {
            AdNetwork nextNetwork = networkQueue.get(0);
            if (nextNetwork == AdNetwork.ADMOB) {
                loadAdMob(state);
            } else if (nextNetwork == AdNetwork.FACEBOOK) {
                loadFacebookAd(state);
            } else if (nextNetwork == AdNetwork.MOPUB) {
                loadMoPubAd(state);
            }
            // start compares this against the current time to decide whether a queued run is still
            // in progress.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    public static void reportResult(boolean isSuccess, Object loadResult, AdSlot state) {
        advance(isSuccess, loadResult, state);
    }

    /**
     * loadResult is the network's ad object on success and null on failure. It is wrapped with the
     * slot and posted as a RESULT event.
     */
    public static void deliverResult(boolean isSuccess, Object loadResult, AdSlot state) {
        AdLoadResult result = new AdLoadResult(isSuccess, loadResult);
        result.setSlot(state);
        AdLoadResultEvent event = new AdLoadResultEvent.Builder(AdLoadResultEvent.TaskType.RESULT)
                .setResult(result)
                .build();
        EventDispatcher.post(event);
    }

    /**
     * Uses the same lock as the synchronized static methods, so the nested loadNext call re-enters
     * it without blocking.
     */
    public static void advance(boolean isSuccess, Object loadResult, AdSlot state) {
        synchronized (AdWaterfall.class) {
            // Clearing the queue makes the next start build a fresh one.
            if (isSuccess) {
                networkQueue.clear();
                lastLoadTime = 0;
                deliverResult(isSuccess, loadResult, state);
                return;
            }

            // The size check keeps remove(0) from throwing if the queue was already emptied.
            if (networkQueue.size() > 0) {
                networkQueue.remove(0);
            }
            lastLoadTime = 0;
            // Example: with the queue [FACEBOOK, ADMOB], a Facebook failure leaves [ADMOB] and
            // AdMob is tried. If that also fails, the queue is empty and a single failure result
            // is posted.
            if (networkQueue.size() > 0) {
                loadNext(state);
            } else {
                networkQueue.clear();
                deliverResult(isSuccess, loadResult, state);
            }
        }
    }

    public static void start(AdSlot state) {
        synchronized (AdWaterfall.class) {
            if (networkQueue != null && networkQueue.size() > 0) {
                // A run started within the last 10 seconds is left alone. Example: lastLoadTime
                // 1000 ms and now 8000 ms gives 8000 < 11000, so it returns. At 12000 ms the old
                // queue is cleared and rebuilt.
                if (lastLoadTime == 0 || System.currentTimeMillis() >= (lastLoadTime + 10 * 1000)) {
                    networkQueue.clear();
                } else {
                    return;
                }
            }

            // Refresh the queue
            List<AdNetwork> networks = ItemSelector.selectNetworks(Strings.decode(""));
            if (networks != null && networks.size() > 0) {
                networkQueue.addAll(networks);
                // List.remove(Object) drops only the first occurrence of each of these networks.
                networkQueue.remove(AdNetwork.ADMOST);
                networkQueue.remove(AdNetwork.MAX);
                networkQueue.remove(AdNetwork.APPLOVIN);
            }

            lastLoadTime = 0;
        }
        // Called outside the block because loadNext takes the lock itself. If the selector
        // returned no networks, the queue stays empty, nothing loads and no result is posted.
        loadNext(state);
    }

    /**
     * With no unit for AdMob, the waterfall moves to the next network at once instead of issuing a
     * request.
     */
    public static void loadAdMob(final AdSlot state) {
        AdUnitPool.AdUnit adUnit = AdUnitPool.selectUnit(placement,
                AdNetwork.ADMOB.getKey());
        if (adUnit == null) {
            DebugLog.logMessage(Strings.decode(""));
            advance(false, null, state);
            return;
        }

        String admobId = adUnit.getId();
        adUnit.getSlot();
        // When the filter flag is set, the configured id is replaced by a decoded test id.
        if (AdSlotFilter.useTestUnits) {
            admobId = Strings.decode("");
        }

        AdRequest adRequest = new AdRequest.Builder().build();

        AdLoader adLoader = new AdLoader.Builder(AdsInitializer.getApplication(), admobId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        DebugLog.logMessage(Strings.decode(""));
                        // These callbacks arrive after loadAdMob has returned, so advancing the
                        // waterfall happens asynchronously.
                        reportResult(true, unifiedNativeAd, state);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        DebugLog.logMessage(Strings.decode(""));
                        reportResult(false, null, state);
                    }
                }).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(2).build())
                .build();

        adLoader.loadAd(adRequest);
    }

    public static void loadFacebookAd(final AdSlot state) {
        AdUnitPool.AdUnit adUnit = AdUnitPool.selectUnit(placement,
                AdNetwork.FACEBOOK.getKey());
        if (adUnit == null) {
            DebugLog.logMessage(Strings.decode(""));
            advance(false, null, state);
            return;
        }

        // Debug-build mode is only switched on here, never off.
        if (AdSlotFilter.facebookDebugBuild) {
            AdSettings.setDebugBuild(true);
        }

        String facebookId = adUnit.getId();
        // Declared final so the listener can report this same object on success.
        final NativeAd nativeAd = new NativeAd(AdsInitializer.getApplication(), facebookId);
        NativeAdListener adListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                DebugLog.logMessage(Strings.decode("") + adError.getErrorCode());
                reportResult(false, null, state);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                DebugLog.logMessage(Strings.decode(""));
                reportResult(true, nativeAd, state);
            }

            // Clicks, impressions and media downloads do not affect the waterfall.
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };

        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(adListener)
                .build();
        nativeAd.loadAd(loadAdConfig);
    }

    public static void loadMoPubAd(final AdSlot state) {
        AdUnitPool.AdUnit adUnit = AdUnitPool.selectUnit(placement,
                AdNetwork.MOPUB.getKey());

        // The filter may replace the unit or turn it into null, so the null check comes after it.
        adUnit = AdSlotFilter.overrideInterstitial(adUnit);

        if (adUnit == null) {
            DebugLog.logMessage(Strings.decode(""));
            advance(false, null, state);
            return;
        }

        final String mopubId = adUnit.getId();
        // The ad is only built and requested inside onReady, after MoPub initialisation for this
        // id completes.
        MoPubInitializer.initMoPub(mopubId, new MoPubInitializer.InitCallback() {
            @Override
            public void onReady() {
                MoPubNative moPubNative = new MoPubNative(AdsInitializer.getApplication(), mopubId,
                        new MoPubNative.MoPubNativeNetworkListener() {
                            @Override
                            public void onNativeLoad(com.mopub.nativeads.NativeAd loadedAd) {
                                DebugLog.logMessage(Strings.decode(""));
                                reportResult(true, loadedAd, state);
                            }

                            @Override
                            public void onNativeFail(NativeErrorCode errorCode) {
                                DebugLog.logMessage(Strings.decode("") + String.valueOf(errorCode.getIntCode()));
                                reportResult(false, null, state);
                            }
                        });
                // Renderers are registered on the MoPubNative instance before makeRequest is
                // called.
                AdNetworkSetup.registerBannerRenderers(moPubNative);

                EnumSet<RequestParameters.NativeAdAsset> assets = EnumSet.of(
                        RequestParameters.NativeAdAsset.TITLE,
                        RequestParameters.NativeAdAsset.TEXT,
                        RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                        RequestParameters.NativeAdAsset.MAIN_IMAGE,
                        RequestParameters.NativeAdAsset.ICON_IMAGE);

                HashMap<String, Object> localExtras = new HashMap<>();
                localExtras.put(Strings.decode(""), 0);
                RequestParameters requestParameters = new RequestParameters.Builder()
                        .desiredAssets(assets)
                        .build();
                // Local extras must be set on the instance before the request that should carry
                // them.
                moPubNative.setLocalExtras(localExtras);
                moPubNative.makeRequest(requestParameters);
            }
        });
    }
}
