package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding for the new login prompt (layout dialog_prompt_login_new).
 */
public final class NewLoginBinding {
    public final ConstraintLayout rootView;
    public final EditText etEmail;
    public final ImageView iv;
    public final LinearLayout listLayout;
    public final TextView tvClose;
    public final TextView tvContent;
    public final Button tvNoBtn;
    public final TextView tvTitle;
    public final Button tvYesBtn;

    public NewLoginBinding(ConstraintLayout rootView, EditText etEmail, ImageView iv, LinearLayout listLayout, TextView tvClose,
                           TextView tvContent, Button tvNoBtn, TextView tvTitle, Button tvYesBtn) {
        this.rootView = rootView;
        this.etEmail = etEmail;
        this.iv = iv;
        this.listLayout = listLayout;
        this.tvClose = tvClose;
        this.tvContent = tvContent;
        this.tvNoBtn = tvNoBtn;
        this.tvTitle = tvTitle;
        this.tvYesBtn = tvYesBtn;
    }
}
