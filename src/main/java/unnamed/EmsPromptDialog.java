/*
 * Non-cancelable dialog that asks for an email address, rejecting addresses the checker does not
 * support with a toast and otherwise dismissing and passing the trimmed text to the submit
 * listener. The constructor inflates the layout, fails fast if a required view is missing, wires
 * the close and submit buttons, then takes title, labels, hint, logo visibility and close delay
 * from stored preferences. show() reveals the close link at once or after the configured delay,
 * and impressions, cancels and sends with a listener are logged as events through reportAction.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class EmsPromptDialog extends Dialog {

    public OnEmsSubmitListener listener;
    public DiscoverCache emailChecker;
    public EmsPromptBinding binding;

    /**
     * Seconds before the close link appears when delayClose is set; read from preferences in the
     * constructor, defaulting to 3.
     */
    public int closeDelaySeconds = 3;
    public boolean delayClose = false;

    public EmsPromptDialog(Context context, boolean delayClose, DiscoverCache checker, OnEmsSubmitListener listener) {
        super(context, R.style.dialog_force_ems_prompt);

        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_force_ems, null, false);
        EditText editTextView = (EditText) root.findViewById(R.id.edit_text);
        TextView editTextTitleView = (TextView) root.findViewById(R.id.edit_text_title);
        ImageView logoView = (ImageView) root.findViewById(R.id.logo);
        Button submitButton = (Button) root.findViewById(R.id.submit);
        TextView titleView = (TextView) root.findViewById(app.draritra.R.id.title);
        TextView closeView = (TextView) root.findViewById(R.id.tv_close);

        // The first view missing from the layout is reported by its resource name.
        int missingId = 0;
        if (editTextView == null) {
            missingId = R.id.edit_text;
        } else if (editTextTitleView == null) {
            missingId = R.id.edit_text_title;
        } else if (logoView == null) {
            missingId = R.id.logo;
        } else if (submitButton == null) {
            missingId = R.id.submit;
        } else if (titleView == null) {
            missingId = app.draritra.R.id.title;
        } else if (closeView == null) {
            missingId = R.id.tv_close;
        }
        if (missingId != 0) {
            String resourceName = root.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        binding = new EmsPromptBinding((RelativeLayout) root, editTextView, editTextTitleView, logoView, submitButton,
                titleView, closeView);
        setContentView(binding.root);
        // Back presses cannot close it, leaving the close link, a successful submit, or the
        // empty-title check below to dismiss it.
        setCancelable(false);

        binding.editText.addTextChangedListener(new EmsTextWatcher(this));
        binding.tvClose.setOnClickListener(view -> {
            reportAction("cancel");
            dismiss();
        });
        binding.submit.setOnClickListener(view -> {
            // The text is trimmed both for the check and for the value handed to the listener, so
            // surrounding spaces never reach it.
            if (!emailChecker.isSupportedEmail(binding.editText.getText().toString().trim())) {
                String message = getContext().getResources().getString(R.string.ems_email_not_support_warning_message);
                // The warning string is a format pattern filled with the checker's
                // unsupportedEmailText.
                ViewUtils.showToast(getContext(), String.format(message, emailChecker.unsupportedEmailText), Toast.LENGTH_LONG);
                return;
            }
            // With no listener set, a supported email does nothing: no event and no dismiss.
            if (this.listener != null) {
                reportAction("send");
                dismiss();
                this.listener.onSubmit(binding.editText.getText().toString().trim());
            }
        });

        // Stored preferences replace the layout's texts; an empty stored string keeps the layout
        // text, except for the title below.
        if(getContext() != null) {
            closeDelaySeconds = Preferences.getInt(getContext(), "forcedialogclosedelay", 3);

            boolean forceDialogCloseShouldShowImage = Preferences.getBoolean(getContext(), "forcedialogcloseshouldshowimage", true);
            if(!forceDialogCloseShouldShowImage) {
                binding.logo.setVisibility(View.GONE);
            }

            String title = Preferences.getString(getContext(), "forcedialogclosetitle", "");
            if(!TextUtils.isEmpty(title)) {
                binding.title.setText(title);
            } else {
                // An empty stored title triggers dismiss() while still constructing, before any
                // show() has run.
                dismiss();
            }

            String editTextTitle = Preferences.getString(getContext(), "forcedialogcloseedittexttitle", "");
            if(!TextUtils.isEmpty(editTextTitle)) {
                binding.editTextTitle.setText(editTextTitle);
            }

            String editTextHint = Preferences.getString(getContext(), "forcedialogcloseedittexthind", "");
            if(!TextUtils.isEmpty(editTextHint)) {
                binding.editText.setHint(editTextHint);
            }

            String okButton = Preferences.getString(getContext(), "forcedialogcloseokbutton", "");
            if(!TextUtils.isEmpty(okButton)) {
                binding.submit.setText(okButton);
            }
        }

        // These fields are set after the click handlers are wired; the handlers read them only
        // when clicked.
        this.listener = listener;
        this.delayClose = delayClose;
        this.emailChecker = checker;

        Window window = getWindow();
        if (window != null) {
            // Clearing these flags lets the window take focus and keyboard input; the input mode
            // resizes the layout for the keyboard and asks for it to be shown.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    public final void reportAction(String action) {
        // Any exception from building or logging the event is swallowed, so it does not reach the
        // caller.
        try {
            JSONObject result = new JSONObject();

            result.put("action", action);

            MixerBoxUtils.logEvent(getContext(), "loginWithEMSPromptDialog", result);
        } catch (Exception ignore) {
        }
    }

    @Override
    public void show() {
        super.show();
        // Without delayClose the close link shows at once; with it, a preference can still keep it
        // hidden after the delay.
        if (!delayClose) {
            binding.tvClose.setVisibility(View.VISIBLE);
        } else {
            // Example: closeDelaySeconds 3 posts the reveal 3000 ms later; multiplying by a long
            // keeps the product in long arithmetic.
            new Handler().postDelayed(() -> {
                if (Preferences.getBoolean(getContext(), "forcedialogshouldshowclose", true)) {
                    binding.tvClose.setVisibility(View.VISIBLE);
                }
            }, closeDelaySeconds * 1000L);
        }
        reportAction("impression");
    }

    public interface OnEmsSubmitListener {
        void onSubmit(String email);
    }
}
