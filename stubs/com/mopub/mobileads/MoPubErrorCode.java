// Stand-in for MoPub's MoPubErrorCode: the code a failed load reports.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL
}
