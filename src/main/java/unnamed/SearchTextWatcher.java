/*
 * Enables the email form's yes button only while the typed text passes the view model's email
 * check, and dims it to half opacity otherwise; only afterTextChanged acts.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
    public final SubscribeEmailFragment host;

    public SearchTextWatcher(SubscribeEmailFragment host) {
        this.host = host;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit and checks the whole text each time.
        if (host.viewModel.isEmailInputValid(s.toString())) {
            host.binding.tvYesBtn.setAlpha(1.0F);
            host.binding.tvYesBtn.setEnabled(true);
        } else {
            host.binding.tvYesBtn.setAlpha(0.5f);
            host.binding.tvYesBtn.setEnabled(false);
        }
    }
}
