/*
 * Shows a promotional image dialog whose look, button texts and target link come from a Config2,
 * and reports load, show and button events to a remote action log. attach removes any previous
 * dialog, sizes the bottom bar to 90% of the screen width, styles the accept and cancel buttons,
 * then loads the image with Picasso. The dialog is shown only after the image loads and the
 * activity is still alive. When minDisplayDuration is set, a countdown drives the cancel button;
 * otherwise cancel dismisses at once. Tapping the image or the accept button leads to a market
 * redirect.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONObject;
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import lanmevia.mb32k.R;

public class ImageIaaDialog extends DialogHolder {
    public final Config2 config;
    /**
     * Set by startCountdown; attach's failure path cancels it and sets it back to null.
     */
    public CountDownTimer autoCloseTimer = null;

    public ImageIaaDialog(Config2 config) {
        this.config = config;
    }

    /**
     * context must be an Activity, because the image callback casts it for the liveness check.
     */
    @Override
    public void attach(Context context, CommonLib.IaaWebViewClient iaaWebViewClient) {
        // ensure no one is showing
        dismissDialog();

        // A new Dialog is built on each attach and stored in the inherited dialog field, which
        // dismissDialog and the static helpers act on.
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.image_iaa_dialog);
        // Without a window nothing can be sized or shown, so attach stops before any logging or
        // image load.
        if (dialog.getWindow() == null) return;

        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // setSoftInputMode replaces the whole mode, so this second call is the one that takes
        // effect.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        AnalyticsLogger.setWindowBackgroundColor(Color.TRANSPARENT, dialog.getWindow());

        //禁止點外面消失功能
        dialog.setCancelable(false);

        //Dialog設定大小
        int width;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            width = 0;
        } else {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Example: a 1080-pixel-wide display gives 1080*90/100 = 972; multiplying before
            // dividing avoids losing the fraction.
            width = size.x * 90/100;
        }
        // A zero width, as when no WindowManager is available, ends attach before any styling,
        // logging or loading.
        if (width == 0) return;

        LinearLayout ll = dialog.findViewById(R.id.ll);
        int bottomLayoutHeight = context.getResources().getDimensionPixelSize(DimenIds.iaa_image_dialog_bottom_layout_height);
        ll.setLayoutParams(new LinearLayout.LayoutParams(width, bottomLayoutHeight));

        TextView okButton = dialog.findViewById(R.id.ok_button);

        final String acceptText = config.acceptText;
        final String acceptTextColor = config.acceptTextColor;
        final String acceptBgColor = config.acceptBgColor;
        int acceptTextStyle;
        // equals is called on the literal, so a null style is accepted; unknown or null styles
        // fall back to NORMAL.
        if ("normal".equals(config.acceptTextStyle)) {
            acceptTextStyle = Typeface.NORMAL;
        } else if ("bold".equals(config.acceptTextStyle)) {
            acceptTextStyle = Typeface.BOLD;
        } else if ("italic".equals(config.acceptTextStyle)) {
            acceptTextStyle = Typeface.ITALIC;
        } else if ("bold_italic".equals(config.acceptTextStyle)) {
            acceptTextStyle = Typeface.BOLD_ITALIC;
        } else {
            acceptTextStyle = Typeface.NORMAL;
        }
        int acceptTextSize = config.acceptTextSize;

        // A size of 0, which is the default when the setting is absent, keeps the layout's own
        // text size.
        if (acceptTextSize != 0) {
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, acceptTextSize);
        }
        // Passing the current typeface keeps its family and only applies the chosen style.
        okButton.setTypeface(okButton.getTypeface(), acceptTextStyle);
        okButton.setText(acceptText);
        // Colour strings must be in a form Color.parseColor accepts, such as #RRGGBB, or attach
        // throws here.
        okButton.setTextColor(Color.parseColor(acceptTextColor));
        ((GradientDrawable) okButton.getBackground()).setColor(Color.parseColor(acceptBgColor));
        // The accept button and the image share the same click action.
        okButton.setOnClickListener(new ActionClickListener(this, context, iaaWebViewClient));

        TextView cancelButton = dialog.findViewById(R.id.cancel_button);
        cancelButton.setTextColor(Color.parseColor(config.cancelTextColor));
        final FrameLayout cancelButtonLayout = dialog.findViewById(R.id.cancel_button_fl);
        ((GradientDrawable) cancelButtonLayout.getBackground()).setColor(Color.parseColor(config.cancelBgColor));

        final ImageView image = dialog.findViewById(R.id.image);
        String imageUrl = config.imageUrl;
        // A 6dp radius is converted to pixels for the current density and rounds only the top
        // corners.
        int cornerRadius = (int) CommonLib.dpToPx(6f, context);

        image.setOnClickListener(new ActionClickListener(this, context, iaaWebViewClient));

        // loadIAA is logged before the image loads, so it is recorded even when loading fails and
        // the dialog never appears.
        logAction(context, "loadIAA", config.info);
        // resize(width, 0) scales the image to the dialog width and leaves Picasso to keep the
        // aspect ratio for the height.
        Picasso.get()
                .load(imageUrl)
                .transform(new RoundedCornersTransformation(cornerRadius, 0, RoundedCornersTransformation.CornerType.TOP))
                .resize(width, 0)
                .into(image, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The callback can arrive after the activity has gone, and then nothing is
                        // shown or logged.
                        if (CommonLib.isActivityAlive((Activity) context)) {
                            try {
                                // -1, the default when no duration is set, binds the cancel button
                                // directly; any other value starts the countdown instead.
                                if (config.minDisplayDuration != -1) {
                                    startCountdown(ImageIaaDialog.this, context, iaaWebViewClient);
                                } else {
                                    cancelButtonLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dismissDialog();
                                        }
                                    });
                                }
                                dialog.show();
                            } catch (Exception e) {
                                // If showing throws, a timer started just before is stopped so it
                                // cannot tick on a dialog that never appeared, and showIAA is not
                                // logged.
                                if (autoCloseTimer != null) {
                                    autoCloseTimer.cancel();
                                    autoCloseTimer = null;
                                }
                                e.printStackTrace();
                                return;
                            }
                            logAction(context, "showIAA", config.info);
                        }
                    }

                    // A failed image load leaves the dialog built but never shown.
                    @Override
                    public void onError(Exception e) {
                        // we do nothing here
                    }
                });
    }

    /**
     * Requires dialog to be built by attach. Starts a DismissCountdownTimer from
     * minDisplayDuration with a tick of 100, gives it the cancel views, and stores it in
     * autoCloseTimer; the dismiss listener is installed only on this path.
     */
    public static void startCountdown(ImageIaaDialog imageIaaDialog, Context context, CommonLib.IaaWebViewClient iaaWebViewClient) {
        TextView cancelButton = imageIaaDialog.dialog.findViewById(R.id.cancel_button);
        FrameLayout cancelButtonLayout = imageIaaDialog.dialog.findViewById(R.id.cancel_button_fl);

        imageIaaDialog.autoCloseTimer = new DismissCountdownTimer(imageIaaDialog, imageIaaDialog.config.minDisplayDuration, 100, cancelButton, cancelButtonLayout, context, iaaWebViewClient).start();

        imageIaaDialog.dialog.setOnDismissListener(new CountDownDismissListener(imageIaaDialog));
    }

    /**
     * Logs pressButton, then opens marketUrl through the given client, or a new IaaWebViewClient
     * when none was passed. The dialog is dismissed even when no activity could handle the link.
     */
    public static void redirectToMarket(ImageIaaDialog imageIaaDialog, Context context, CommonLib.IaaWebViewClient webViewClient) {
        String marketUrl = imageIaaDialog.config.marketUrl;
        try {
            ImageIaaDialog.logAction(context, "pressButton", imageIaaDialog.config.info);
            if (webViewClient != null) {
                webViewClient.handleUrl((Activity) context, null, marketUrl);
            } else {
                new CommonLib.IaaWebViewClient().handleUrl((Activity) context, null, marketUrl);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        imageIaaDialog.dismissDialog();
    }

    /**
     * Queues a request to the action-log endpoint on the shared Volley queue and does not wait for
     * it. The body carries the device id, country, action and the three names from info, plus
     * variantName only when it is non-empty.
     */
    public static void logAction(Context context, String action, IaaInfo info) {
        String name = info.iaaName;
        String fromApp = info.appFrom;
        String toApp = info.appTo;
        String variantName = info.variantName;

        HashMap postBodyMap = MapsKt.hashMapOf(TuplesKt.to("uuid", CommonLib.getAndroidId(context)));
        postBodyMap.put("country", CommonLib.getCountryCode(context));
        postBodyMap.put("action", action);
        postBodyMap.put("iaaName", name);
        postBodyMap.put("appFrom", fromApp);
        postBodyMap.put("appTo", toApp);
        if (variantName != null && !variantName.isEmpty()) {
            postBodyMap.put("variantName", variantName);
        }

        postBodyMap.toString();
        JSONObject postBody = new JSONObject(postBodyMap);

        Host host = new Host();
        ActionLogRequest request = new ActionLogRequest(
                host,
                1,
                "https://api.example/prod/iaastatistics/actionlog",
                new ActionResponseListener(host),
                new VolleyErrorLogger(host),
                postBody
        );
        VolleyManager.getInstance(context.getApplicationContext()).getRequestQueue().add(request);
    }

    /**
     * Identifies the campaign in logs. Built from preferences, where missing keys give null, or
     * from JSON, where optString gives an empty string; logAction's variantName check covers both
     * cases.
     */
    public static class IaaInfo {
        public final String iaaName;
        public final String appFrom;
        public final String appTo;
        public final String variantName;

        public IaaInfo(Context context, SharedPreferences json) {
            iaaName = json.getString(context.getString(R.string.pref_key_iaaName), null);
            appFrom = json.getString(context.getString(R.string.pref_key_appFrom), null);
            appTo = json.getString(context.getString(R.string.pref_key_appTo), null);
            variantName = json.getString(context.getString(R.string.pref_key_variantName), null);
        }

        public IaaInfo(Activity activity, JSONObject json) {
            iaaName = json.optString(activity.getString(R.string.iaa_name));
            appFrom = json.optString(activity.getString(R.string.iaa_appFrom));
            appTo = json.optString(activity.getString(R.string.iaa_appTo));
            variantName = json.optString(activity.getString(R.string.iaa_variantName));
        }
    }

    /**
     * Display settings of the image dialog, read from preferences or from JSON.
     */
    public static class Config2 implements DismissCallback {
        /**
         * Computed once at construction; true only when all seven string settings checked by
         * isValid are present and not blank.
         */
        public final boolean valid;

        public final String imageUrl;
        public final String acceptText;
        public final String acceptTextColor;
        public final String acceptBgColor;

        public final String cancelTextColor;
        public final String cancelBgColor;

        public final String marketUrl;

        public final String acceptTextStyle;
        public final int acceptTextSize;
        /**
         * -1 means no minimum display time.
         */
        public final int minDisplayDuration;
        public final boolean autoRedirect;

        public final IaaInfo info;

        /**
         * Keys come from string resources. Absent strings read as null, absent numbers as 0 or -1,
         * and an absent autoRedirect reads as false.
         */
        public Config2(Context context, SharedPreferences json) {
            imageUrl = json.getString(context.getString(R.string.pref_key_imageUrl), null);
            acceptText = json.getString(context.getString(R.string.pref_key_acceptBtnText), null);
            acceptBgColor = json.getString(context.getString(R.string.pref_key_acceptBtnBgColor), null);
            acceptTextColor = json.getString(context.getString(R.string.pref_key_acceptBtnTextColor), null);
            cancelBgColor = json.getString(context.getString(R.string.pref_key_cancelBtnBgColor), null);
            cancelTextColor = json.getString(context.getString(R.string.pref_key_cancelBtnTextColor), null);
            marketUrl = json.getString(context.getString(R.string.pref_key_marketUrl), null);

            acceptTextStyle = json.getString(context.getString(R.string.pref_key_acceptBtnTextStyle), null);
            acceptTextSize = json.getInt(context.getString(R.string.pref_key_acceptBtnTextSize), 0);
            minDisplayDuration = json.getInt(context.getString(R.string.pref_key_iaa_minDisplayDuration), -1);
            autoRedirect = json.getBoolean(context.getString(R.string.pref_key_iaa_autoRedirect), false);

            info = new IaaInfo(context, json);

            valid = isValid();
        }

        /**
         * optString turns absent keys into empty strings, which isValid rejects as blank;
         * acceptTextStyle is read through CommonLib.getOptString.
         */
        public Config2(Activity activity, JSONObject json) {
            imageUrl = json.optString(activity.getString(R.string.iaa_image_url));
            acceptText = json.optString(activity.getString(R.string.iaa_acceptBtnText));
            acceptTextColor = json.optString(activity.getString(R.string.iaa_acceptBtnTextColor));
            acceptBgColor = json.optString(activity.getString(R.string.iaa_acceptBtnBgColor));
            cancelTextColor = json.optString(activity.getString(R.string.iaa_cancelBtnTextColor));
            cancelBgColor = json.optString(activity.getString(R.string.iaa_cancelBtnBgColor));
            marketUrl = json.optString(activity.getString(R.string.iaa_marketUrl));

            acceptTextStyle = CommonLib.getOptString(json, activity.getString(R.string.iaa_acceptBtnTextStyle));
            acceptTextSize = json.optInt(activity.getString(R.string.iaa_acceptBtnTextSize), 0);
            minDisplayDuration = json.optInt(activity.getString(R.string.iaa_minDisplayDuration), -1);
            autoRedirect = json.optBoolean(activity.getString(R.string.iaa_autoRedirect), false);

            info = new IaaInfo(activity, json);

            valid = isValid();
        }

        /**
         * The null checks come first, so trim never runs on null; a value made only of spaces,
         * such as " ", counts as missing.
         */
        public final boolean isValid() {
            return imageUrl != null && acceptText != null && acceptTextColor != null
                    && acceptBgColor != null && cancelTextColor != null && cancelBgColor != null
                    && marketUrl != null && !imageUrl.trim().isEmpty() && !acceptText.trim().isEmpty()
                    && !acceptTextColor.trim().isEmpty() && !acceptBgColor.trim().isEmpty()
                    && !cancelTextColor.trim().isEmpty() && !cancelBgColor.trim().isEmpty()
                    && !marketUrl.trim().isEmpty();
        }
    }
}
