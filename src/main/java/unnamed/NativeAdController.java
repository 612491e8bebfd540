package unnamed;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Controls an AppLovin {@link MaxNativeAdView ad view} through an {@link MaxNativeAdLoader ad
 * loader}.
 *
 * @param activity the Activity in which this controller works.
 * @param adUnitId the AppLovin ad unit ID for this controller.
 * @param listener the external listener which will be notified when the ad returns
 *                 an event.
 * @param maxNativeAdViewBinder the view binder instance to bind view with.
 */
public final class NativeAdController {

    /**
     * Stays null when the constructor got a null activity or an empty ad unit ID. Every method
     * then returns null or false, or does nothing.
     */
    public AdState adState;

    public final MaxNativeAdViewBinder viewBinder;
    public final MaxNativeAdListener listener;
    public final Activity activity;

    /**
     * @return the ad view an ad is associated with. Returns {@code null} if the controller has no
     * ad state.
     */
    public final MaxNativeAdView getAdView() {
        AdState state = adState;
        // Returns pendingAdView, not the adView that the loader fills on each reload.
        return state == null ? null : state.pendingAdView;
    }

    /**
     * @return {@code true} if this controller is ready to show the ad from the
     * {@link #getAdView()}.
     */
    public final boolean isAdReady() {
        AdState state = adState;
        // Reads false from the start of every reload until the load result is recorded.
        return state == null ? false : state.isLoaded;
    }

    /** Instructs this controller to load an ad from AppLovin. */
    public final void loadAd() {
        AdState state = adState;
        if (state != null) {
            state.reload();
        }
    }

    /**
     * Cancels pending work and destroys the loaded ad.
     */
    public final void destroy() {
        AdState state = this.adState;
        if (state != null) {
            // Cancels the state's task scope first. The loaded ad is destroyed only when both an
            // ad and a loader exist. adState itself is kept.
            CoroutineScopeKt.cancel(state.scope, null);
            MaxAd ad = state.ad;
            if (ad != null && state.loader != null) {
                state.loader.destroy(ad);
            }
        }
    }

    /**
     * Creates an ad controller.
     *
     * @param activity the activity where ad view will be displayed.
     * @param adUnitId the AppLovin ad unit ID that the ad will be loaded with.
     * @param maxNativeAdViewBinder the ad view binder to bind the view with.
     */
    public NativeAdController(Activity activity,
                       String adUnitId, MaxNativeAdListener listener,
                       MaxNativeAdViewBinder maxNativeAdViewBinder) {
        this.listener = listener;
        this.viewBinder = maxNativeAdViewBinder;
        this.activity = activity;
        if (this.activity != null && !"".equals(adUnitId)) {
            AdState state = new AdState();
            state.adUnitId = adUnitId;
            state.adView = new MaxNativeAdView(this.viewBinder, this.activity);
            MaxNativeAdLoader loader = new MaxNativeAdLoader(state.adUnitId, this.activity);
            // The listener is attached before the first load so that the first result is delivered
            // through it.
            loader.setNativeAdListener(new RetryingNativeAdListener(state, this, loader));
            state.loader = loader;

            // Load the first ad
            state.reload();

            // adState is assigned only after the first load has been requested.
            this.adState = state;
        }

    }

    public static final class AdState {
        public CoroutineScope scope = CoroutineScopeKt.CoroutineScope(CoroutineContext.DefaultImpls.plus(SupervisorKt.SupervisorJob(null), Dispatchers.getMain()));
        public double scale;
        public String adUnitId;
        /**
         * 20000 ms is 20 seconds.
         */
        public long refreshIntervalMillis = 20000L;
        public boolean isLoaded;
        public MaxAd ad;
        public MaxNativeAdView pendingAdView;
        public MaxNativeAdView adView;
        public MaxNativeAdLoader loader;
        public final void reload() {
            // Cleared before the new load request, so isAdReady cannot report a previous ad as
            // ready.
            this.isLoaded = false;
            if (this.loader != null) {
                this.loader.loadAd(this.adView);
            }
        }
    }
}
