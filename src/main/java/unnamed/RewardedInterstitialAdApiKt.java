/*
 * Static helpers that forward to a RewardedInterstitialAdApi and return its builders for load and
 * show configuration.
 */
package unnamed;

import com.facebook.ads.Ad;
import com.facebook.ads.FullScreenAd;
import com.facebook.ads.internal.api.RewardedInterstitialAdApi;

public final class RewardedInterstitialAdApiKt {
    public static final Ad.LoadConfigBuilder buildLoadAdConfig(RewardedInterstitialAdApi api) {return api.buildLoadAdConfig();}

    public static final FullScreenAd.ShowConfigBuilder buildShowAdConfig(RewardedInterstitialAdApi api) {return api.buildShowAdConfig();}
}
