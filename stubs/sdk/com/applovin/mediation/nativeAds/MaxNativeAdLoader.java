package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;

/**
 * Stand-in for AppLovin MAX's native ad loader: a load writes a placeholder ad (a title and an
 * action word) into the given view and reports it loaded on the main thread.
 */
public class MaxNativeAdLoader {
    public final String adUnitId;
    public MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        new Handler(Looper.getMainLooper()).post(() -> {
            TextView title = view.findViewById(view.binder.titleTextViewId);
            if (title != null) title.setText("Ad");
            TextView action = view.findViewById(view.binder.callToActionButtonId);
            if (action != null) action.setText("Open");
            if (listener != null) listener.onNativeAdLoaded(view, new MaxAd(adUnitId, MaxAdFormat.NATIVE));
        });
    }

    public void destroy(MaxAd ad) {
    }
}
