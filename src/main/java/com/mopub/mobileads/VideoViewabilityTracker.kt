/*
 * A VAST tracker that also holds a viewable playtime in milliseconds and a viewable percent,
 * mapped to the JSON keys playtime_ms and percent_viewable. The Builder takes the content and both
 * thresholds and defaults to a non-repeatable TRACKING_URL message. build() passes everything to
 * the constructor.
 */
package com.mopub.mobileads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VideoViewabilityTracker(
    @field:Expose @field:SerializedName("playtime_ms") val viewablePlaytimeMS: Int,
    @field:Expose @field:SerializedName("percent_viewable") val percentViewable: Int,
    content: String,
    messageType: MessageType,
    isRepeatable: Boolean
) : VastTracker(content, messageType, isRepeatable) {
    /**
     * As a data class, its equals and toString cover only the three constructor properties, not
     * messageType or isRepeatable.
     */
    data class Builder
        (private val content: String, val viewablePlaytimeMS: Int, val percentViewable: Int) {
        private var messageType = MessageType.TRACKING_URL
        private var isRepeatable = false

        fun isRepeatable(isRepeatable: Boolean): Builder {
            this.isRepeatable = isRepeatable
            return this
        }

        fun messageType(messageType: MessageType): Builder {
            this.messageType = messageType
            return this
        }

        fun build(): VideoViewabilityTracker {
            return VideoViewabilityTracker(
                viewablePlaytimeMS,
                percentViewable,
                content,
                messageType,
                isRepeatable
            )
        }

    }

    companion object {

        const val serialVersionUID = 1L
    }
}
