package unnamed

import android.app.ActivityManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit
import kotlin.math.pow

internal class InterstitialAdListener(
    private val retryState: InterstitialAdManager.RetryState,
    private val manager: InterstitialAdManager,
    private val interstitialAd: MaxInterstitialAd,
) : MaxAdListener {
    override fun onAdDisplayed(maxAd: MaxAd) {
        // Message is built but not logged
        "Interstitial Displayed => AdUnit: ${maxAd.adUnitId}"

        manager.listener?.onAdDisplayed(maxAd)
    }

    override fun onAdHidden(maxAd: MaxAd) {
        // Message is built but not logged
        "Interstitial Hidden => AdUnit: ${maxAd.adUnitId}"
        // Reload right away so the next interstitial is ready.
        interstitialAd.loadAd()

        manager.listener?.onAdHidden(maxAd)
    }

    override fun onAdClicked(maxAd: MaxAd) {
        // Message is built but not logged
        "Interstitial Clicked => AdUnit: ${maxAd.adUnitId}"

        manager.listener?.onAdClicked(maxAd)
    }

    override fun onAdLoadFailed(adUnitId: String?, error: MaxError?) {
        // Interstitial ad failed to load
        // Retry with exponentially higher delays, the exponent capped at 4
        val nextRetryMillis =
            TimeUnit.SECONDS.toMillis(2.0.pow(retryState.retryCount.coerceAtMost(4.0)).toLong()) * 5
        // Incremented after the delay is computed, so the first failure waits with exponent 0.
        retryState.retryCount++

        // Message is built but not logged
        "Interstitial Load Failed => AdUnit ${adUnitId}, $error next retry time $nextRetryMillis ms"

        val ctx = manager

        // Runs in retryState.scope, so the listener below is notified before any retry happens.
        retryState.scope.launch {
            delay(nextRetryMillis)

            // Only reload while the app is in the foreground or visible
            while (ctx != null) {
                val runningProcess = ActivityManager.RunningAppProcessInfo().also {
                    // Fills the passed info with this process's current importance.
                    ActivityManager.getMyMemoryState(it)
                }

                if (runningProcess.importance in listOf(
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND,
                        ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
                    )
                ) {
                    interstitialAd.loadAd()
                    break
                }

                // While in the background, poll again after retryState.retryDelay.
                delay(retryState.retryDelay)
            }
        }

        manager.listener?.onAdLoadFailed(adUnitId, error)
    }

    override fun onAdDisplayFailed(maxAd: MaxAd?, error: MaxError?) {
        // Message is built but not logged
        "Interstitial Display Failed => $error"
        interstitialAd.loadAd()

        manager.listener?.onAdDisplayFailed(maxAd, error)
    }

    override fun onAdLoaded(maxAd: MaxAd) {
        // Reset retry attempt
        retryState.retryCount = 0.0

        val revenue = maxAd.revenue
        maxAd.adUnitId
        maxAd.networkName
        maxAd.networkPlacement

        val revenueMicros = 1000 * revenue
        val revenueMicrosString = "%.3f".format(revenueMicros)

        manager.listener?.onAdLoaded(maxAd)
    }
}
