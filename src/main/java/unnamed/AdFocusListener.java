package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

import com.amazon.device.ads.DTBAdView;

/**
 * Keeps only the ad view; neither focus view passed to the callback is used.
 */
public class AdFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public final DTBAdView adView;

    public AdFocusListener(DTBAdView dtbAdView) {
        this.adView = dtbAdView;
    }

    @Override
    public void onGlobalFocusChanged(View view, View view2) {
        // Hand every focus change in the window over to the ad view
        DTBAdView.a(this.adView);
    }
}
