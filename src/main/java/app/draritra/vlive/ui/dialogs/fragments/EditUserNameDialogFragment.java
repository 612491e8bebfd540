/*
 * Shows a full-screen dialog for editing the user's name as two parts, checks the input as it is
 * typed, and sends the combined name to the server. initUI attaches a validity filter and a
 * 20-character limit to both fields, and it swaps their hints for last-name-first languages. A
 * Done click builds the full, first and last names from the two fields in the order the language
 * uses. It sends a request only when the full name differs from the one passed in.
 * onEditUserResponse then stores all three names in the profile and in preferences, posts a change
 * event and closes the dialog.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.events.EditUserProfileFinishEvent;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.ui.dialogs.MessageDialogSingleButton;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.UserUtil;
import app.draritra.vlive.utils.ViewUtils;

import java.util.Map;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;
import org.greenrobot.eventbus.EventBus;

public class EditUserNameDialogFragment extends BaseDialogFragment implements View.OnClickListener, TextWatcher {

    /**
     * Limit applied to each name field separately by a LengthFilter, so the combined name can
     * reach 40 characters, or 41 with the joining space.
     */
    public final int mMaxTextLength = 20;

    public AppCompatEditText mName1EditText;
    public AppCompatEditText mName2EditText;
    public ImageView mCancelBtn;
    public TextView mDoneBtn;
    /**
     * Name passed in the arguments; a Done click compares the newly combined name against it.
     */
    public String mOldUsername;
    /**
     * Trimmed contents of the first and second fields, in on-screen order rather than first/last
     * order.
     */
    public String mNewName1;
    public String mNewName2;
    /**
     * Derived names set on Done and kept so onEditUserResponse saves the same values that were
     * sent.
     */
    public String mNewUsername;
    public String mNewFirstName;
    public String mNewLastName;

    private void bindView(View view) {
        mName1EditText = view.findViewById(R.id.cr_modify_user_profile_first_name_edit_text);
        mName2EditText = view.findViewById(R.id.cr_modify_user_profile_last_name_edit_text);
        mCancelBtn = view.findViewById(R.id.cr_modify_user_profile_cancel_btn);
        mDoneBtn = view.findViewById(R.id.cr_modify_user_profile_done_btn);
    }

    private void initUI() {

        // Filter shared by both fields. Returning "" drops the inserted text, and returning null
        // accepts it unchanged.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source != null && !UserUtil.isValidName(source.toString())) {
                // A single typed character that fails the check is dropped silently. Only a longer
                // chunk, such as pasted text, also shows the message dialog.
                if (source.length() > 1) {
                    new MessageDialogSingleButton(
                            mActivity,
                            getString(R.string.cr_onboarding_full_name_invalid),
                            "",
                            getString(R.string.cr_dialog_button_ok)).show();
                }
                return "";
            }
            return null;
        };

        // In last-name-first languages the first field holds the last name, so the two hints trade
        // places to match the meaning of each field.
        if (UserUtil.isLastNameFirstLanguage()) {
            CharSequence name1Hint = mName1EditText.getHint();
            CharSequence name2Hint = mName2EditText.getHint();
            mName1EditText.setHint(name2Hint);
            mName2EditText.setHint(name1Hint);
        }

        // The validity filter is listed before the LengthFilter, so invalid text is rejected
        // before any truncation to 20 characters.
        mName1EditText.setFilters( new InputFilter[] { filter, new InputFilter.LengthFilter(mMaxTextLength) } );
        mName1EditText.addTextChangedListener(this);
        mName2EditText.setFilters( new InputFilter[] { filter, new InputFilter.LengthFilter(mMaxTextLength) } );
        mName2EditText.addTextChangedListener(this);
        mCancelBtn.setOnClickListener(this);
        mDoneBtn.setOnClickListener(this);
        // Done is enabled only while UserUtil accepts both fields; afterTextChanged re-checks this
        // on each edit.
        mDoneBtn.setEnabled(UserUtil.isValidName(mName1EditText, mName2EditText));
        Global.showKeyboard(mName1EditText);
    }

    public static EditUserNameDialogFragment newInstance(String tag) {
        Bundle bundle = AnalyticsLogger.stringBundle("fragment-tag", tag);
        EditUserNameDialogFragment fragment = new EditUserNameDialogFragment();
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
        mDoneBtn.setEnabled(UserUtil.isValidName(mName1EditText, mName2EditText));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cr_modify_user_profile_cancel_btn)
            finish();
        else if (view.getId() == R.id.cr_modify_user_profile_done_btn) {

            mNewName1 = mName1EditText.getText().toString().trim();
            mNewName2 = mName2EditText.getText().toString().trim();

            boolean isLastNameFirst = UserUtil.isLastNameFirstLanguage();
            // last-name-first languages join the two parts without a space
            mNewUsername = isLastNameFirst ? (mNewName1 + mNewName2) : (mNewName1 + " " + mNewName2);
            // Example: with fields "Ann" and "Lee", a last-name-first language gives username
            // "AnnLee", first name "Lee" and last name "Ann". Any other language gives "Ann Lee",
            // first name "Ann" and last name "Lee".
            mNewFirstName = isLastNameFirst ? mNewName2 : mNewName1;
            mNewLastName = isLastNameFirst ? mNewName1 : mNewName2;

            // An unchanged name closes the dialog without contacting the server.
            if (!mNewUsername.equals(mOldUsername)) {
                // The anonymous flag is cleared as soon as the request is sent, whatever the
                // server later answers.
                config().getUserProfile().setAnonymous(false); // set to false by this.
                // Token, id and avatar come from the stored profile; only the three name fields
                // carry new values.
                UserRequest request = new UserRequest(config().getUserProfile().getToken(), config().getUserProfile().getUserId(), mNewUsername, mNewFirstName, mNewLastName, config().getUserProfile().getAvatar());
                proxy().sendRequest(2, request);
                // analytics 로그.
                Map<String, Object> params = AnalyticUtils.getUpdateMetadataParams("userName", mNewUsername);
                AnalyticUtils.log(mActivity, "updateMetadata", params);

                // The client callback gets the new name right after sending, before
                // onEditUserResponse confirms the change.
                DraritraSDK.ClientUserInfoInterface userInfoInterface = DraritraSDK.getInstance().getClientUserInfoInterface();
                if (userInfoInterface != null) {
                    userInfoInterface.onUserNameChanged(mNewUsername);
                }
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
            mOldUsername = bundle.getString("key-user-name");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.cr_fragment_modify_user_name, null);
        bindView(layout);
        initUI();
        return layout;
    }

    @Override
    public void onEditUserResponse(EditUserResponse response) {
        if (response.data) {
            // On success the in-memory profile, the preferences and the event listeners all get
            // the new values. The rename-finished flag is set, and the event uses kind 0. Failure
            // only shows a toast, and both outcomes close the dialog.
            config().getUserProfile().setUserName(mNewUsername);
            config().getUserProfile().setUserFirstName(mNewFirstName);
            config().getUserProfile().setUserLastName(mNewLastName);
            SharedPreferences.Editor editor = preferences().edit();
            editor.putString("key-user-name", mNewUsername);
            editor.putString("key-user-first-name", mNewFirstName);
            editor.putString("key-user-last-name", mNewLastName);
            editor.putBoolean("key-rename-finished", true);
            editor.apply();
            EventBus.getDefault().post(new EditUserProfileFinishEvent(0, mNewUsername));
        }
        else
            ViewUtils.showShortToast(mActivity, getString(R.string.cr_modify_user_name_error));
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard that initUI opened on the first field.
        Global.hideKeyboard(mName1EditText);
    }
}
