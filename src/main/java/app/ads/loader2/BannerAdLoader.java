/*
 * Loads one banner for a slot by trying the configured ad networks in turn until one fills.
 * loadAds builds a shared queue of networks, and loadNext starts a load for the network at its
 * head. Every load reports back through onResult, which ends the run on success or drops the head
 * and tries the next network. Only the final outcome, a loaded view or a failure, is published as
 * an AdLoadResultEvent through dispatchResult. The queue and lastLoadTime are static and guarded
 * by the class lock, so all slots share one run, and a new run is refused while a recent one is
 * under way.
 */
package app.ads.loader2;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import app.res.Strings;
import app.cache.store.DebugLog;
import app.events.screen.AdLoadResult;
import app.events.screen.AdSlot;
import app.ads.flags.AdSlotFilter;
import app.ads.bootstrap.AdsInitializer;
import app.ads.bootstrap.MoPubInitializer;
import app.lifecycle.ActivityTracker;

import java.util.ArrayList;
import java.util.List;

public class BannerAdLoader {
    /**
     * Networks still to try in the current run; index 0 is the one loading now.
     */
    public static List<AdNetwork> networkQueue = new ArrayList<>();
    /**
     * Time in ms when loadNext last started a load, or 0 after a result; loadAds uses it to tell a
     * live run from a stale one.
     */
    public static long lastLoadTime = 0;
    /**
     * Placement key passed to AdUnitPool for every network, looked up once when the class is
     * loaded.
     */
    public static final String placement = ConfigReader.lookupKey(Strings.decode(""));

    public static void loadAds(AdSlot state) {
        synchronized (BannerAdLoader.class) {
            if (networkQueue != null && networkQueue.size() > 0) {
                long currentTime = System.currentTimeMillis();
                // A run counts as live for 10 s after its last load start. Example: lastLoadTime
                // 1,000,000 and now 1,005,000 is 5,000 ms, so the call returns and this request is
                // dropped; at 1,010,000 or later, or with lastLoadTime 0, the old queue is cleared
                // and a new run begins.
                if (lastLoadTime == 0 || currentTime >= lastLoadTime + 10000) networkQueue.clear();
                else return;
            }
            // When the selector gives null or an empty list, the queue stays empty, loadNext does
            // nothing and no result event is sent for this slot.
            List<AdNetwork> availableNetworks = ItemSelector.selectNetworks(Strings.decode(""));
            if (availableNetworks != null && availableNetworks.size() > 0) {
                networkQueue.addAll(availableNetworks);
                // List.remove(Object) drops only the first occurrence of each of these networks.
                networkQueue.remove(AdNetwork.UNITY);
                networkQueue.remove(AdNetwork.VUNGLE);
                networkQueue.remove(AdNetwork.IRONSOURCE);
            }
            lastLoadTime = 0;
        }
        // Called after leaving the block; loadNext takes the same class lock itself because it is
        // static synchronized.
        loadNext(state);
    }

    // Pick up next network
    public static synchronized void loadNext(AdSlot state) {
        if (networkQueue == null || networkQueue.size() <= 0) return;
        final AdNetwork currentNetwork = networkQueue.get(0);
        // Only ADMOB, FACEBOOK, MOPUB and APPLOVIN start a load. Any other network at the head
        // starts nothing and reports no result, yet lastLoadTime is still stamped below, so the
        // queue is kept until the 10 s window in loadAds runs out.
        if (currentNetwork == AdNetwork.ADMOB) loadAdMobBanner(state);
        else if (currentNetwork == AdNetwork.FACEBOOK) loadFacebookBanner(state);
        else if (currentNetwork == AdNetwork.MOPUB) loadMoPubBanner(state);
        else if (currentNetwork == AdNetwork.APPLOVIN) loadAppLovinBanner(state);
        // Stamped after the load call returns, even when that load already failed at once through
        // onResult; with an empty queue, loadAds does not consult the stamp.
        lastLoadTime = System.currentTimeMillis();
    }

    /**
     * Entry point for the SDK listeners; it runs onResult on whatever thread the callback arrives
     * on.
     */
    public static void postResult(boolean success, Object ad, AdSlot state) {
        onResult(success, ad, state);
    }

    // Event handler: success or fail
    public static void onResult(final boolean success, final Object ad, AdSlot state) {
        // Also entered from inside loadNext when a unit is missing; the lock is reentrant, so that
        // nested call goes through, and the failure chain recurses at most once per queued
        // network.
        synchronized (BannerAdLoader.class) {
            if (success) { // Clear queue if success
                networkQueue.clear();
                lastLoadTime = 0;
                dispatchResult(success, ad, state);
            } else { // Remove failed from the queue
                // Assumes the head is the network that just reported, since loads run one at a
                // time.
                if (networkQueue.size() > 0) networkQueue.remove(0);
                lastLoadTime = 0;
                // Example: with queue [ADMOB, FACEBOOK] and an AdMob failure, ADMOB is removed and
                // FACEBOOK is loaded; if FACEBOOK then fails, the queue is empty and a single
                // failure with a null ad is dispatched.
                if (networkQueue.size() > 0) loadNext(state);
                else {
                    networkQueue.clear();
                    dispatchResult(success, ad, state);
                }
            }
        }
    }

    // Publishes the load result together with the loaded view, if any
    public static void dispatchResult(boolean success, Object ad, AdSlot state) {
        // The slot travels inside the result so the receiver can match the view to its slot.
        AdLoadResult result = new AdLoadResult(success, ad);
        result.setSlot(state);
        AdLoadResultEvent.Builder builder = new AdLoadResultEvent.Builder(AdLoadResultEvent.TaskType.RESULT);
        builder.setResult(result);
        EventDispatcher.post(builder.build());
    }

    public static void loadAdMobBanner(AdSlot state) {
        // A null unit counts as a failure of this network, so the run moves on to the next one at
        // once.
        final AdUnitPool.AdUnit adUnit = AdUnitPool.selectUnit(placement, AdNetwork.ADMOB.getKey());
        if (adUnit == null) {
            DebugLog.logMessage(Strings.decode(""));
            onResult(false, null, state);
            return;
        }
        String unitId = adUnit.getId();
        String adSize = adUnit.getSlot();
        // With useTestUnits on, only the id is replaced; the pool's size name is still used.
        if (AdSlotFilter.useTestUnits) unitId = Strings.decode("");
        AdRequest adRequest = new AdRequest.Builder().build();
        // Built on the application kept by AdsInitializer, so AdsInitializer.init must have run
        // before this load.
        final AdView adView = new AdView(AdsInitializer.getApplication());
        AdSize admobSize = toAdMobSize(adSize);
        AdListener listener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                DebugLog.logMessage(Strings.decode(""));
                postResult(false, null, state);
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.logMessage(Strings.decode(""));
                // The view itself is the loaded ad handed on in the result; a failure passes null.
                postResult(true, adView, state);
            }
        };
        adView.setAdUnitId(unitId);
        adView.setAdSize(admobSize);
        adView.setAdListener(listener);
        adView.loadAd(adRequest);
    }

    public static void loadFacebookBanner(AdSlot state) {
        final AdUnitPool.AdUnit adUnit = AdUnitPool.selectUnit(placement, AdNetwork.FACEBOOK.getKey());
        if (adUnit == null) {
            DebugLog.logMessage(Strings.decode(""));
            onResult(false, null, state);
            return;
        }
        // This only ever switches debug mode on; clearing the flag later does not switch it off
        // here.
        if(AdSlotFilter.facebookDebugBuild) {
            AdSettings.setDebugBuild(true);
        }
        final String unitId = adUnit.getId();
        String adSize = adUnit.getSlot();
        com.facebook.ads.AdSize facebookSize = toFacebookAdSize(adSize);
        final com.facebook.ads.AdView adView = new com.facebook.ads.AdView(AdsInitializer.getApplication(), unitId, facebookSize);
        com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                DebugLog.logMessage(Strings.decode("") + adError.getErrorCode());
                postResult(false, null, state);
            }
            @Override
            public void onAdLoaded(Ad ad) {
                DebugLog.logMessage(Strings.decode(""));
                postResult(true, adView, state);
            }
            @Override public void onAdClicked(Ad ad) {}
            @Override public void onLoggingImpression(Ad ad) {}
        };
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(listener).build());
    }

    public static void loadAppLovinBanner(AdSlot state) {
        AdUnitPool.AdUnit adUnit = AdUnitPool.selectUnit(placement, AdNetwork.APPLOVIN.getKey());
        // A unit set in AdSlotFilter takes the pool's place, and also stands in when the pool has
        // none.
        adUnit = AdSlotFilter.overrideBanner(adUnit);
        if (adUnit == null) {
            DebugLog.logMessage(Strings.decode(""));
            onResult(false, null, state);
            return;
        }
        final String unitId = adUnit.getId();
        // MaxAdView is built with the resumed activity; with none in front, the network is counted
        // as failed at once.
        if(ActivityTracker.getResumedActivity() == null) {
            DebugLog.logMessage(Strings.decode(""));
            onResult(false, null, state);
            return;
        }
        final MaxAdView adView = new MaxAdView(unitId, ActivityTracker.getResumedActivity());
        // Full width and 80 dp tall, converted with the device density.
        adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPixels(AdsInitializer.getApplication(), 80)));
        MaxAdViewAdListener listener = new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(final MaxAd maxAd) {
                DebugLog.logMessage(Strings.decode(""));
                postResult(true, adView, state);
            }
            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                DebugLog.logMessage(Strings.decode("") + error);
                postResult(false, null, state);
            }
            @Override public void onAdClicked(final MaxAd ad) {}
            @Override public void onAdExpanded(final MaxAd ad) {}
            @Override public void onAdCollapsed(final MaxAd ad) {}
            @Override public void onAdHidden(final MaxAd ad) {}
            @Override public void onAdDisplayed(final MaxAd ad) {}
            @Override public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {}

        };
        adView.setListener(listener);
        adView.loadAd();
    }

    public static void loadMoPubBanner(AdSlot state) {
        AdUnitPool.AdUnit adUnit = AdUnitPool.selectUnit(placement, AdNetwork.MOPUB.getKey());
        adUnit = AdSlotFilter.overrideInterstitial(adUnit);
        if (adUnit == null) {
            DebugLog.logMessage(Strings.decode(""));
            onResult(false, null, state);
            return;
        }
        final String unitId = adUnit.getId();
        // The view is created and loaded only inside onReady; initMoPub calls it before returning.
        MoPubInitializer.initMoPub(unitId, new MoPubInitializer.InitCallback() {
            @Override
            public void onReady() {
                final MoPubView adView = new MoPubView(AdsInitializer.getApplication());
                adView.setAdUnitId(unitId);
                adView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dpToPx(AdsInitializer.getApplication(), 80)));
                adView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(@NonNull MoPubView banner) {
                        DebugLog.logMessage(Strings.decode(""));
                        postResult(true, adView, state);
                    }
                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        DebugLog.logMessage(Strings.decode("") + errorCode);
                        postResult(false, null, state);
                    }
                    @Override public void onBannerClicked(MoPubView banner) {}
                    @Override public void onBannerExpanded(MoPubView banner) {}
                    @Override public void onBannerCollapsed(MoPubView banner) {}
                });
                adView.loadAd();
            }
        });
    }

    public static int dpToPx(Context context, int dp) {
        return dpToPixels(context, dp);
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 25 dp at density 1.5 is 37.5,
     * plus 0.5 gives 38.0, so 38 px.
     */
    public static int dpToPixels(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * Matches the size name by hash first and equals second, as a string switch does; adSize must
     * be non-null because hashCode is called on it.
     */
    public static com.facebook.ads.AdSize toFacebookAdSize(String adSize) {
        // String switch over encoded size names
        int hashCode = adSize.hashCode();
        int sizeIndex = -1;
        if (hashCode == -1396342996) {
            if (adSize.equals(Strings.decode(""))) sizeIndex = 0;
        } else if (hashCode == -1078030475) {
            if (adSize.equals(Strings.decode(""))) sizeIndex = 2;
        } else if (hashCode == -793214366) {
            if (adSize.equals(Strings.decode(""))) sizeIndex = 1;
        }
        // Indexes 0 and 1 both give the 50-high banner and only index 2 gives the 250-high
        // rectangle; names that match nothing also get the 50-high banner.
        switch (sizeIndex) {
            case 0:
                return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
            case 2:
                return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
            case 1:
            default:
                return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
        }
    }

    /**
     * Uses the same hash values and index numbering as toFacebookAdSize, so one size name picks
     * the matching size for both networks; names that match nothing give BANNER.
     */
    public static AdSize toAdMobSize(String adSize) {
        // String switch over encoded size names
        int hashCode = adSize.hashCode();
        int sizeIndex = -1;
        if (hashCode == -1396342996) {
            if (adSize.equals(Strings.decode(""))) sizeIndex = 0;
        } else if (hashCode == -1078030475) {
            if (adSize.equals(Strings.decode(""))) sizeIndex = 2;
        } else if (hashCode == -793214366) {
            if (adSize.equals(Strings.decode(""))) sizeIndex = 1;
        }
        switch (sizeIndex) {
            case 0:
                return AdSize.BANNER;
            case 1:
                return AdSize.SMART_BANNER;
            case 2:
                return AdSize.MEDIUM_RECTANGLE;
            default:
                return AdSize.BANNER;
        }
    }
}
