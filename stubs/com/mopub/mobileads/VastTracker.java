// Stand-in for MoPub's VastTracker: the base the app's VideoViewabilityTracker extends.
package com.mopub.mobileads;

public class VastTracker {
    private final String content;
    private final MessageType messageType;
    private final boolean isRepeatable;

    public VastTracker(String content, MessageType messageType, boolean isRepeatable) {
        this.content = content;
        this.messageType = messageType;
        this.isRepeatable = isRepeatable;
    }
}
