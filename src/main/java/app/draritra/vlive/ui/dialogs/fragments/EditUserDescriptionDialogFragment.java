/*
 * Shows a full-screen dialog in which the user edits a profile description of up to 600 characters
 * and sends it to the server. onCreate reads the current text from the arguments, and onCreateView
 * binds the views and fills the editor with that text. afterTextChanged runs on every edit and
 * keeps the Done button and the length limit in step. A Done click sends a user request with the
 * trimmed text only when it differs from the old text. onEditUserResponse then saves the text
 * locally, posts a change event and closes the dialog.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import app.draritra.R;
import app.draritra.vlive.events.EditUserProfileFinishEvent;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.ViewUtils;

import java.util.Map;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import org.greenrobot.eventbus.EventBus;

public class EditUserDescriptionDialogFragment extends BaseDialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Longest description allowed; longer input is cut back in afterTextChanged rather than
     * blocked by an input filter.
     */
    public final int mMaxTextLength = 600;

    public AppCompatEditText mEditText;
    public ImageView mCancelBtn;
    public TextView mDoneBtn;
    /**
     * Trimmed text from the last Done click, kept so onEditUserResponse stores exactly the value
     * that was sent.
     */
    public String mNewText;
    public String mOldText;

    private void bindView(View view) {
        mEditText = view.findViewById(R.id.cr_modify_user_profile_edit_text);
        mCancelBtn = view.findViewById(R.id.cr_modify_user_profile_cancel_btn);
        mDoneBtn = view.findViewById(R.id.cr_modify_user_profile_done_btn);
    }

    private void initUI() {
        mEditText.setText(mOldText);
        mEditText.addTextChangedListener(this);
        mCancelBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        // Done starts enabled only when the prefilled text is non-empty; afterwards
        // afterTextChanged keeps it updated.
        mDoneBtn.setEnabled(mEditText.length() > 0);
        Global.showKeyboard(mEditText);
    }

    public static EditUserDescriptionDialogFragment newInstance(String tag) {
        Bundle bundle = AnalyticsLogger.stringBundle("fragment-tag", tag);
        EditUserDescriptionDialogFragment fragment = new EditUserDescriptionDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 0)
            mDoneBtn.setEnabled(false);
        else if (s.length() > mMaxTextLength) {
            // Example: pasting up to 650 characters keeps the first 600 and puts the cursor at the
            // end. This setText runs afterTextChanged again with length 600, and that call takes
            // the last branch and enables Done.
            mEditText.setText(s.subSequence(0, mMaxTextLength));
            mEditText.setSelection(mMaxTextLength);
            ViewUtils.showShortToast(mActivity, getString(R.string.cr_modify_user_description_too_long));
        } else
            mDoneBtn.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cr_modify_user_profile_cancel_btn)
            finish();
        if (view.getId() == R.id.cr_modify_user_profile_done_btn) {
            // Whitespace-only text passes the length check that enables Done, so a click on it
            // returns here without any action.
            if (TextUtils.isEmpty(mEditText.getText().toString().trim()))
                return;
            mNewText = mEditText.getText().toString().trim();
            // When no old description came in the arguments, mOldText is null, equals returns
            // false, and any non-empty text is sent.
            if (!mNewText.equals(mOldText)) {
                // Every other field is copied from the stored profile, so only the description set
                // below differs from the current profile.
                UserRequest request = new UserRequest(config().getUserProfile().getToken(), config().getUserProfile().getUserId(), config().getUserProfile().getUserName(), config().getUserProfile().getUserFirstName(), config().getUserProfile().getUserLastName(), config().getUserProfile().getAvatar());
                request.description = mNewText;
                proxy().sendRequest(9, request);
                // analytics 로그.
                Map<String, Object> params = AnalyticUtils.getUpdateMetadataParams("userDescription", mNewText);
                AnalyticUtils.log(mActivity, "updateMetadata", params);
            } else
                finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.cr_fullscreen_dialog);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mOldText = bundle.getString("key-user-description");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.cr_fragment_modify_user_description, null);
        bindView(layout);
        initUI();
        return layout;
    }

    @Override
    public void onEditUserResponse(EditUserResponse response) {
        // Only success stores the text under the same key that onCreate reads and posts the change
        // event with kind 1. Both outcomes close the dialog.
        if (response.data) {
            preferences().edit().putString("key-user-description", mNewText).apply();
            EventBus.getDefault().post(new EditUserProfileFinishEvent(1, mNewText));
        }
        else
            ViewUtils.showShortToast(mActivity, getString(R.string.cr_modify_user_description_error));
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that initUI opened, each time the dialog is paused.
        Global.hideKeyboard(mEditText);
    }
}
