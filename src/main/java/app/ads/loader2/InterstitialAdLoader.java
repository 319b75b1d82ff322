/*
 * Loads one full-screen ad for a slot by trying an ordered list of ad networks in turn, until one
 * returns an ad or the list runs out. refreshNetworks fills the shared static pendingNetworks list
 * and starts the first load. loadNextNetwork picks a per-network loader from the head of that
 * list. The loaders report their outcome through onResult or handleResult, which either finishes
 * on success or drops the head and moves on. The final outcome, success with the ad object or
 * failure with null, is posted as an AdLoadResultEvent through EventHub. pendingNetworks and
 * lastLoadTime are shared by every caller and changed under the class lock.
 */
package app.ads.loader2;

import admost.sdk.AdMostInterstitial;
import admost.sdk.listener.AdMostAdListener;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.MoPubInitializer;
import app.ads.flags.AdSlotFilter;
import app.ads.loader2.AdUnitPool.AdUnit;
import app.cache.store.DebugLog;
import app.config.FullScreenAdReporter;
import app.events.EventHub;
import app.events.screen.AdLoadResult;
import app.events.screen.AdSlot;
import app.lifecycle.ActivityTracker;

import static app.ads.loader2.AdUnitPool.selectUnit;
import static app.res.Strings.decode;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdLoader {

    /**
     * Ordered queue of networks still to try for the current request, with index 0 the one being
     * loaded. refreshNetworks fills it, each failure removes one entry, and it is cleared on
     * success or when it runs out.
     */
    public static List<AdNetwork> pendingNetworks = new ArrayList<>();
    /**
     * Wall-clock milliseconds at which the head network's load was last issued, or 0 when no load
     * counts as running. refreshNetworks uses it to ignore a restart within 10 seconds of that
     * stamp.
     */
    public static long lastLoadTime = 0;
    /**
     * Placement key that every network loader in this class passes to selectUnit to pick that
     * network's ad unit.
     */
    public static final String placement = ConfigReader.lookupKey(decode(""));


    /**
     * Starts a load on the network at the head of pendingNetworks and does nothing when the list
     * is empty. An enum value with no branch here starts nothing but still stamps lastLoadTime.
     * The class lock is reentrant, so handleResult can call this from inside its own synchronized
     * block.
     */
    public static synchronized void loadNextNetwork(final AdSlot state) {
        if (pendingNetworks != null && pendingNetworks.size() > 0) {
            AdNetwork network = pendingNetworks.get(0);
            if (network == AdNetwork.ADMOB) {
                loadAppOpenAd(state);
            } else if (network == AdNetwork.FACEBOOK) {
                loadFacebookInterstitial(state);
            } else if (network == AdNetwork.MOPUB) {
                loadMoPubInterstitial(state);
            } else if (network == AdNetwork.MAX) {
                loadMaxInterstitial(state);
            } else if (network == AdNetwork.ADMOST) {
                loadAdMostInterstitial(state);
            }
            // The stamp is written after the loader call returns. A loader that fails
            // synchronously, with no ad unit or no resumed activity, has already gone through
            // handleResult and any fallback loads by this point.
            lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * Entry point for the SDK listener callbacks. It only forwards to handleResult, which takes
     * the class lock, so callbacks from any thread update pendingNetworks one at a time.
     */
    public static void onResult(boolean success, Object ad, AdSlot tag) {
        handleResult(success, ad, tag);
    }

    /**
     * Wraps the outcome in an AdLoadResult tagged with the requesting slot and posts it as a
     * RESULT-type AdLoadResultEvent. On failure the ad is null.
     */
    public static void dispatchResult(boolean success, Object ad, AdSlot tag) {
        AdLoadResult result = new AdLoadResult(success, ad);
        result.setSlot(tag);
        AdLoadResultEvent.Builder builder = new AdLoadResultEvent.Builder(AdLoadResultEvent.TaskType.RESULT);
        builder.setResult(result);
        EventHub.post(builder.build());
    }

    /**
     * Advances the fallback chain. Example with pendingNetworks [MAX, ADMOB]: MAX fails, so index
     * 0 is removed, leaving [ADMOB], and ADMOB is loaded. If ADMOB then succeeds, the list is
     * cleared and a success carrying its ad object is posted. If ADMOB fails, the list becomes
     * empty and a failure with a null ad is posted.
     */
    public static void handleResult(boolean success, Object ad, AdSlot tag) {
        synchronized (InterstitialAdLoader.class) {
            if (success) {
                pendingNetworks.clear();
                lastLoadTime = 0;
                dispatchResult(success, ad, tag);
            } else {
                // Drop the failed network and fall back to the next one, if any.
                if (pendingNetworks.size() > 0) {
                    // This is the index overload of remove. The size guard stops a failure that
                    // arrives after the list was already cleared from throwing
                    // IndexOutOfBoundsException.
                    pendingNetworks.remove(0);
                }
                // Reset so that a refreshNetworks call after the chain ends is not held off by the
                // 10-second window.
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
     * Starts a fresh request for the slot. If a list is already pending and its last load was
     * stamped under 10 seconds ago, the call returns without loading, and this call's slot gets no
     * result of its own. Otherwise the old list is discarded and rebuilt from ItemSelector.
     * Example: with lastLoadTime 1,000,000 ms, a call at 1,005,000 returns early, while a call at
     * 1,012,000 clears the list and restarts. A pending list with lastLoadTime 0 is always
     * rebuilt.
     */
    public static void refreshNetworks(final AdSlot tag) {
        synchronized (InterstitialAdLoader.class) {
            if (pendingNetworks != null && pendingNetworks.size() > 0) {
                // A load started less than 10 seconds ago is still in progress.
                if (lastLoadTime != 0 && System.currentTimeMillis() < lastLoadTime + (10 * 1000)) {
                    return;
                }
                pendingNetworks.clear();
            }

            List<AdNetwork> networks = ItemSelector.selectNetworks(decode(""));
            if (networks != null && networks.size() > 0) {
                // These are the object overload of remove, each dropping only the first matching
                // entry of UNSUPPORTED, RESERVED and DISABLED. With a null or empty selection the
                // list stays empty, so nothing loads and no result is posted.
                pendingNetworks.addAll(networks);
                pendingNetworks.remove(AdNetwork.UNSUPPORTED);
                pendingNetworks.remove(AdNetwork.RESERVED);
                pendingNetworks.remove(AdNetwork.DISABLED);
            }
            lastLoadTime = 0;
        }
        // Runs after the lock is released. loadNextNetwork takes the class lock again itself and
        // starts the head network.
        loadNextNetwork(tag);
    }

    /**
     * Requests an AppOpenAd in portrait orientation for the ADMOB unit chosen by selectUnit. The
     * loaded AppOpenAd itself is the object posted as the result.
     */
    public static void loadAppOpenAd(final AdSlot tag) {
        AdUnit config = selectUnit(placement, AdNetwork.ADMOB.getKey());
        if (config == null) {
            DebugLog.logMessage(decode(""));
            // With no unit for this network, fails at once, so handleResult moves to the next
            // network within this same call stack.
            handleResult(false, null, tag);
            return;
        }
        String adsId = config.getId();
        config.getSlot();
        // When test units are on, the configured id is swapped for a string-table id, but the
        // selectUnit check above must still pass first.
        if (AdSlotFilter.useTestUnits) {
            adsId = decode("");
        }

        final AdRequest request = new AdRequest.Builder().build();

        AppOpenAd.AppOpenAdLoadCallback loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        DebugLog.logMessage(decode(""));
                        onResult(true, ad, tag);

                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        DebugLog.logMessage(decode(""));
                        onResult(false, null, tag);
                    }

                };
        // Uses the application context, so this network needs no resumed activity, unlike the
        // ADMOST, MAX and MOPUB loaders.
        AppOpenAd.load(AdsInitializer.getApplication(), adsId, request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }


    /**
     * Builds an AdMostInterstitial on the resumed activity and loads it with refreshAd(false).
     * onReady reports the interstitial object as the result, onFail reports failure with its
     * reason logged, and the other listener methods do nothing.
     */
    public static void loadAdMostInterstitial(final AdSlot state) {
        AdUnit config = selectUnit(placement, AdNetwork.ADMOST.getKey());
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        String adsId = config.getId();
        config.getSlot();

        // The interstitial constructor below needs the resumed activity, so without one this
        // network is skipped and the next is tried.
        if (ActivityTracker.getResumedActivity() == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }

        final AdMostInterstitial adMostInterstitial = new AdMostInterstitial(ActivityTracker.getResumedActivity(), adsId, null);
        adMostInterstitial.setListener(new AdMostAdListener() {
            @Override
            public void onReady(String s, int i) {
                DebugLog.logMessage(decode(""));
                onResult(true, adMostInterstitial, state);
            }

            @Override
            public void onStatusChanged(int i) {

            }

            @Override
            public void onClicked(String s) {

            }

            @Override
            public void onComplete(String s) {

            }

            @Override
            public void onDismiss(String s) {

            }

            @Override
            public void onShown(String s) {

            }

            @Override
            public void onFail(int reason) {
                DebugLog.logMessage(decode("") + reason);
                onResult(false, null, state);
            }
        });
        adMostInterstitial.refreshAd(false);
    }


    /**
     * Loads an Audience Network InterstitialAd with the application context. Its listener also
     * forwards displays and clicks to FullScreenAdReporter. It is the only loader in this class
     * that reports those events.
     */
    public static void loadFacebookInterstitial(final AdSlot state) {

        AdUnit config = selectUnit(placement, AdNetwork.FACEBOOK.getKey());
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }

        // Debug-build mode is only switched on here, never off.
        if (AdSlotFilter.facebookDebugBuild) {
            AdSettings.setDebugBuild(true);
        }
        String adsId = config.getId();
        final InterstitialAd interstitialAd = new InterstitialAd(AdsInitializer.getApplication(), adsId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                FullScreenAdReporter.reportShown();
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                DebugLog.logMessage(decode("") + adError.getErrorCode());
                onResult(false, null, state);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                DebugLog.logMessage(decode(""));
                onResult(true, interstitialAd, state);
            }

            @Override
            public void onAdClicked(Ad ad) {
                FullScreenAdReporter.reportClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

        // The listener is attached through the load config, not a setter. onAdLoaded posts the
        // InterstitialAd instance rather than the callback's Ad argument.
        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }


    /**
     * Loads an AppLovin MAX interstitial on the resumed activity. The selected unit first passes
     * through AdSlotFilter.overrideBanner, and a null result from it is treated as having no unit.
     */
    public static void loadMaxInterstitial(final AdSlot state) {
        AdUnit config = AdSlotFilter.overrideBanner(selectUnit(placement, AdNetwork.MAX.getKey()));
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        String adsId = config.getId();
        config.getSlot();

        if (ActivityTracker.getResumedActivity() == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        final MaxInterstitialAd maxInterstitialAd = new MaxInterstitialAd(adsId, ActivityTracker.getResumedActivity());
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                DebugLog.logMessage(decode(""));
                onResult(true, maxInterstitialAd, state);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {

            }

            @Override
            public void onAdHidden(MaxAd ad) {

            }

            @Override
            public void onAdClicked(MaxAd ad) {

            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                DebugLog.logMessage(decode("") + error);
                onResult(false, null, state);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {

            }
        });
        maxInterstitialAd.loadAd();
    }

    /**
     * MoPub needs SDK setup before the interstitial can be created. The unit id goes to
     * MoPubInitializer, and the activity check, construction and load all happen in its onReady
     * callback. Failures inside that callback report through onResult, like the SDK listeners. The
     * unit passes through AdSlotFilter.overrideInterstitial before the null check.
     */
    public static void loadMoPubInterstitial(final AdSlot state) {
        AdUnit config = AdSlotFilter.overrideInterstitial(selectUnit(placement, AdNetwork.MOPUB.getKey()));
        if (config == null) {
            DebugLog.logMessage(decode(""));
            handleResult(false, null, state);
            return;
        }
        final String adsId = config.getId();
        config.getSlot();
        MoPubInitializer.initMoPub(adsId, new MoPubInitializer.InitCallback() {
            @Override
            public void onReady() {
                if (ActivityTracker.getResumedActivity() == null) {
                    DebugLog.logMessage(decode(""));
                    onResult(false, null, state);
                    return;
                }
                MoPubInterstitial moPubInterstitial = new MoPubInterstitial(ActivityTracker.getResumedActivity(), adsId);
                moPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(final MoPubInterstitial interstitial) {
                        DebugLog.logMessage(decode(""));
                        // The interstitial handed to this callback is the object posted as the
                        // result.
                        onResult(true, interstitial, state);
                    }

                    @Override
                    public void onInterstitialFailed(final MoPubInterstitial interstitial, final MoPubErrorCode errorCode) {
                        DebugLog.logMessage(decode("") + errorCode);
                        onResult(false, null, state);
                    }

                    @Override
                    public void onInterstitialShown(final MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(final MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(final MoPubInterstitial interstitial) {
                    }
                });
                moPubInterstitial.load();
            }
        });

    }
}
