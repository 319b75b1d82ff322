// Stand-in for Google Mobile Ads' LoadAdError: the error handed to a failed app-open load.
package com.google.android.gms.ads;

public class LoadAdError {
}
