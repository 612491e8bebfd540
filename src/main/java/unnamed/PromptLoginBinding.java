package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of the default login onboarding with guest, email and Facebook (onboarding_prompt_login).
 */
public final class PromptLoginBinding {
    public final LinearLayout root;
    public final TextView continueAsGuest;
    public final TextView emailLogin;
    public final TextView facebookLogin;
    public final ImageView logo;
    public final TextView title;

    public PromptLoginBinding(LinearLayout root, TextView continueAsGuest, TextView emailLogin, TextView facebookLogin, ImageView logo, TextView title) {
        this.root = root;
        this.continueAsGuest = continueAsGuest;
        this.emailLogin = emailLogin;
        this.facebookLogin = facebookLogin;
        this.logo = logo;
        this.title = title;
    }
}
