/*
 * Acts as the native side of an MRAID bridge: the page's mraid.js calls the JavaScript-interface
 * methods to read ad properties, store size and orientation settings, and request state changes,
 * and the bridge pushes events back into the WebView as mraid.sendEvent calls. Script requests
 * such as expand, resize and close only record requestedState; changeState later applies it and
 * emits stateChange, and onLoad posts that call so the first move from loading to default also
 * fires ready. Exposure updates reach onExposureChange, which reports through run either at once
 * or after a delay on the main handler, throttling reports to about one per 100 ms. Permission
 * flags and screen metrics are read once in the constructor.
 */
package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.adsbynimbus.render.web.NimbusWebView;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the native half of the MRAID SDK, meant to be used in conjunction with
 * the mraid.js implementation.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class MraidBridge implements Runnable {

    public boolean allowOrientationChange;

    public boolean allowOffscreen;

    public String forceOrientation;

    /**
     * Overwritten by setProperties only with positive values, and reported unchanged by
     * getProperties("expand").
     */
    public int expandWidth;

    public int expandHeight;

    public boolean useCustomClose;

    public int resizeWidth;

    public int resizeHeight;

    /**
     * Offsets may be zero or negative; setProperties uses Integer.MIN_VALUE as its absent marker,
     * so that one value cannot be stored.
     */
    public int offsetX;

    public int offsetY;

    public boolean isModal;

    public int maxWidth;

    public int maxHeight;

    /**
     * Raw display size in pixels from construction; getProperties converts it with
     * DensityUtils.toDp before reporting screenSize.
     */
    public int widthPixels;

    public int heightPixels;

    /**
     * When null, defaultPosition falls back to the WebView's current bounds.
     */
    public Rect defaultRect;

    public String orientation;

    public boolean lockedOrientation;

    /**
     * Decides which requests take effect: close hides only interstitials, while expand and resize
     * act only for inline placements.
     */
    public String placementType = MraidBridge.PLACEMENT_INTERSTITIAL;

    /**
     * Written by onExposureChange and read from script calls; zero means not viewable for
     * isViewable.
     */
    public volatile int exposure;

    public final Rect visibleRect = new Rect();

    /**
     * Only changeState changes this in the shown code; while it is loading, onExposureChange sends
     * no events.
     */
    public volatile String state = MraidBridge.STATE_LOADING;

    /**
     * Pending transition set by script calls; null means nothing is pending, and changeState
     * consumes and clears it.
     */
    public volatile String requestedState;

    public volatile boolean supportsTelephony;

    public volatile boolean supportsCalendar;

    public volatile boolean supportsStorage;

    public volatile boolean supportsLocation;

    /**
     * Held weakly so the bridge does not keep the WebView alive; each use reads get() again.
     */
    public volatile WeakReference<WebView> webView;

    public float density;

    /**
     * True while a delayed run is queued on the main handler, so onExposureChange queues at most
     * one and cancels it before reporting directly.
     */
    public boolean updateScheduled;

    /**
     * Starts at zero, so the first exposure change after loading is more than 99 ms past it and is
     * reported at once.
     */
    public long lastReportTime;

    public RequestInterceptor client;

    public static final String VERSION = "3.0";

    public static final String NOT_IMPLEMENTED = "Feature not implemented";

    public static final String EVENT_ERROR = "error";

    public static final String EVENT_READY = "ready";

    public static final String EVENT_STATE_CHANGE = "stateChange";

    public static final String EVENT_VIEWABLE_CHANGE = "viewableChange";

    public static final String EVENT_EXPOSURE_CHANGE = "exposureChange";

    public static final String EVENT_SIZE_CHANGE = "sizeChange";

    public static final String STATE_DEFAULT = "default";

    public static final String STATE_EXPANDED = "expanded";

    public static final String STATE_HIDDEN = "hidden";

    public static final String STATE_LOADING = "loading";

    public static final String STATE_RESIZED = "resized";

    public static final String PLACEMENT_INLINE = "inline";

    public static final String PLACEMENT_INTERSTITIAL = "interstitial";

    public static final String FEATURE_CALENDAR = "calendar";

    public static final String FEATURE_INLINE_VIDEO = "inlineVideo";

    public static final String FEATURE_LOCATION = "location";

    public static final String FEATURE_SMS = "sms";

    public static final String FEATURE_STORE_PICTURE = "storePicture";

    public static final String FEATURE_TELEPHONY = "tel";

    public static final String FEATURE_VPAID = "vpaid";

    public static final String OBJ_HEIGHT = ",\"height\":";

    public static final String OBJ_WIDTH = "\"width\":";

    public MraidBridge(WebView webView) {
        this.webView = new WeakReference<>(webView);
        // Capability flags come from granted permissions at construction; location counts as
        // supported when either coarse or fine location is granted.
        supportsTelephony = (PermissionHelper.checkPermission(webView.getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED);
        supportsCalendar = (PermissionHelper.checkPermission(webView.getContext(), Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED);
        supportsStorage = (PermissionHelper.checkPermission(webView.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        supportsLocation = (PermissionHelper.checkPermission(webView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || PermissionHelper.checkPermission(webView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        widthPixels = webView.getResources().getDisplayMetrics().widthPixels;
        heightPixels = webView.getResources().getDisplayMetrics().heightPixels;
        density = webView.getResources().getDisplayMetrics().density;
        // Only ORIENTATION_LANDSCAPE reports landscape; every other configuration value reports
        // portrait.
        orientation = webView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "landscape" : "portrait";
    }

    // START mraid.js interface pass-through

    @JavascriptInterface
    public String getProperties(String properties) {
        // Empty or unrecognised names return null, as does currentPosition when the WebView has
        // been collected; other names return a JSON object string or a bare value.
        if (!TextUtils.isEmpty(properties)) {
            switch (properties) {
                case "orientation":
                    // A null forceOrientation is appended as the literal null, giving JSON null;
                    // otherwise JSONObject.quote escapes it into a JSON string.
                    return new StringBuilder().append("{\"allowOrientationChange\":").append(allowOrientationChange).append(",\"forceOrientation\":").append(forceOrientation == null ? null : JSONObject.quote(forceOrientation)).append("}").toString();
                case "state":
                    return state;
                case "maxSize":
                    // maxSize is reported as stored, with no dp conversion, unlike screenSize.
                    return new StringBuilder().append("{\"width\":").append(maxWidth).append(",\"height\":").append(maxHeight).append("}").toString();
                case "screenSize":
                    return new StringBuilder().append("{\"width\":").append(DensityUtils.toDp(density, widthPixels)).append(",\"height\":").append(DensityUtils.toDp(density, heightPixels)).append("}").toString();
                case "defaultPosition":
                    // Without a defaultRect, control falls through so defaultPosition returns the
                    // same bounds as currentPosition.
                    if (defaultRect != null) {
                        return jsonRect(DensityUtils.toDp(density, defaultRect.left), DensityUtils.toDp(density, defaultRect.top), DensityUtils.toDp(density, defaultRect.width()), DensityUtils.toDp(density, defaultRect.height()));
                    }
                    // FALL-THROUGH
                case "currentPosition":
                    WebView webView1 = webView.get();
                    if (webView1 != null) {
                        // getLeft and getTop are relative to the WebView's parent, so this is the
                        // position within its container, converted to dp.
                        return jsonRect(DensityUtils.toDp(density, webView1.getLeft()), DensityUtils.toDp(density, webView1.getTop()), DensityUtils.toDp(density, webView1.getWidth()), DensityUtils.toDp(density, webView1.getHeight()));
                    }
                    break;
                case "version":
                    return VERSION;
                case "expand":
                    // Yields, for example, {"width":320,"height":480,"useCustomClose": false,
                    // "isModal":false}.
                    return new StringBuilder()
                            .append("{\"width\":").append(expandWidth).append(",\"height\":").append(expandHeight)
                            .append(",\"useCustomClose\": ").append(useCustomClose)
                            .append(", \"isModal\":").append(isModal)
                            .append("}")
                            .toString();
                case "location":
                    // not supported yet
                    return "-1";
                case "currentAppOrientation":
                    return new StringBuilder()
                            .append("{\"orientation\":\"").append(orientation)
                            .append("\",\"locked\":").append(lockedOrientation)
                            .append("}")
                            .toString();
                case "resize":
                    return new StringBuilder()
                            .append("{\"width\":").append(resizeWidth).append(",\"height\":").append(resizeHeight)
                            .append(",\"offsetX\":").append(offsetX).append(",\"offsetY\":").append(offsetY)
                            .append(",\"customClosePosition\":\"deprecated\",\"allowOffscreen\":").append(allowOffscreen)
                            .append("}")
                            .toString();
                case "placementType":
                    return placementType;
                case "exposure":
                    Rect r = visibleRect;
                    // Returns the exposure followed by a comma and the rect, e.g.
                    // 50,{"x":0,"y":0,"width":320,"height":25}: a two-item list, not one JSON
                    // value, in the same form run sends.
                    return new StringBuilder()
                            .append(exposure).append(",").append(jsonRect(r.left, r.top, r.width(), r.height()))
                            .toString();
            }
        }
        return null;
    }

    @JavascriptInterface
    public String setProperties(String properties) {
        // Returns null on success or the JSONException message, for example when the input is not
        // JSON or lacks "name"; unknown names change nothing.
        try {
            JSONObject object = new JSONObject(properties);
            String name = object.getString("name");
            switch (name) {
                case "orientation":
                    // getBoolean throws on a non-boolean value, which ends in the catch and skips
                    // forceOrientation.
                    if (object.has("allowOrientationChange"))
                        allowOrientationChange = object.getBoolean("allowOrientationChange");
                    if (object.has("forceOrientation"))
                        forceOrientation = object.getString("forceOrientation");
                    break;
                case "expand":
                    int width = object.optInt("width");
                    int height = object.optInt("height");
                    // optInt gives 0 for missing keys, so zero or absent sizes keep the previous
                    // values.
                    if (width > 0) expandWidth = width;
                    if (height > 0) expandHeight = height;
                    // Always overwritten, becoming false when the key is absent.
                    useCustomClose = object.optBoolean("useCustomClose");
                    break;
                case "resize":
                    int w = object.optInt("width");
                    int h = object.optInt("height");
                    // Integer.MIN_VALUE marks a missing offset, so 0 and negative offsets can
                    // still be set.
                    int x = object.optInt("offsetX", Integer.MIN_VALUE);
                    int y = object.optInt("offsetY", Integer.MIN_VALUE);
                    if (w > 0) resizeWidth = w;
                    if (h > 0) resizeHeight = h;
                    if (x != Integer.MIN_VALUE) offsetX = x;
                    if (y != Integer.MIN_VALUE) offsetY = y;
                    if (object.has("allowOffscreen"))
                        allowOffscreen = object.optBoolean("allowOffscreen");
                    break;
            }
            return null;
        } catch (JSONException e) {
            return e.getMessage();
        }
    }

    @JavascriptInterface
    public String open(String address) {
        try {
            // Does nothing for an empty address or when no interceptor is set; any exception from
            // parsing or the interceptor is returned as its message.
            if (!TextUtils.isEmpty(address) && client != null) {
                client.interceptRequest(webView.get(), Uri.parse(address));
            }
            return null;
        } catch (Exception e) {
            return e.getMessage();
        }
    }

    @JavascriptInterface
    public String playVideo(String address) {
        try {
            Uri uri = Uri.parse(address);
            String scheme = uri.getScheme();
            // Only http and https addresses start a viewer; other schemes, or none, get an error
            // string.
            if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                return "Unsupported video address";
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setDataAndType(uri, "video/*");
            Context context = webView.get().getContext();
            context.startActivity(intent);
            return null;
        } catch (Exception e) {
            // Failures, including when no activity can handle the intent, come back as the
            // exception message instead of throwing into the script.
            return e.getMessage();
        }
    }

    @JavascriptInterface
    public void close() {
        // Only records requestedState, applied when changeState runs: expanded or resized return
        // to default, and default becomes hidden only for interstitials; loading and hidden do
        // nothing.
        switch (state) {
            case MraidBridge.STATE_EXPANDED:
            case MraidBridge.STATE_RESIZED:
                requestedState = MraidBridge.STATE_DEFAULT;
                break;
            case MraidBridge.STATE_DEFAULT:
                // Tell the interstitial container to close itself
                if (MraidBridge.PLACEMENT_INTERSTITIAL.equals(placementType))
                    requestedState = MraidBridge.STATE_HIDDEN;
                break;
        }
    }

    @JavascriptInterface
    public void unload() {
        AdLogger.log(Log.DEBUG, NOT_IMPLEMENTED);
    }

    @JavascriptInterface
    public void expand(String address) {
        // Only inline placements record an expanded request.
        if (MraidBridge.PLACEMENT_INLINE.equals(placementType)) {
            requestedState = MraidBridge.STATE_EXPANDED;
        }
    }

    @JavascriptInterface
    public void resize() {
        // Tell the inline container to resize itself
        if (MraidBridge.PLACEMENT_INLINE.equals(placementType)) {
            requestedState = MraidBridge.STATE_RESIZED;
        }
    }

    @JavascriptInterface
    public boolean supports(String feature) {
        // Empty input and features outside this switch, such as sms or vpaid, return false.
        if (!TextUtils.isEmpty(feature)) {
            switch (feature) {
                case MraidBridge.FEATURE_TELEPHONY:
                    return supportsTelephony;
                case MraidBridge.FEATURE_CALENDAR:
                    return supportsCalendar;
                case MraidBridge.FEATURE_STORE_PICTURE:
                    return supportsStorage;
                case MraidBridge.FEATURE_INLINE_VIDEO:
                    // Inline video support follows the WebView's hardware acceleration.
                    return webView.get().isHardwareAccelerated();
                case MraidBridge.FEATURE_LOCATION:
                    return supportsLocation;
            }
        }
        return false;
    }

    @JavascriptInterface
    public void createCalendarEvent(String eventJSON) {
        // Only logs, and only when the calendar permission was granted at construction.
        if (supports(MraidBridge.FEATURE_CALENDAR))
            AdLogger.log(Log.DEBUG, NOT_IMPLEMENTED);
    }

    @JavascriptInterface
    public void storePicture(String url) {
        if (supports(MraidBridge.FEATURE_STORE_PICTURE))
            AdLogger.log(Log.DEBUG, NOT_IMPLEMENTED);
    }

    @JavascriptInterface
    public boolean debug() {
        // isReady is checked first, so the instance's flag is read only once the SDK is ready.
        return NimbusSdk.isReady() && NimbusSdk.instance.debugEnabled;
    }

    public void setWebViewClient(RequestInterceptor client) {
        this.client = client;
    }

    @JavascriptInterface
    public void onLoad() {
        // Script-interface calls arrive off the UI thread, so changeState, which calls
        // evaluateJavascript, is posted to the WebView's thread.
        requestedState = STATE_DEFAULT;
        if (webView.get() != null) {
            webView.get().post(this::changeState);
        }
    }

    @JavascriptInterface
    public boolean isViewable() {
        // Any nonzero exposure counts as viewable.
        return exposure > 0;
    }

    /**
     * Example: jsonRect(0, 10, 320, 50) gives {"x":0,"y":10,"width":320,"height":50}.
     */
    public static String jsonRect(int x, int y, int w, int h) {
        return new StringBuilder()
                .append("{\"x\":").append(x).append(",\"y\":").append(y).append(",")
                .append("\"width\":").append(w).append(",\"height\":").append(h).append("}")
                .toString();
    }

    public void onExposureChange(int exposure, Rect visibleRect) {
        // viewable marks a crossing between zero and nonzero exposure, e.g. 0→30 or 40→0; a change
        // such as 30→60 is not a crossing.
        boolean dirty = exposure != this.exposure, viewable = false;
        if (dirty) {
            viewable = (exposure > 0 && this.exposure == 0) || exposure == 0;
        }
        long now = System.currentTimeMillis();
        // Report at once on a rise over 49, on a crossing, or after more than 99 ms: from 10→70
        // with 40 ms elapsed it reports now (rise 60), but from 30→60 with 40 ms elapsed it waits.
        boolean updateNow = (exposure - this.exposure) > 49 || viewable || (now - lastReportTime) > 99;
        // Stored before reporting so run, now or delayed, sends the newest values; later calls
        // inside the delay overwrite them and the one queued run sends the latest.
        this.exposure = exposure;
        this.visibleRect.set(visibleRect);
        // Nothing is sent while loading or when exposure is unchanged, even if only the visible
        // rect moved.
        if (!STATE_LOADING.equals(state) && dirty) {
            if (viewable) {
                // The argument is true or false, giving e.g.
                // mraid.sendEvent("viewableChange",[true]);.
                NimbusWebView.a(webView.get(), sendEvent(EVENT_VIEWABLE_CHANGE, String.valueOf(this.exposure != 0)));
            }
            if (updateNow) {
                if (updateScheduled) {
                    // The queued run is cancelled so the direct call is not followed by a
                    // duplicate report.
                    AsyncExecutors.mainHandler.removeCallbacks(this);
                }
                run();
            } else if (!updateScheduled) {
                updateScheduled = true;
                // The delay is the rest of the 100 ms window, e.g. 40 ms since the last report
                // gives 60 ms.
                AsyncExecutors.mainHandler.postDelayed(this, 100 - (now - lastReportTime));
            }
        }
    }

    private void changeState() {
        if (requestedState != null) {
            // Worked out before state is overwritten, so ready fires only on the first move from
            // loading to default.
            boolean updated = STATE_DEFAULT.equals(requestedState) && STATE_LOADING.equals(state);
            state = requestedState;
            requestedState = null;
            // The state is quoted so the event gets a JSON string, e.g. ["default"].
            NimbusWebView.a(webView.get(), sendEvent(EVENT_STATE_CHANGE, "\"" + state + "\""));
            if (updated) {
                webView.get().evaluateJavascript(sendEvent(EVENT_READY, ""), null);
            }
        }
    }

    /**
     * out is placed raw inside the array brackets of the call, so it must already be valid script
     * such as a quoted string or a comma-separated list.
     */
    public static String sendEvent(String event, String out) {
        return AppUtils.concatFiveStrings("mraid.sendEvent(\"", event, "\",[", out, "]);");
    }

    @Override
    public void run() {
        WebView webView = this.webView.get();
        if (webView != null) {
            NimbusWebView.a(webView, sendEvent(EVENT_EXPOSURE_CHANGE, this.exposure + "," + jsonRect(visibleRect.left, visibleRect.top, visibleRect.width(), visibleRect.height())));
        }
        // The timestamp and flag are reset even when the WebView is gone, so throttling and
        // scheduling keep working.
        lastReportTime = System.currentTimeMillis();
        updateScheduled = false;
    }
}
