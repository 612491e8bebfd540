package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import lanmevia.mb32k.R;

/**
 * View binding for the login prompt shown from settings (layout setting_login).
 */
public final class SettingLoginBinding {
    public final ConstraintLayout rootView;
    public final EditText etEmail;
    public final TextView notSupport;
    public final TextView tvClose;
    public final TextView tvContent;
    public final TextView tvEmailTitle;
    public final TextView tvList1;
    public final TextView tvList2;
    public final TextView tvList3;
    public final TextView tvList4;
    public final TextView tvList5;
    public final TextView tvNoBtn;
    public final TextView tvTitle;
    public final TextView tvYesBtn;

    public SettingLoginBinding(ConstraintLayout rootView) {
        this.rootView = rootView;
        etEmail = rootView.findViewById(R.id.et_email);
        notSupport = rootView.findViewById(R.id.not_support);
        tvClose = rootView.findViewById(R.id.tv_close);
        tvContent = rootView.findViewById(R.id.tv_content);
        tvEmailTitle = rootView.findViewById(R.id.tv_email_title);
        tvList1 = rootView.findViewById(R.id.tv_list1);
        tvList2 = rootView.findViewById(R.id.tv_list2);
        tvList3 = rootView.findViewById(R.id.tv_list3);
        tvList4 = rootView.findViewById(R.id.tv_list4);
        tvList5 = rootView.findViewById(R.id.tv_list5);
        tvNoBtn = rootView.findViewById(R.id.tv_no_btn);
        tvTitle = rootView.findViewById(R.id.tv_title);
        tvYesBtn = rootView.findViewById(R.id.tv_yes_btn);
    }

    /**
     * Inflates setting_login into parent's layout parameters (attached when attachToParent).
     */
    public static SettingLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.setting_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return new SettingLoginBinding((ConstraintLayout) root);
    }
}
