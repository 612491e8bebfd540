package unnamed;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the onboarding email verification page (activity_onboarding_email_login_verification).
 */
public final class OnboardingVerificationBinding {
    public final ConstraintLayout root;
    public final Button cancelButton;
    public final TextView emailLoginInstructionContent;
    public final TextView emailLoginInstructionTitle;
    public final Button okButton;
    public final ConstraintLayout okButtonLayout;
    public final ProgressBar progress;
    public final TextView tvHint;
    public final TextView tvNotice;
    public final TextView tvUserEmail;
    public final TextView tvVerify;

    public OnboardingVerificationBinding(ConstraintLayout root, Button cancelButton, TextView emailLoginInstructionContent, TextView emailLoginInstructionTitle, Button okButton, ConstraintLayout okButtonLayout, ProgressBar progress, TextView tvHint, TextView tvNotice, TextView tvUserEmail, TextView tvVerify) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.emailLoginInstructionContent = emailLoginInstructionContent;
        this.emailLoginInstructionTitle = emailLoginInstructionTitle;
        this.okButton = okButton;
        this.okButtonLayout = okButtonLayout;
        this.progress = progress;
        this.tvHint = tvHint;
        this.tvNotice = tvNotice;
        this.tvUserEmail = tvUserEmail;
        this.tvVerify = tvVerify;
    }
}
