package com.applovin.mediation;

/**
 * Stand-in for an AppLovin MAX ad (com.applovin.mediation.MaxAd): the placeholder ad the
 * stand-in SDK serves, of one ad unit and format, from no network and with no revenue.
 */
public class MaxAd {
    public final String adUnitId;
    public final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public double getRevenue() {
        return 0;
    }

    public String getNetworkName() {
        return "Placeholder";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }
}
