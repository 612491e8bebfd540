/*
 * Pairs an Open Measurement tracking event type with its tracking URL.
 */
package com.elvovia.ad.internal.ad.third_party;

public class OMTracking {
    public final OMTrackingEventType eventType;
    public final String trackingURL;

    public OMTracking(OMTrackingEventType eventType, String trackingURL) {
        this.eventType = eventType;
        this.trackingURL = trackingURL;
    }

    @Override
    public String toString() {
        return "OMTracking{" +
                "eventType='" + eventType + '\'' +
                ", trackingURL=" + trackingURL +
                '}';
    }
}
