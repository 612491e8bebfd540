/*
 * Shows a full-screen waiting dialog that counts down from a stored number of seconds and updates
 * a text view each second. When the count reaches zero it calls the listener, then cancels itself
 * one second later. show() starts the loop by posting countdownTask to the handler, and each run
 * reposts itself until the count goes negative. Cancelling clears every pending post, which ends
 * the loop.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import lanmevia.mb32k.R;

/**
 * 显示插页广告等待dialog
 */
public class AdLoadingDialog extends Dialog {
    public Handler handler = new Handler();
    public Context context;
    public int remainingSeconds;
    public CountdownListener listener;
    public TextView messageView;

    public AdLoadingDialog(Context context, CountdownListener listener, boolean showReturningToAppText, boolean searching, boolean semiBlack) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_ad_loading, null);
        // Hint priority: the returning-to-app text wins over the search text, and with neither
        // flag the hint is hidden.
        if (showReturningToAppText) {
            TextView textView = (TextView) view.findViewById(R.id.ad_loading_hint);
            textView.setText((context.getResources().getText(R.string.returning_to_app) + "..."));
        } else if (searching)  {
            TextView textView = (TextView) view.findViewById(R.id.ad_loading_hint);
            textView.setText(context.getResources().getText(R.string.preparing_your_search_res));
        } else {
            ((TextView) view.findViewById(R.id.ad_loading_hint)).setVisibility(View.GONE);
        }

        setContentView(view);

        // Without this, a countdown post that is already queued would keep running after the
        // dialog is gone.
        setOnCancelListener(dialog -> handler.removeCallbacksAndMessages(null));

        Window window = getWindow();
        if (window != null) {
            if (semiBlack) {
                window.setBackgroundDrawableResource(R.color.semi_black);
            } else {
                AnalyticsLogger.setWindowBackgroundColor(Color.DKGRAY, window);
            }
            window.setDimAmount(0.65f);
        }


        this.context = context;
        // Defaults to 3 when no value is stored; a stored negative value makes the first run
        // cancel at once without calling the listener.
        this.remainingSeconds = Preferences.getInt(context, "interstitialloadingtimeinsecond", 3);
        this.listener = listener;
        this.messageView = view.findViewById(R.id.ad_loading_text);

        // Back presses and outside touches cannot close it, so the countdown's cancel() is how it
        // closes itself.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            // With the default of 3, runs show 3, 2 and 1 one second apart, the fourth run calls
            // trigger() at zero, and the fifth, at -1, cancels.
            if (remainingSeconds == 0) {
                if (listener != null) {
                    listener.trigger();
                }
                remainingSeconds--;
                handler.postDelayed(this, 1000);
            } else if (remainingSeconds > 0) {
                if (context != null && messageView != null) {
                    messageView.setText(context.getString(R.string.ad_loading_countdown, remainingSeconds));
                }
                remainingSeconds--;
                handler.postDelayed(this, 1000);
            } else {
                try {
                    if (AdLoadingDialog.this.isShowing()) {
                        cancel();
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        }
    };

    @Override
    public void show() {
        // The context must be an Activity, or the cast fails. Nothing is shown or started if that
        // Activity is finishing or destroyed.
        boolean manuallyDismissed = ((Activity) context).isFinishing();

        manuallyDismissed = manuallyDismissed ||
                ((Activity) context).isDestroyed();

        if (manuallyDismissed) {
            return;
        }
        super.show();
        handler.post(countdownTask);
    }

    public interface CountdownListener {
        /**
         * Called once when the countdown reaches zero.
         */
        void trigger();
    }
}
