/*
 * Controls a button-like view from the state of a text field. Any text enables the button at full
 * opacity with a gray stroke background. Empty text disables it, removes its background and sets
 * the hint view to full opacity; the hint view is changed only in that empty case.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import lanmevia.mb32k.R;

public class ButtonEnablingTextWatcher implements TextWatcher {
    public final TextView button;
    public final int mode;
    public final TextView hintView;

    public ButtonEnablingTextWatcher(TextView textView, int mode, TextView hintView) {
        this.button = textView;
        this.mode = mode;
        this.hintView = hintView;
    }

    @Override
    public void onTextChanged(CharSequence editable, int start, int before, int count) {
        if (editable.length() > 0) {
            this.button.setEnabled(true);
            this.button.setAlpha(1.0f);
            this.button.setBackgroundResource(R.drawable.bg_dialog_button_gray_stroke);
            return;
        }
        this.button.setEnabled(false);
        // Mode 3 keeps the disabled button fully opaque, and every other mode dims it to half
        // opacity.
        if (this.mode == 3) {
            this.button.setAlpha(1.0f);
        } else {
            this.button.setAlpha(0.5f);
        }
        this.hintView.setAlpha(1.0f);
        this.button.setBackgroundResource(0);
    }

    @Override
    public void beforeTextChanged(CharSequence editable, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
