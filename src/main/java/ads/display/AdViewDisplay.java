/*
 * Places a loaded banner view into the container that an ad slot points to, and reports the
 * outcome as a PLAIN show-result event. showAd reads the slot's data and root reference and picks
 * a per-network method by the data's runtime type. Each of those methods checks its inputs, clears
 * the target container, detaches the view from its current parent and attaches it, then calls
 * postResult. All state lives in public static fields that each call overwrites, so they hold only
 * the values from the most recent attempt.
 */
package ads.display;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.mopub.mobileads.MoPubView;

import app.cache.store.DebugLog;
import app.events.EventHub;
import app.events.screen.AdShowResult;
import app.events.screen.AdSlot;
import app.res.Strings;

public class AdViewDisplay {

    ////normal view
    public static FrameLayout container;
    /**
     * Written by showAdView and read back by addViewToContainer, which uses these fields rather
     * than its arguments.
     */
    public static View adView;
    public static android.widget.FrameLayout.LayoutParams layoutParams;
    /**
     * Success flag of the last postResult call; the slot field below holds the slot from that same
     * call.
     */
    public static boolean shown = false;
    public static AdSlot slot;
    public static AdSlot currentAd;
    /**
     * Set by showAd from the slot's data; its runtime type decides which network method runs.
     */
    public static Object adInstance;
    public static FrameLayout currentContainer;

    /**
     * Last result built by postResult, kept after the event is posted.
     */
    public static AdShowResult result;

    //banners
    public static AdSlot googleSlot;
    /**
     * Per-network fields are assigned on entry to the matching show method, before any null check,
     * so after a failure they may hold null.
     */
    public static AdView googleAdView;
    /**
     * Previous parent of the Google view, recorded only when the view was attached somewhere.
     */
    public static ViewParent googleParent;
    public static FrameLayout googleContainer;

    public static AdSlot facebookSlot;
    public static com.facebook.ads.AdView facebookAdView;
    public static ViewParent facebookParent;
    public static FrameLayout facebookContainer;

    public static AdSlot mopubSlot;
    public static MoPubView mopubView;
    public static ViewParent mopubParent;
    public static FrameLayout mopubContainer;



    public static AdSlot applovinSlot;
    public static MaxAdView applovinView;
    public static ViewParent applovinParent;
    /**
     * Typed ViewGroup rather than FrameLayout, matching the parameter of showApplovinAd.
     */
    public static ViewGroup applovinContainer;

    /**
     * Stores the container and view first because addViewToContainer dereferences the static
     * fields; without these assignments it would use stale or null values.
     */
    public static void showAdView(FrameLayout container, View adView) {
        AdViewDisplay.container = container;
        AdViewDisplay.adView = adView;

        // The view spans the container's width and wraps its height; addViewToContainer then adds
        // CENTER gravity to this same object.
        layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        addViewToContainer(AdViewDisplay.container, AdViewDisplay.adView, layoutParams);
    }

    /**
     * The slot may be null when showAd rejects a missing slot, so the event can carry a null slot.
     */
    public static void postResult(boolean success, AdSlot slot) {
        shown = success;
        AdViewDisplay.slot = slot;

        AdViewDisplay.result = new AdShowResult(shown);
        AdViewDisplay.result.setSlot(AdViewDisplay.slot);

        AdShowResultEvent.Builder builder = new AdShowResultEvent.Builder(AdShowResultEvent.RequestType.PLAIN);

        builder.setResult(AdViewDisplay.result);

        EventHub.post(builder.build());
    }

    // Uses the stored container, view and layout params rather than the arguments.
    public static void addViewToContainer(FrameLayout container, View adView, FrameLayout.LayoutParams layoutParams) {
        // Mutates the shared params object, so the gravity also applies to any earlier reference
        // to it.
        AdViewDisplay.layoutParams.gravity = Gravity.CENTER;

        // Clearing first leaves the container holding only this ad view.
        AdViewDisplay.container.removeAllViews();
        AdViewDisplay.container.addView(AdViewDisplay.adView, AdViewDisplay.layoutParams);
    }

    /**
     * Entry point for banners: validates the slot, then dispatches by data type.
     */
    public static void showAd(AdSlot currentAd) {
        AdViewDisplay.currentAd = currentAd;

        // The null check on currentAd comes first so the getter calls after it cannot be made on
        // null.
        if (AdViewDisplay.currentAd == null
                || AdViewDisplay.currentAd.getRootRef() == null
                || AdViewDisplay.currentAd.getData() == null) {
            postResult(false, AdViewDisplay.currentAd);
            return;
        }

        AdViewDisplay.adInstance = AdViewDisplay.currentAd.getData();
        // The value from get() may be null; each network method rejects a null container with a
        // failure result.
        AdViewDisplay.currentContainer = AdViewDisplay.currentAd.getRootRef().get();

        // Data of any other type falls through without posting a result.
        if (AdViewDisplay.adInstance instanceof com.google.android.gms.ads.AdView) {
            showGoogleAd((AdView) AdViewDisplay.adInstance, AdViewDisplay.currentContainer, AdViewDisplay.currentAd);
        } else if (AdViewDisplay.adInstance instanceof com.facebook.ads.AdView) {
            showFacebookAd((com.facebook.ads.AdView) AdViewDisplay.adInstance, AdViewDisplay.currentContainer, AdViewDisplay.currentAd);
        } else if (AdViewDisplay.adInstance instanceof MoPubView) {
            showMopubAd((MoPubView) AdViewDisplay.adInstance, AdViewDisplay.currentContainer, AdViewDisplay.currentAd);
        } else if (AdViewDisplay.adInstance instanceof com.applovin.mediation.ads.MaxAdView) {
            showApplovinAd((MaxAdView) AdViewDisplay.adInstance, AdViewDisplay.currentContainer, AdViewDisplay.currentAd);
        }

    }

    public static void showGoogleAd(AdView object, FrameLayout container, AdSlot ad) {
        googleAdView = object;
        googleContainer = container;
        googleSlot = ad;

        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, googleSlot);
            return;
        }

        if (container == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, googleSlot);
            return;
        }

        // A View can have only one parent and addView throws if it already has one, so the old
        // parent is detached before showAdView attaches the view.
        googleContainer.removeAllViews();

        if (googleAdView.getParent() != null) {
            googleParent = googleAdView.getParent();

            // Only a FrameLayout parent is detached here.
            if (googleParent instanceof FrameLayout) {
                ((FrameLayout) googleParent).removeView(googleAdView);
            }
        }

        // Success is posted only after the view has been added to the container.
        showAdView(googleContainer, googleAdView);
        postResult(true, googleSlot);
    }

    public static void showFacebookAd(com.facebook.ads.AdView object, FrameLayout container, AdSlot ad) {
        facebookAdView = object;
        facebookContainer = container;
        facebookSlot = ad;

        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, facebookSlot);
            return;
        }

        if (container == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, facebookSlot);
            return;
        }

        // An invalidated Facebook banner is reported as a failure before the container is cleared,
        // so the container keeps its previous content.
        if(facebookAdView.isAdInvalidated()){
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, facebookSlot);
            return;
        }

        facebookContainer.removeAllViews();

        if (facebookAdView.getParent()!=null)
        {
            facebookParent = facebookAdView.getParent();

            if(facebookParent instanceof FrameLayout){
                ((FrameLayout) facebookParent).removeView(facebookAdView);
            }
        }

        showAdView(facebookContainer, facebookAdView);
        postResult(true, facebookSlot);
    }

    /**
     * Skips showAdView and adds the view directly, so the container's default layout params apply,
     * no centering gravity is set and the shared container and adView fields are not updated.
     */
    public static void showApplovinAd(MaxAdView object, ViewGroup container, AdSlot ad) {
        applovinView = object;
        applovinContainer = container;
        applovinSlot = ad;

        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, applovinSlot);
            return;
        }

        if (container == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, applovinSlot);
            return;
        }

        applovinContainer.removeAllViews();

        if (applovinView.getParent()!=null)
        {
            applovinParent = applovinView.getParent();

            // Accepts any ViewGroup parent, unlike the FrameLayout-only check in the other network
            // methods.
            if(applovinParent instanceof ViewGroup){
                ((ViewGroup) applovinParent).removeView(applovinView);
            }
        }

        applovinContainer.addView(applovinView);

        postResult(true, applovinSlot);
    }

    /**
     * Follows the same steps as showGoogleAd: validate, clear the container, detach from the old
     * parent, attach through showAdView, then post the result.
     */
    public static void showMopubAd(MoPubView object, FrameLayout container, AdSlot ad) {
        mopubView = object;
        mopubContainer = container;
        mopubSlot = ad;

        if (object == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, mopubSlot);
            return;
        }

        if (container == null) {
            DebugLog.logMessage(Strings.decode(""));
            postResult(false, mopubSlot);
            return;
        }

        mopubContainer.removeAllViews();

        if (mopubView.getParent() != null) {
            mopubParent = mopubView.getParent();

            if (mopubParent instanceof FrameLayout) {
                ((FrameLayout) mopubParent).removeView(mopubView);
            }

        }

        showAdView(mopubContainer, mopubView);
        postResult(true, mopubSlot);
    }
}
