/*
 * Runs the app's AppLovin MAX ads for one activity: native ads in full, large, small and banner
 * layouts, a MAX banner view, and an interstitial. The view getters return a ready native view or
 * start at most one load per slot. Per-slot loading flags guard those loads, and the native load
 * callbacks clear them. Interstitials must pass isInterstitialAllowed and canShowInterstitial,
 * which read preference gaps and the host page's state; loadInterstitial waits for sdkReady, and
 * onAdLoaded shows the ad if the page agrees. The host must be a MainPage, since the callbacks
 * cast it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives native load callbacks as a MaxNativeAdListener and banner and interstitial callbacks as
 * a MaxAdViewAdListener; the controllers below are built with this as their listener.
 */
public class AdManager extends MaxNativeAdListener implements MaxAdViewAdListener {
    /**
     * Set once by getInstance; the activity passed on later calls is ignored.
     */
    public static AdManager instance;
    /**
     * Held weakly so the manager does not keep the activity alive; methods that need a context
     * return early when it has been cleared.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Until true, loadBanner and loadInterstitial only set the matching pending flag instead of
     * loading.
     */
    public boolean sdkReady = false;
    public boolean pendingBannerLoad = false;
    public boolean pendingInterstitial = false;

    // --- Loading states ---
    public boolean nativeFullLoading = false;
    /**
     * Each of these native loading flags, like nativeFullLoading, marks a load in flight for its
     * slot so the getters do not start another; the native load callbacks clear them by ad unit
     * ID.
     */
    public boolean bannerLoading = false;
    public boolean nativeLargeLoading = false;
    public boolean nativeSmallLoading = false;
    /**
     * Set by loadInterstitial and cleared only when onAdLoaded receives an interstitial.
     */
    public boolean interstitialLoading = false;

    // --- Ad managers ---
    public NativeAdController nativeFullAd;
    /**
     * Native ad for the banner slot, shown by onAdLoadFailed when the MAX banner fails; separate
     * from bannerAdView.
     */
    public NativeAdController bannerAd;
    public NativeAdController nativeLargeAd;
    public NativeAdController nativeSmallAd;
    /**
     * MAX banner created once by initBannerAdView and reloaded by loadBanner or after a failed
     * banner load.
     */
    public MaxBannerAd bannerAdView;
    public InterstitialAdManager interstitialAd;

    /**
     * Mirrors the last setBannerAutoRefresh call; while true, loadBanner does not call
     * showBannerAd again.
     */
    public boolean bannerRefreshing = false;
    public boolean bannerVisible = false;
    /**
     * True from onAdDisplayed to onAdHidden for an interstitial; onPlacementTriggered skips
     * preloading while it is set.
     */
    public boolean interstitialShown = false;
    /**
     * Read from the canloadnativead preference at construction, defaulting to true; every native
     * load checks it.
     */
    public boolean adsEnabled = true;

    /**
     * Marker with no methods; the callbacks cast host to MainPage, so any other implementation
     * throws ClassCastException there.
     */
    public interface AdHost {
    }
    public AdHost host;

    /**
     * Checks for null again inside the class lock so two threads that pass the first check do not
     * both construct an instance.
     */
    public static AdManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager(activity);
                }
            }
        }
        return instance;
    }

    public AdManager(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        adsEnabled = Preferences.getBoolean(activity, "canloadnativead", true);
    }

    /**
     * Applies each gate in turn and returns false at the first that fails. The gates are a live
     * activity and host, ten minutes since first launch, the page-switch gap, the page's
     * session-start skip, finished onboarding, isInterstitialAllowed, the page's ad state, and the
     * gap since the last interstitial.
     */
    public boolean canShowInterstitial(UsageEventType eventType) {
        Activity activity = activityRef.get();
        if (activity == null) return false;
        if (host == null) return false;

        Calendar calendar = Calendar.getInstance();
        long firstLaunchTime = Preferences.getLong(activity, "firstlaunchtime", -1L);
        long timeNow = calendar.getTimeInMillis();
        // A missing firstlaunchtime reads as -1, making the bound 599999 ms after the epoch, so it
        // never blocks.
        if (timeNow < firstLaunchTime + 600000L) return false; // within 10 minutes from first launch

        if (eventType == UsageEventType.SWITCH_PAGE) {
            // The launch gap applies only when the first launch, converted to seconds, is after a
            // fixed threshold.
            long firstLaunchTimeSeconds = firstLaunchTime / 1000L;
            if (firstLaunchTimeSeconds > 1600819200L) {
                long launchTime = Preferences.getLong(activity, "launchtime", 0L);
                int limitSeconds = Preferences.getInt(activity, "navigationadtimelimit", 600);
                // With the default limit of 600 s, a page switch 300 s after launchtime gives
                // 300000 < 600000 and returns false; a launchtime of 0 skips the check.
                if (launchTime > 0L && timeNow - launchTime < limitSeconds * 1000) {
                    return false;
                }
            }
        }

        if (eventType == UsageEventType.SESSION_START && ((MainPage) host).skipSessionStartInterstitial) {
            return false;
        }

        // Defaults to true, so a device without this preference is not blocked here.
        if (!Preferences.getBoolean(activity, "overlayonboardingfinished", true)) {
            return false; // onboarding not finished
        }

        if (!isInterstitialAllowed(eventType)) return false;

        MainPage page = (MainPage) host;
        if (!page.adState.enabled || page.adState.blocked || page.isAdSuppressed()) return false;

        // First-day users get day0interstitialgap (default 300 s) instead of interstitialgap
        // (default 180 s).
        int gapSeconds = Preferences.getInt(activity, "interstitialgap", 180);
        if (((MyApplication) activity.getApplicationContext()).isFirstDay) {
            gapSeconds = Preferences.getInt(activity, "day0interstitialgap", 300);
        }

        long lastInterstitialTime = Preferences.getLong(activity, "lasthighcpminterstitialtime", 0L);
        // With a 180 s gap, an interstitial shown 120 s ago gives 120000 < 180000 and returns
        // false; at exactly 180 s the difference is not below the gap, so it returns true. A
        // missing time reads as 0, so this gap always passes.
        return !(Calendar.getInstance().getTimeInMillis() - lastInterstitialTime < gapSeconds * 1000);
    }


    @Override
    public void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad) {
        // Clears the loading flag of the slot whose unit ID matches; any unmatched unit ID is
        // treated as the large slot.
        super.onNativeAdLoaded(nativeAdView, ad);

        if (ad.getAdUnitId().equals("YOUR_NATIVE_FULL_AD_UNIT_ID")) {
            nativeFullLoading = false;
        } else if (ad.getAdUnitId().equals("YOUR_NATIVE_BANNER_AD_UNIT_ID")) {
            bannerLoading = false;
        } else if (ad.getAdUnitId().equals("YOUR_NATIVE_SMALL_AD_UNIT_ID")) {
            nativeSmallLoading = false;
        } else {
            nativeLargeLoading = false;
        }
    }

    @Override
    public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
        // Failure clears the same flag as success, so the next getter call can retry the load.
        super.onNativeAdLoadFailed(adUnitId, error);

        if (adUnitId.equals("YOUR_NATIVE_FULL_AD_UNIT_ID")) {
            nativeFullLoading = false;
        } else if (adUnitId.equals("YOUR_NATIVE_BANNER_AD_UNIT_ID")) {
            error.getMessage();
            bannerLoading = false;
        } else if (adUnitId.equals("YOUR_NATIVE_SMALL_AD_UNIT_ID")) {
            nativeSmallLoading = false;
        } else {
            nativeLargeLoading = false;
        }
    }

    /**
     * Goes through getNativeFullView, so asking may itself start a load when no ad is ready.
     */
    public synchronized boolean hasNativeFullAd() {
        if (getNativeFullView() == null) return false;
        return true;
    }

    /**
     * Returns the ready view, otherwise starts at most one load and returns null; the state is
     * checked again under the lock so racing callers start only one load.
     */
    public View getNativeFullView() {
        if (nativeFullAd == null) return null;

        if (nativeFullAd.isAdReady()) {
            return nativeFullAd.getAdView();
        } else {
            if (!nativeFullLoading) {
                synchronized (this) {
                    if (!nativeFullAd.isAdReady() && !nativeFullLoading && adsEnabled) {
                        nativeFullLoading = true;
                        nativeFullAd.loadAd();
                    }
                }
            }
            return null;
        }
    }

    public final MaxNativeAdViewBinder createNativeFullBinder() {
        return new MaxNativeAdViewBinder.Builder(R.layout.layout_max_nativefull)
                .setTitleTextViewId(R.id.ads_native_title_tv)
                .setBodyTextViewId(R.id.ads_native_text_tv)
                .setAdvertiserTextViewId(R.id.ads_native_advertiser_tv)
                .setIconImageViewId(R.id.ads_native_icon)
                .setMediaContentViewGroupId(R.id.ads_native_main_iv)
                .setCallToActionButtonId(R.id.ads_native_action_tv)
                .build();
    }

    /**
     * Unlike the full and banner getters, this never hands out a ready view that already has a
     * parent. It destroys the controller, sets the loading flag, builds a new one with this as
     * listener, and returns null.
     */
    public View getNativeLargeView() {
        if (nativeLargeAd == null) return null;

        if (nativeLargeAd.isAdReady()) {
            // Android lets a view have only one parent, so a view already attached elsewhere
            // cannot be added to a second container.
            if (nativeLargeAd.getAdView().getParent() == null) {
                return nativeLargeAd.getAdView();
            } else {
                // the loaded view is already attached somewhere, so request a fresh ad
                synchronized (this) {
                    if (adsEnabled) {
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            if (nativeLargeAd != null) {
                                nativeLargeAd.destroy();
                            }
                            nativeLargeLoading = true;
                            nativeLargeAd = new NativeAdController(activity, "YOUR_NATIVE_LARGE_AD_UNIT_ID", this, createNativeLargeBinder());
                        }
                    }
                }
                return null;
            }
        } else {
            if (!nativeLargeLoading) {
                synchronized (this) {
                    if (!nativeLargeAd.isAdReady() && !nativeLargeLoading && adsEnabled) {
                        nativeLargeLoading = true;
                        nativeLargeAd.loadAd();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Same bindings as the full layout, with the large layout resource.
     */
    public final MaxNativeAdViewBinder createNativeLargeBinder() {
        return new MaxNativeAdViewBinder.Builder(R.layout.layout_max_native_large)
                .setTitleTextViewId(R.id.ads_native_title_tv)
                .setBodyTextViewId(R.id.ads_native_text_tv)
                .setAdvertiserTextViewId(R.id.ads_native_advertiser_tv)
                .setIconImageViewId(R.id.ads_native_icon)
                .setMediaContentViewGroupId(R.id.ads_native_main_iv)
                .setCallToActionButtonId(R.id.ads_native_action_tv)
                .build();
    }

    public View getBannerView() {
        if (bannerAd == null) return null;

        if (bannerAd.isAdReady()) {
            return bannerAd.getAdView();
        } else {
            if (!bannerLoading) {
                synchronized (this) {
                    if (!bannerAd.isAdReady() && !bannerLoading && adsEnabled) {
                        bannerLoading = true;
                        bannerAd.loadAd();
                    }
                }
            }
            return null;
        }
    }

    /**
     * No media content view is bound, unlike the full and large layouts.
     */
    public final MaxNativeAdViewBinder createNativeSmallBinder() {
        return new MaxNativeAdViewBinder.Builder(R.layout.layout_max_native_small)
                .setTitleTextViewId(R.id.ads_native_title_tv)
                .setBodyTextViewId(R.id.ads_native_text_tv)
                .setAdvertiserTextViewId(R.id.ads_native_advertiser_tv)
                .setIconImageViewId(R.id.ads_native_icon)
                .setCallToActionButtonId(R.id.ads_native_action_tv)
                .build();
    }

    /**
     * Follows getNativeLargeView: an attached ready view triggers a replacement controller and
     * null, otherwise one load is started.
     */
    public View getNativeSmallView() {
        if (nativeSmallAd == null) return null;

        if (nativeSmallAd.isAdReady()) {
            if (nativeSmallAd.getAdView().getParent() == null) {
                return nativeSmallAd.getAdView();
            } else {
                // the loaded view is already attached somewhere, so request a fresh ad
                synchronized (this) {
                    if (adsEnabled) {
                        Activity activity = activityRef.get();
                        if (activity != null) {
                            if (nativeSmallAd != null) {
                                nativeSmallAd.destroy();
                            }
                            nativeSmallLoading = true;
                            nativeSmallAd = new NativeAdController(activity, "YOUR_NATIVE_SMALL_AD_UNIT_ID", this, createNativeSmallBinder());
                        }
                    }
                }
                return null;
            }
        } else {
            if (!nativeSmallLoading) {
                synchronized (this) {
                    if (!nativeSmallAd.isAdReady() && !nativeSmallLoading && adsEnabled) {
                        nativeSmallLoading = true;
                        nativeSmallAd.loadAd();
                    }
                }
            }
            return null;
        }
    }

    /**
     * Synchronized and returns early once the banner exists, so it is created only once.
     */
    public final synchronized void initBannerAdView() {
        if (bannerAdView != null) return;
        bannerAdView = new MaxBannerAd(activityRef.get(), "YOUR_BANNER_AD_UNIT_ID", this);
    }

    /**
     * Subscribers never get interstitials. Otherwise each event type maps by its ordinal to
     * preference flags that default to false, so a missing flag disables it. Ordinal 3 needs both
     * showadaftersearch and showinterstitialatsearch, and ordinals above 3 return false.
     */
    public final boolean isInterstitialAllowed(UsageEventType type) {
        Activity activity = activityRef.get();
        if (activity == null) return false;

        if (SubscriptionUtils.isSubscribed(activity)) return false;

        // cases follow the declaration order of UsageEventType
        switch (type.ordinal()) {
            case 0:
                return Preferences.getBoolean(activity, "showinterstitialatsessionstart", false);
            case 1:
                return Preferences.getBoolean(activity, "showinterstitialatlaunch", false);
            case 2:
                return Preferences.getBoolean(activity, "showinterstitialplayer", false);
            case 3:
                return Preferences.getBoolean(activity, "showadaftersearch", false)
                        && Preferences.getBoolean(activity, "showinterstitialatsearch", false);
            default:
                return false;
        }
    }

    public synchronized boolean isInterstitialReady() {
        if (interstitialAd == null) return false;
        return interstitialAd.isReady();
    }

    /**
     * When the event type is not allowed, it only calls the page's canDisplayInterstitial and
     * returns. Otherwise it preloads, unless an interstitial is on screen or a ready one already
     * exists.
     */
    public void onPlacementTriggered(UsageEventType type) {
        if (!isInterstitialAllowed(type)) {
            MainPage page = (MainPage) host;
            if (page != null) {
                page.canDisplayInterstitial();
            }
            return;
        }

        if (interstitialShown) return;
        if (interstitialAd != null && interstitialAd.isReady()) return;

        loadInterstitial();
    }

    /**
     * Skips while a load is in flight or a ready ad exists, destroys an old unready manager, and
     * before sdkReady only records pendingInterstitial. The new manager reports through this
     * listener, and onAdLoaded clears interstitialLoading.
     */
    public synchronized void loadInterstitial() {
        Activity activity = activityRef.get();
        if (activity == null) return;

        if (interstitialLoading) return;

        if (interstitialAd != null) {
            if (interstitialAd.isReady()) return;
            interstitialAd.destroy();
        }

        if (!sdkReady) {
            pendingInterstitial = true;
            return;
        }
        interstitialLoading = true;

        interstitialAd = new InterstitialAdManager(
                activity,
                Collections.singletonList("YOUR_INTERSTITIAL_AD_UNIT_ID"),
                this);
    }


    /**
     * Before sdkReady it only records pendingBannerLoad. After that, the first call creates the
     * banner and later calls reload it until it has loaded. Once loaded, calls ask the page to
     * show it unless auto-refresh is on.
     */
    public void loadBanner() {
        if (sdkReady) {
            if (bannerAdView == null) {
                initBannerAdView();
            } else if (!bannerAdView.adLoaded) {
                bannerAdView.adView.loadAd();
            } else {
                if (host != null && !bannerRefreshing) {
                    ((MainPage) host).showBannerAd();
                }
            }
        } else {
            pendingBannerLoad = true;
        }
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        if (ad.getFormat() == MaxAdFormat.BANNER) {
            if (host != null) {
                ((MainPage) host).showBannerAd();
            }
        } else if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            interstitialLoading = false;
            if (host != null && ((MainPage) host).canDisplayInterstitial()) {
                interstitialAd.show();
            }
        }

    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            interstitialShown = true;
            Activity activity = activityRef.get();
            if (activity != null) {
                MixerBoxUtils.logEvent(activity, "ShowHighCpmInterstitial", null);
                Preferences.putLong(activity, "lasthighcpminterstitialtime", Calendar.getInstance().getTimeInMillis());
            }
            if (host != null) {
                MixerBoxMusicPlayerService.PlayerBinder playerServiceHolder = ((MainPage) host).playerBinder;
                if (playerServiceHolder != null) {
                    MixerBoxMusicPlayerService.handleInterstitialDisplayed(playerServiceHolder.service);
                }
            }
        }
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        if (ad.getFormat() == MaxAdFormat.INTERSTITIAL) {
            interstitialShown = false;
            if (host != null) {
                MainPage page = (MainPage) host;
                page.onInterstitialClosed();
                ArrayList<SongItem> pendingSongs = page.pendingSongs;
                if (pendingSongs != null) {
                    page.playSongs(page.pendingSongsSource, 0, pendingSongs,
                            true, ListeningTracker.ListeningEntry.LISTENING_ENTRY_SEARCH_MUSIC);
                    page.pendingSongs = null;
                    page.pendingSongsSource = null;
                }
            }
        }
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        String adType = ad.getFormat().getDisplayName();
        Activity activity = activityRef.get();
        if (activity != null) {
            String unitId = ad.getAdUnitId();
            JSONObject extra = new JSONObject();
            try {
                extra.put("type", adType);
                extra.put("unitId", unitId);
                extra.put("adNetwork", "Unknown");
            } catch (Exception ignored) {
            }
            MixerBoxUtils.logEvent(activity, "ClickAd", extra);
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {
    }

    @Override
    public void onAdExpanded(MaxAd ad) {

    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        if (adUnitId.equals("YOUR_BANNER_AD_UNIT_ID")) {
            error.getMessage();
            if (host != null) {
                MainPage page = (MainPage) host;
                page.onBannerAdLoadFailed();
                View adVIew = getBannerView();
                if (adVIew != null) {
                    // Removes any queued message 3 before posting a new one 25 s later, so only
                    // one stays pending.
                    page.handler.removeMessages(3);
                    page.setAdShowing(true);

                    if (page.adPlaceholder.getVisibility() == View.VISIBLE) {
                        page.adPlaceholder.setVisibility(View.GONE);
                    }

                    if (page.adContainer.getVisibility() == View.GONE) {
                        page.adContainer.setVisibility(View.VISIBLE);
                    }

                    page.adContainer.removeAllViews();
                    page.adContainer.addView(AdManager.getInstance(page).getBannerView());

                    page.isNativeBannerShown = true;

                    page.handler.sendEmptyMessageDelayed(3, 25000L);
                    final JSONObject data = new JSONObject();
                    try {
                        data.put("type", "showNativeBanner");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MixerBoxUtils.logEvent(page, "AdImpression", data);
                }
                if (bannerAdView != null) {
                    bannerAdView.adView.loadAd();
                }
            }
        }
    }

    /**
     * Does nothing before the banner exists, leaving bannerRefreshing unchanged.
     */
    public synchronized void setBannerAutoRefresh(boolean enable) {
        if (bannerAdView != null) {
            if (enable) {
                bannerAdView.adView.startAutoRefresh();
                bannerRefreshing = true;
            } else {
                bannerAdView.adView.stopAutoRefresh();
                bannerRefreshing = false;
            }
        }
    }

    /**
     * Unlike the getters, this replaces the controller even if it already holds a ready ad; the
     * loading flag is set before the new one is built.
     */
    public synchronized void loadNativeFullAd() {
        if (!adsEnabled) return;
        Activity activity = activityRef.get();
        if (activity == null) return;
        if (nativeFullAd != null) {
            nativeFullAd.destroy();
        }
        nativeFullLoading = true;
        nativeFullAd = new NativeAdController(activity, "YOUR_NATIVE_FULL_AD_UNIT_ID", this, createNativeFullBinder());
    }

    /**
     * Shows only when canShowInterstitial passes and an ad is ready. The dialog receives whether
     * the event is a session start or player close, whether it is a search, and false; its
     * countdown then shows the interstitial.
     */
    public void showInterstitial(UsageEventType type) {
        if (!canShowInterstitial(type)) {
            return;
        }
        if (!isInterstitialReady()) {
            return;
        }

        Activity activity = activityRef.get();
        if (activity == null) return;

        if (type == UsageEventType.SESSION_START) {
            MixerBoxUtils.logEvent(activity, "ShowInterstitialLoadedWhenOnStart", null);
        }

        boolean isSessionStartOrPlayer = type == UsageEventType.SESSION_START || type == UsageEventType.CLOSE_PLAYER;
        boolean showSearchAd = type == UsageEventType.SEARCH;

        new AdLoadingDialog(activity, new AdLoadingDialog.CountdownListener() {
            @Override
            public void trigger() {
                // The wait is over: the interstitial shows when the countdown ends.
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        }, isSessionStartOrPlayer, showSearchAd, false).show();
    }
}
