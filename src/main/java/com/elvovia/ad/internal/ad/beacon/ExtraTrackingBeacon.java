/*
 * Links one extra tracking event type to the URL to request and to the BeaconCondition that
 * governs it.
 */
package com.elvovia.ad.internal.ad.beacon;

public class ExtraTrackingBeacon {
    public final ExtraTrackingEventType extraTrackingEventType;
    public final BeaconCondition beaconCondition;
    public final String url;

    /**
     * The arguments come in the order event type, url, condition, which differs from the field
     * declaration order.
     */
    public ExtraTrackingBeacon(ExtraTrackingEventType extraTrackingEventType,
                               String url, BeaconCondition beaconCondition) {
        this.extraTrackingEventType = extraTrackingEventType;
        this.url = url;
        this.beaconCondition = beaconCondition;
    }

    @Override
    public String toString() {
        return "ExtraTrackingBeacon{" +
                "extraTrackingEventType=" + extraTrackingEventType +
                ", beaconCondition=" + beaconCondition +
                ", url='" + url + '\'' +
                '}';
    }
}
