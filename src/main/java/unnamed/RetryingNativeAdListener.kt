/*
 * Handles native ad callbacks for one AdState, updating that shared state and passing each event
 * on to the controller's listener. A successful load swaps in the new ad, destroys the previous
 * one through the same loader, and resets the retry exponent. A failed load starts a coroutine on
 * the state's scope that reloads after an exponential backoff, but only once the app is in the
 * foreground or visible.
 */
package unnamed

import android.app.ActivityManager
import android.widget.RelativeLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import java.util.concurrent.TimeUnit
import kotlin.math.pow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RetryingNativeAdListener(
    val state: NativeAdController.AdState,
    val manager: NativeAdController,
    val loader: MaxNativeAdLoader,
) : MaxNativeAdListener() {

    override fun onNativeAdLoaded(adView: MaxNativeAdView?, nativeAd: MaxAd) {

        val loadedAdUnitId = nativeAd.adUnitId
        val loadedNetworkName = nativeAd.networkName
        val loadedPlacement = nativeAd.networkPlacement
        val loadedRevenue = String.format("%.3f", nativeAd.revenue * 1000)

        // Resetting the exponent makes the next failure wait the base 5000 ms again.
        state.scale = 0.0

        val loadedRevenueMicro = nativeAd.revenue
        val oldNativeAd = state.ad
        // The replaced ad is destroyed before its reference is overwritten below.
        oldNativeAd?.let { loader.destroy(it) }

        state.ad = nativeAd
        state.pendingAdView = adView

        adView?.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT,
        )

        // The flag is set only after the ad and its view are stored, so code that sees it finds
        // both in place.
        state.isLoaded = true

        manager.listener?.onNativeAdLoaded(adView, nativeAd)
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        // Délai exponentiel : 5 * 2^min(tentatives, 4) secondes
        val retryDelay = TimeUnit.SECONDS.toMillis(
            2.0.pow(state.scale.coerceAtMost(4.0)).toLong(),
        ) * 5

        // The exponent is incremented after it is used, so the first failure waits 5000 ms, the
        // third 20000 ms, and the fifth and later 80000 ms, capped by min(scale, 4).
        state.scale++

        val message = "Native Load Failed => AdUnit $adUnitId, $error next retry time $retryDelay ms"

        state.scope.launch {
            delay(retryDelay)

            // The loop reloads at most once per failure, and rechecks every refreshIntervalMillis
            // while the app is in the background.
            while (true) {
                val appProcessInfo = ActivityManager.RunningAppProcessInfo()
                ActivityManager.getMyMemoryState(appProcessInfo)

                // Recharger seulement si l'application est au premier plan (100) ou visible (200) ;
                // sinon, attendre l'intervalle de rafraîchissement et vérifier de nouveau.
                val isTopView = appProcessInfo.importance in arrayOf(
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE,
                )

                if (isTopView) {
                    state.reload()
                    return@launch
                }

                delay(state.refreshIntervalMillis)
            }
        }

        // The listener is told about the failure at once, before the delayed reload runs.
        manager.listener?.onNativeAdLoadFailed(adUnitId, error)
    }

    override fun onNativeAdClicked(nativeAd: MaxAd) {
        manager.listener?.onNativeAdClicked(nativeAd)
    }
}
