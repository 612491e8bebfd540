/*
 * Groups an ad's third-party measurement settings, Moat and Open Measurement, in one object;
 * nothing here checks either reference for null.
 */
package com.elvovia.ad.internal.ad.third_party;

public class ThirdPartyAdFeature {
    public final MoatAdConfig moatAdConfig;
    public final OMAdConfig omAdConfig;

    public ThirdPartyAdFeature(MoatAdConfig moatAdConfig, OMAdConfig omAdConfig) {
        this.moatAdConfig = moatAdConfig;
        this.omAdConfig = omAdConfig;
    }

    @Override
    public String toString() {
        return "ThirdPartyAdFeature{" +
                "moatAdConfig=" + moatAdConfig +
                ", omAdConfig=" + omAdConfig +
                '}';
    }
}
