package com.mopub.mobileads;

/**
 * Stand-in for MoPub's tracker message type (the SDK is not served): the kind of a VastTracker.
 */
public enum MessageType {
    TRACKING_URL
}
