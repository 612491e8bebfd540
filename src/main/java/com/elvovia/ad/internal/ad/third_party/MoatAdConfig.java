/*
 * Moat tracking settings for an ad: a partner code, a list of key/value ad identifiers, and the
 * timing at which tracking starts.
 */
package com.elvovia.ad.internal.ad.third_party;

import java.util.List;

public class MoatAdConfig {
    public final String partnerCode;
    public final List<MoatAdId> moatAdIds;
    public final MoatTrackingStartTiming moatTrackingStartTiming;

    public MoatAdConfig(String partnerCode, List<MoatAdId> moatAdIds, MoatTrackingStartTiming moatTrackingStartTiming) {
        this.partnerCode = partnerCode;
        // The list is held by reference without copying, so later changes by the caller show
        // through.
        this.moatAdIds = moatAdIds;
        this.moatTrackingStartTiming = moatTrackingStartTiming;
    }

    @Override
    public String toString() {
        return "MoatAdConfig{" +
                "partnerCode='" + partnerCode + '\'' +
                ", moatAdIds=" + moatAdIds +
                ", moatTrackingStartTiming=" + moatTrackingStartTiming +
                '}';
    }
}
