// Stand-in for AppLovin MAX's MaxAd: what a loaded or shown ad hands to its listener.
package com.applovin.mediation;

public interface MaxAd {
}
