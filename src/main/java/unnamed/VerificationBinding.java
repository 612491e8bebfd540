package unnamed;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Views of the email login verification page (fragment_email_login_verification).
 */
public final class VerificationBinding {
    public final ConstraintLayout root;
    public final Button cancelButton;
    public final TextView emailLoginInstructionContent;
    public final TextView emailLoginInstructionTitle;
    public final Button okButton;
    public final ConstraintLayout okButtonLayout;
    public final ProgressBar progress;

    public VerificationBinding(ConstraintLayout root, Button cancelButton, TextView emailLoginInstructionContent, TextView emailLoginInstructionTitle, Button okButton, ConstraintLayout okButtonLayout, ProgressBar progress) {
        this.root = root;
        this.cancelButton = cancelButton;
        this.emailLoginInstructionContent = emailLoginInstructionContent;
        this.emailLoginInstructionTitle = emailLoginInstructionTitle;
        this.okButton = okButton;
        this.okButtonLayout = okButtonLayout;
        this.progress = progress;
    }
}
