/*
 * Runs once the AppLovin SDK reports it is initialized and starts the ad loads held by the shared
 * AdManager. It sets sdkReady first, loads an interstitial only if one was requested earlier, then
 * creates four native ad controllers (full, large, banner, small), raising each loading flag
 * before its controller is built, and last builds the banner view if one was waiting. All state
 * lives on the AdManager; this class only holds it and the Activity the controllers are made with.
 */
package unnamed;

import android.app.Activity;

import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

import lanmevia.mb32k.R;

public class AppLovinInitListener implements AppLovinSdk.SdkInitializationListener {

    public final Activity activity;

    public final AdManager owner;

    public AppLovinInitListener(AdManager manager, Activity activity) {
        owner = manager;
        this.activity = activity;
    }

    @Override
    public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
    {
        // AppLovin SDK is initialized, start loading ads
        owner.sdkReady = true;
        // Requests made before start-up were only recorded in pendingInterstitial.
        if (owner.pendingInterstitial) {
            owner.loadInterstitial();
        }
        // native full
        owner.nativeFullLoading = true;
        MaxNativeAdViewBinder binder = owner.createNativeFullBinder();
        owner.nativeFullAd = new NativeAdController(activity,
                "YOUR_NATIVE_FULL_AD_UNIT_ID", owner, binder);

        // native large
        owner.nativeLargeLoading = true;
        MaxNativeAdViewBinder nlargeBinder = owner.createNativeLargeBinder();
        owner.nativeLargeAd = new NativeAdController(activity,
                "YOUR_NATIVE_LARGE_AD_UNIT_ID", owner, nlargeBinder);

        // native banner
        owner.bannerLoading = true;
        // The banner binder is built here rather than by an AdManager helper, mapping the title,
        // advertiser, icon and call-to-action views of the banner layout.
        MaxNativeAdViewBinder bannerBinder = new MaxNativeAdViewBinder.Builder(R.layout.layout_max_native_banner)
                .setTitleTextViewId(R.id.ads_native_title_tv)
                .setAdvertiserTextViewId(R.id.ads_native_advertiser_tv)
                .setIconImageViewId(R.id.ads_native_icon)
                .setCallToActionButtonId(R.id.ads_native_action_tv)
                .build();
        owner.bannerAd = new NativeAdController(activity,
                "YOUR_NATIVE_BANNER_AD_UNIT_ID", owner, bannerBinder);

        // native small
        owner.nativeSmallLoading = true;
        MaxNativeAdViewBinder nsmallBinder = owner.createNativeSmallBinder();
        owner.nativeSmallAd = new NativeAdController(activity,
                "YOUR_NATIVE_SMALL_AD_UNIT_ID", owner, nsmallBinder);

        // banner
        if (owner.pendingBannerLoad)
            owner.initBannerAdView();

    }
}
