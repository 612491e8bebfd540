package com.amazon.device.ads;

import android.util.Log;

/**
 * Stand-in for the Amazon Publisher Services SDK's logger (com.amazon.device.ads.DtbLog; the SDK
 * is not served): only the member the app calls, writing to the Android log.
 */
public class DtbLog {
    public static void logError(String message) {
        Log.e("DtbLog", message);
    }
}
