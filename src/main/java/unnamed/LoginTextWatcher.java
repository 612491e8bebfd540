/*
 * Watches a login input field: each edit hides the warning text, then the continue button is
 * enabled or disabled by whether the trimmed text passes the view model's email check.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import lanmevia.mb32.onboarding.LoginOnboardingActivity;

public class LoginTextWatcher implements TextWatcher {
    public final LoginOnboardingActivity activity;

    public LoginTextWatcher(LoginOnboardingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        this.activity.onboardingBinding.warningText.setVisibility(View.GONE);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String username = editable.toString().trim();
        this.activity.onboardingBinding.continueButton.setEnabled(this.activity.viewModel.isEmailInputValid(username));
    }
}
