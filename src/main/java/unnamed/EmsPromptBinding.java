package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * View binding for the forced email sign-up prompt (layout dialog_force_ems).
 */
public final class EmsPromptBinding {
    public final RelativeLayout root;
    public final EditText editText;
    public final TextView editTextTitle;
    public final ImageView logo;
    public final Button submit;
    public final TextView title;
    public final TextView tvClose;

    public EmsPromptBinding(RelativeLayout root, EditText editText, TextView editTextTitle, ImageView logo, Button submit,
                            TextView title, TextView tvClose) {
        this.root = root;
        this.editText = editText;
        this.editTextTitle = editTextTitle;
        this.logo = logo;
        this.submit = submit;
        this.title = title;
        this.tvClose = tvClose;
    }
}
