package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Views of the email-first login onboarding (onboarding_prompt_login_cross_ref).
 */
public final class CrossRefLoginBinding {
    public final CoordinatorLayout root;
    public final Button continueButton;
    public final TextView warningText;
    public final EditText emailInput;
    public final FrameLayout bottomSheet;
    public final ImageView logo;
    public final ImageView emailLoginIcon;
    public final ImageView facebookLoginIcon;
    public final ProgressBar progress;
    public final TextView alreadyHaveAccount;
    public final TextView emailLoginText;
    public final TextView contentText;
    public final TextView hintMark;
    public final TextView skipButton;
    public final TextView title;

    public CrossRefLoginBinding(CoordinatorLayout root, Button continueButton, TextView warningText, EditText emailInput, FrameLayout bottomSheet, ImageView logo, ImageView emailLoginIcon, ImageView facebookLoginIcon, ProgressBar progress, TextView alreadyHaveAccount, TextView emailLoginText, TextView contentText, TextView hintMark, TextView skipButton, TextView title) {
        this.root = root;
        this.continueButton = continueButton;
        this.warningText = warningText;
        this.emailInput = emailInput;
        this.bottomSheet = bottomSheet;
        this.logo = logo;
        this.emailLoginIcon = emailLoginIcon;
        this.facebookLoginIcon = facebookLoginIcon;
        this.progress = progress;
        this.alreadyHaveAccount = alreadyHaveAccount;
        this.emailLoginText = emailLoginText;
        this.contentText = contentText;
        this.hintMark = hintMark;
        this.skipButton = skipButton;
        this.title = title;
    }
}
