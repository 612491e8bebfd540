/*
 * Collects a name in two fields and saves it as the user's name. The dialog cannot be dismissed
 * with back or an outside tap, and the accept button is enabled only while UserUtil accepts both
 * fields together. Accept joins the two parts in language order and writes them to shared
 * preferences and the in-memory profile. It then marks the profile non-anonymous, sends a request
 * through the client proxy, logs analytics, notifies the SDK callback, closes the dialog and posts
 * the positive runnable to the main thread after a delay. Cancel closes the dialog and runs the
 * negative runnable immediately.
 */
package app.draritra.vlive.ui.dialogs;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.Config;
import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.UserUtil;

import java.util.Map;

import android.app.AlertDialog;

public class ModifyUsernameDialog extends AlertDialog implements View.OnClickListener, TextWatcher {

    /**
     * Rejected input longer than this (2 or more characters) also shows a warning dialog. A single
     * rejected character is dropped silently. For example, one typed invalid character gives no
     * dialog, while a two-character invalid paste shows one.
     */
    private static final int MAX_CHARACTER_TO_GUESS_LANGUAGE = 1;
    /**
     * Milliseconds between saving the name and posting the positive runnable.
     */
    private static final int DELAY_INTERVAL_TOAST = 1500;
    /**
     * Each field is capped at 20 characters by the LengthFilter added in init.
     */
    public final int mMaxTextLength = 20;
    public Context mContext;
    public Runnable mPositiveRunnable;
    public Runnable mNegativeRunnable;

    public TextView mPositiveBtn;
    public TextView mNegativeBtn;
    public AppCompatEditText mName1EditText;
    public AppCompatEditText mName2EditText;
    /**
     * The joined name from the last accept; null until then.
     */
    public String mUpdatedUsername;

    public ModifyUsernameDialog(Context context, Runnable runnable) {
        super(context);

        mContext = context;
        mPositiveRunnable = runnable;

        init();
    }

    public ModifyUsernameDialog(Context context, Runnable runnable, Runnable runnableCancel) {
        super(context);

        mContext = context;
        mPositiveRunnable = runnable;
        mNegativeRunnable = runnableCancel;

        init();
    }

    /**
     * Called by both constructors. setCancelable(false) makes the two buttons the only way to
     * close the dialog.
     */
    private void init() {
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cr_dialog_modify_username, null);
        setView(rootView);
        setCancelable(false);

        mPositiveBtn = rootView.findViewById(R.id.cr_dialog_positive_button);
        mNegativeBtn = rootView.findViewById(R.id.cr_dialog_negative_button);

        mName1EditText = rootView.findViewById(R.id.cr_dialog_modify_username_before_action_first_name_et);
        mName2EditText = rootView.findViewById(R.id.cr_dialog_modify_username_before_action_last_name_et);

        // Returning "" discards the incoming text, and returning null keeps it unchanged. Only the
        // incoming src is checked, not the text already in the field.
        InputFilter invalidCharFilter = (src, start, end, dst, dstart, dend) -> {
            if (src != null) {
                if (!UserUtil.isValidName(src.toString())) {

                    if (src.length() > MAX_CHARACTER_TO_GUESS_LANGUAGE) {
                        MessageDialogSingleButton invalidWarningDialog = new MessageDialogSingleButton(mContext, mContext.getString(R.string.cr_onboarding_full_name_invalid),"", mContext.getString(R.string.cr_dialog_button_ok));

                        invalidWarningDialog.show();
                    }

                    return "";
                }
            }

            return null;
        };

        // if the last name comes first in this language, swap the hints
        if (UserUtil.isLastNameFirstLanguage()) {
            CharSequence nameHint1 = mName1EditText.getHint();
            CharSequence nameHint2 = mName2EditText.getHint();
            mName1EditText.setHint(nameHint2);
            mName2EditText.setHint(nameHint1);
        }

        // Filters run in array order, so rejected text never reaches the length cap, and accepted
        // text is cut to 20 characters. Both fields share this filter instance and this watcher.
        mName1EditText.setFilters(new InputFilter[]{invalidCharFilter, new InputFilter.LengthFilter(mMaxTextLength)});
        mName1EditText.addTextChangedListener(this);
        mName2EditText.setFilters(new InputFilter[]{invalidCharFilter, new InputFilter.LengthFilter(mMaxTextLength)});
        mName2EditText.addTextChangedListener(this);
        mPositiveBtn.setOnClickListener(this);
        mNegativeBtn.setOnClickListener(this);

        // Starts disabled and gray; only afterTextChanged can enable it.
        mPositiveBtn.setEnabled(false);
        mPositiveBtn.setTextColor(mContext.getResources().getColor(R.color.cr_gray));
    }


    /**
     * Each helper fetches the manager singleton on every call instead of caching it.
     */
    private SharedPreferences preferences() {
        return DraritraManager.getInstance().preferences();
    }

    private Config config() {
        return DraritraManager.getInstance().config();
    }

    private ClientProxy proxy() {
        return DraritraManager.getInstance().proxy();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit to either field revalidates both together. The text color tracks the enabled
        // state: theme color when valid, gray otherwise.
        boolean isNameValid = UserUtil.isValidName(mName1EditText, mName2EditText);
        mPositiveBtn.setEnabled(isNameValid);
        mPositiveBtn.setTextColor(isNameValid ? mContext.getResources().getColor(R.color.cr_theme) : mContext.getResources().getColor(R.color.cr_gray));
    }

    @Override
    public void onClick(View v) {
        // The dialog is cancelled first, and then the negative runnable runs synchronously.
        if (v.getId() == R.id.cr_dialog_negative_button) {
            Map<String, Object> params = AnalyticUtils.getDialogParams("userName", "cancel");
            AnalyticUtils.log(mContext, "dialogClick", params);

            cancel();

            if (mNegativeRunnable != null) {
                mNegativeRunnable.run();
            }
        } else if (v.getId() == R.id.cr_dialog_positive_button) {
            Map<String, Object> params = AnalyticUtils.getDialogParams("userName", "accept");
            AnalyticUtils.log(mContext, "dialogClick", params);

            String firstName = mName1EditText.getText().toString().trim();
            String lastName = mName2EditText.getText().toString().trim();

            // Without last-name-first, "Ana" and "Li" join as "Ana Li". With it, the hints were
            // swapped, so field 1 holds the last name: "Kim" and "Min" join as "KimMin", with
            // first name "Min" and last name "Kim".
            boolean isLastNameFirst = UserUtil.isLastNameFirstLanguage();

            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append(firstName);
            if (!isLastNameFirst) {
                nameBuilder.append(" ");
            }
            nameBuilder.append(lastName);

            mUpdatedUsername = nameBuilder.toString();

            String firstNameValue;
            String lastNameValue;
            if (isLastNameFirst) {
                firstNameValue = lastName;
                lastNameValue = firstName;
            } else {
                firstNameValue = firstName;
                lastNameValue = lastName;
            }

            // The preferences are written asynchronously by apply. The in-memory profile below is
            // updated directly, so code reading config sees the new name at once.
            SharedPreferences.Editor editor = preferences().edit();
            editor.putString("key-user-name", mUpdatedUsername);
            editor.putString("key-user-first-name", firstNameValue);
            editor.putString("key-user-last-name", lastNameValue);
            editor.apply();

            config().getUserProfile().setUserName(mUpdatedUsername);
            config().getUserProfile().setUserFirstName(firstNameValue);
            config().getUserProfile().setUserLastName(lastNameValue);
            config().getUserProfile().setAnonymous(false);

            // The request carries the token, the user id, the joined and split names and the
            // current avatar. It is built after the profile update so all of them match.
            UserRequest userRequest = new UserRequest(config().getUserProfile().getToken(), config().getUserProfile().getUserId(), mUpdatedUsername, firstNameValue, lastNameValue, config().getUserProfile().getAvatar());
            proxy().sendRequest(2, userRequest);

            params = AnalyticUtils.getUpdateMetadataParams("userName", mUpdatedUsername);
            AnalyticUtils.log(mContext, "updateMetadata", params);

            // The host callback is optional and is skipped when it is not set.
            DraritraSDK.ClientUserInfoInterface userInfoInterface = DraritraSDK.getInstance().getClientUserInfoInterface();
            if (userInfoInterface != null) {
                userInfoInterface.onUserNameChanged(mUpdatedUsername);
            }

            cancel();
            if (mPositiveRunnable != null) {
                // The runnable is posted to the main looper and runs 1500 ms later, after this
                // dialog is already closed.
                new Handler(Looper.getMainLooper()).postDelayed(mPositiveRunnable, DELAY_INTERVAL_TOAST);
            }
        }
    }

    @Override
    public void show() {
        // The impression is logged only after super.show has displayed the dialog.
        super.show();

        Map<String, Object> params = AnalyticUtils.getDialogParams("userName", null);
        AnalyticUtils.log(mContext, "dialogImpression", params);
    }
}
