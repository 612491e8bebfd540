/*
 * Wraps one adaptive banner ad view. The constructor builds the view, sizes it to full width and
 * adaptive height, and starts loading at once. An internal listener records whether an ad is
 * loaded and what revenue it reports, then forwards most events to the optional caller listener.
 * Display and hide events are not forwarded.
 */
package unnamed;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxBannerAd {

    public final Activity activity;
    public final MaxAdViewAdListener listener;

    // Ads
    public MaxAdView adView;

    // State
    public boolean adLoaded;

    /**
     * Revenue reported by the most recently loaded ad; failures leave it unchanged.
     */
    public double revenue;

    /**
     * Loading starts inside the constructor, so callbacks can arrive any time after construction.
     * A null listener is allowed and only skips forwarding.
     */
    public MaxBannerAd(final Activity activity, final String adUnitId, final MaxAdViewAdListener listener) {
        this.activity = activity;
        this.listener = listener;

        // Create the ad view
        MaxAdView adView = new MaxAdView(adUnitId, this.activity);

        // Set listener
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdExpanded(maxAd);
                }
            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdCollapsed(maxAd);
                }
            }

            @Override
            public void onAdLoaded(MaxAd maxAd) {
                // State is updated before the caller is notified, so the caller's onAdLoaded can
                // already read adLoaded and revenue.
                adLoaded = true;
                revenue = maxAd.getRevenue();

                if (listener != null) {
                    listener.onAdLoaded(maxAd);
                }
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                adLoaded = false;

                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                if (listener != null) {
                    listener.onAdClicked(maxAd);
                }
            }

            @Override
            public void onAdDisplayed(MaxAd maxAd) {
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                // A failed display clears adLoaded, just as a failed load does.
                adLoaded = false;

                if (listener != null) {
                    listener.onAdDisplayFailed(ad, error);
                }
            }
        });

        // Set the adaptive widget's width at runtime before making an ad request.
        // width/height is in pixels
        final int widthInPixels = -1;
        // The adaptive banner height is given in dp and is converted to pixels for the layout
        // params.
        final int heightDp = MaxAdFormat.BANNER.getAdaptiveSize(this.activity).getHeight();
        final int heightInPixels = AppLovinSdkUtils.dpToPx(this.activity, heightDp);

        // A width of -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so the banner spans its
        // parent.
        final ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(widthInPixels, heightInPixels);
        adView.setLayoutParams(layoutParams);

        // Enable adaptive banner
        adView.setExtraParameter("adaptive_banner", "true");

        // Keep a reference to the ad view
        this.adView = adView;

        // Load the ad
        adView.loadAd();
    }
}
