// Stand-in for MoPub's NativeErrorCode: the code a failed native request reports.
package com.mopub.nativeads;

public enum NativeErrorCode {
    NETWORK_NO_FILL;

    public int getIntCode() {
        return ordinal();
    }
}
