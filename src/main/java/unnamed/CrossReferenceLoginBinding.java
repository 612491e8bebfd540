package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding for the cross-reference login prompt (layout dialog_prompt_login_cross_reference).
 */
public final class CrossReferenceLoginBinding {
    public final ConstraintLayout rootView;
    public final EditText etEmail;
    public final ImageView iv;
    public final TextView notSupport;
    public final TextView tvContent;
    public final TextView tvEmailTitle;
    public final Button tvNoBtn;
    public final TextView tvTitle;
    public final Button tvYesBtn;

    public CrossReferenceLoginBinding(ConstraintLayout rootView, EditText etEmail, ImageView iv, TextView notSupport,
                                      TextView tvContent, TextView tvEmailTitle, Button tvNoBtn, TextView tvTitle, Button tvYesBtn) {
        this.rootView = rootView;
        this.etEmail = etEmail;
        this.iv = iv;
        this.notSupport = notSupport;
        this.tvContent = tvContent;
        this.tvEmailTitle = tvEmailTitle;
        this.tvNoBtn = tvNoBtn;
        this.tvTitle = tvTitle;
        this.tvYesBtn = tvYesBtn;
    }
}
