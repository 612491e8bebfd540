package unnamed;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding for the email newsletter page (layout fragment_subscribe_email).
 */
public final class SubscribeEmailBinding {
    public final ConstraintLayout rootView;
    public final EditText editText;
    public final TextView editTextHint;
    public final TextView editTextHint2;
    public final ImageView iv;
    public final TextView tvContent;
    public final TextView tvSubContent;
    public final TextView tvTitle;
    public final TextView tvYesBtn;

    public SubscribeEmailBinding(ConstraintLayout rootView, EditText editText, TextView editTextHint, TextView editTextHint2,
                                 ImageView iv, TextView tvContent, TextView tvSubContent, TextView tvTitle, TextView tvYesBtn) {
        this.rootView = rootView;
        this.editText = editText;
        this.editTextHint = editTextHint;
        this.editTextHint2 = editTextHint2;
        this.iv = iv;
        this.tvContent = tvContent;
        this.tvSubContent = tvSubContent;
        this.tvTitle = tvTitle;
        this.tvYesBtn = tvYesBtn;
    }
}
