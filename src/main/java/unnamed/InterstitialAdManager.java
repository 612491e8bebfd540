package unnamed;

import android.app.Activity;

import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.ads.MaxInterstitialAd;

import java.util.ArrayList;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

/**
 * Keeps one AppLovin MAX interstitial per ad unit loaded (a failed load is retried with growing
 * delays by InterstitialAdListener) and passes every ad event on to the listener.
 */
public final class InterstitialAdManager {
    public final MaxAdListener listener;
    public final List<MaxInterstitialAd> ads = new ArrayList<>();
    public final RetryState retryState = new RetryState();

    public InterstitialAdManager(Activity activity, List<String> adUnitIds, MaxAdListener listener) {
        this.listener = listener;
        for (String adUnitId : adUnitIds) {
            MaxInterstitialAd ad = new MaxInterstitialAd(adUnitId, activity);
            ad.setListener(new InterstitialAdListener(retryState, this, ad));
            ads.add(ad);
            ad.loadAd();
        }
    }

    /** True when one of the interstitials is loaded and can be shown. */
    public boolean isReady() {
        for (MaxInterstitialAd ad : ads) {
            if (ad.isReady()) return true;
        }
        return false;
    }

    /** Shows the first loaded interstitial. */
    public void show() {
        for (MaxInterstitialAd ad : ads) {
            if (ad.isReady()) {
                ad.showAd();
                return;
            }
        }
    }

    /** Stops pending retries and destroys the interstitials. */
    public void destroy() {
        CoroutineScopeKt.cancel(retryState.scope, null);
        for (MaxInterstitialAd ad : ads) {
            ad.destroy();
        }
        ads.clear();
    }

    public static final class RetryState {
        public CoroutineScope scope = CoroutineScopeKt.CoroutineScope(CoroutineContext.DefaultImpls.plus(SupervisorKt.SupervisorJob(null), Dispatchers.getMain()));
        /** Failed loads in a row; the next retry waits 5 * 2^min(retryCount, 4) seconds. */
        public double retryCount;
        /** How often a retry waiting for the app to come to the foreground looks again (ms). */
        public long retryDelay = 5000L;
    }
}
