/*
 * Loads fonts from the app's assets by an integer style and keeps one Typeface per style in a map.
 * It also passes interstitial and banner ad loading on to their loaders.
 */
package app.battery.flash

import android.graphics.Typeface
import android.view.View
import android.widget.FrameLayout
import app.ads.bootstrap.BannerLoader
import app.ads.bootstrap.InterstitialLoader
import app.ads.bootstrap.OnShownTask
import com.calvetec.magnifier.flashlgiht.pro.base.BaseApplication

object TypefaceCache {

    private val typefaceCache = HashMap<Int, Typeface>()

    /**
     * Creates a new Typeface on every call, without the cache; getTypeface is the caching path.
     */
    fun createTypeface(itemTextStyle: Int): Typeface {
        val mTypeface: Typeface
        // Style 0 gives RobotoSlab-Medium and 1 gives RobotoSlab-Bold. Any other value, for
        // example 2 or -1, gives RacingSansOne-Regular.
        if (itemTextStyle == 0) {
            mTypeface =
                Typeface.createFromAsset(
                    BaseApplication.getInstance().assets,
                    "RobotoSlab-Medium.ttf"
                )
        } else if (itemTextStyle == 1) {
            mTypeface =
                Typeface.createFromAsset(
                    BaseApplication.getInstance().assets,
                    "RobotoSlab-Bold.ttf"
                )
        } else {
            mTypeface =
                Typeface.createFromAsset(
                    BaseApplication.getInstance().assets,
                    "RacingSansOne-Regular.ttf"
                )
        }
        return mTypeface
    }

    fun getTypeface(itemTextStyle: Int): Typeface {
        // On a miss the font is created and stored under its key. Styles 2 and 5 map to the same
        // font but are cached as separate Typeface objects.
        return typefaceCache[itemTextStyle] ?: createTypeface(itemTextStyle).also {
            typefaceCache[itemTextStyle] = it
        }
    }

    fun loadInterstitial() {
        InterstitialLoader.loadInterstitial()
    }

    fun showAd(adWrapper: FrameLayout) {
        // The banner container is left as the caller set it and made visible only when the
        // callback runs.
        BannerLoader.loadBanner(AdVisibilityCallback(adWrapper), adWrapper)
    }

    /**
     * Makes the banner container visible when execute is called.
     */
    internal class AdVisibilityCallback(private val adWrapper: FrameLayout) : OnShownTask()  {
        override fun execute() {
            adWrapper.visibility = View.VISIBLE
        }
    }
}
