package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the prompt's submit button at full opacity only while the typed text is a valid email
 * address; otherwise it is disabled and drawn at half opacity.
 */
public class EmsTextWatcher implements TextWatcher {

    public final EmsPromptDialog dialog;

    public EmsTextWatcher(EmsPromptDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        boolean valid = dialog.emailChecker != null && dialog.emailChecker.isEmailInputValid(s.toString().trim());
        dialog.binding.submit.setAlpha(valid ? 1.0f : 0.5f);
        dialog.binding.submit.setEnabled(valid);
    }
}
