/*
 * Shows a full-screen settings panel with policy pages, a mail contact action, region selection,
 * an admin password login and connect or disconnect rows for three social accounts. Callers create
 * it through newInstance and may push connection states through initSocialAppConfig or the three
 * set...Action methods. Each setter stores its flag first and only touches views once the fragment
 * is added, so onCreateView can replay the stored flags. Disconnects and admin login go out as
 * numbered requests through proxy(), carrying the user token.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.protocol.model.request.AdminLoginRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.response.ChallengeResponse;
import app.draritra.vlive.ui.dialogs.MessageDialogDualButtons;
import app.draritra.vlive.ui.dialogs.SelectRegionDialog;
import app.draritra.vlive.ui.dialogs.WebViewDialog;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.UserUtil;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;

import unnamed.AppUtils;
import unnamed.AnalyticsLogger;

public class SettingsDialogFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Set in onAttach and cleared in onDetach; click handlers and dialogs read these, so they are
     * null whenever the fragment is not attached.
     */
    public Activity mActivity = null;

    public Context mContext;

    public TextView mInstagramActionTextView;
    public TextView mFacebookActionTextView;
    public TextView mTwitterActionTextView;

    /**
     * Kept even while no view exists, so onCreateView can apply them to the action rows when it
     * builds them.
     */
    public boolean mInstagramConnected;
    public boolean mFacebookConnected;
    public boolean mTwitterConnected;

    /**
     * The arguments carry only the tag under "fragment-tag"; nothing here adds the connection keys
     * that onCreate reads from the same bundle.
     */
    public static SettingsDialogFragment newInstance(String tag) {
        Bundle bundle = AnalyticsLogger.stringBundle("fragment-tag", tag);

        SettingsDialogFragment fragment = new SettingsDialogFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    public void initSocialAppConfig(boolean instagramConnected,
                                    boolean facebookConnected,
                                    boolean twitterConnected) {

        this.mInstagramConnected = instagramConnected;
        this.mFacebookConnected = facebookConnected;
        this.mTwitterConnected = twitterConnected;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.mContext = context;
        this.mActivity = getActivity();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mContext = null;
        mActivity = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NORMAL, R.style.cr_fullscreen_dialog);

        // When arguments exist, their values overwrite any flags passed earlier through
        // initSocialAppConfig, and Bundle.getBoolean yields false for a missing key.
        Bundle bundle = getArguments();
        if (null != bundle) {
            boolean instagramConnected = bundle.getBoolean("instagramConnected");
            boolean facebookConnected = bundle.getBoolean("facebookConnected");
            boolean twitterConnected = bundle.getBoolean("twitterConnected");

            initSocialAppConfig(instagramConnected, facebookConnected, twitterConnected);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRoot = super.onCreateView(inflater, container, savedInstanceState);

        // Replaces the view returned by super with this layout, inflated without a parent.
        mRoot = inflater.inflate(R.layout.cr_fragment_settings, null);

        mRoot.findViewById(R.id.cr_dialog_settings_close).setOnClickListener(this);

        TextView versionTextView = mRoot.findViewById(R.id.cr_settings_app_version);
        versionTextView.setText("v 0.67");

        // The admin login row stays visible only for users whose profile marks them as power
        // users.
        if (!isPowerUser()) {
            mRoot.findViewById(R.id.cr_settings_admin_login).setVisibility(View.GONE);
        }

        // The region row is hidden for users whose country is "IN" and whenever the client is not
        // the main app.
        if (UserUtil.getUserCountry(mActivity).equals("IN") || !DraritraManager.getInstance().clientIsDraritraApp()) {
            mRoot.findViewById(R.id.cr_settings_region).setVisibility(View.GONE);
        }

        ViewGroup llSettingsContainer = mRoot.findViewById(R.id.cr_dialog_settings_ll);

        final int count = llSettingsContainer.getChildCount();

        // Every direct child of the list gets this fragment as its click listener, so onClick
        // dispatches by view id; a row with no matching branch does nothing.
        for (int i = 0; i < count; i++) {
            View child = llSettingsContainer.getChildAt(i);
            child.setOnClickListener(this);
        }

        mFacebookActionTextView = mRoot.findViewById(R.id.cr_settings_facebook_action_tv);
        mInstagramActionTextView = mRoot.findViewById(R.id.cr_settings_instagram_action_tv);
        mTwitterActionTextView = mRoot.findViewById(R.id.cr_settings_twitter_action_tv);

        // These must run after the three text views are found, because the setters write to them
        // and replace any listener those views already have.
        setFacebookAction(mFacebookConnected);
        setInstagramAction(mInstagramConnected);
        setTwitterAction(mTwitterConnected);

        return mRoot;
    }

    @Override
    public void onClick(View v) {
        // There is no branch for the third social row here; its click handling comes from the
        // listener installed by setTwitterAction.
        int id = v.getId();

        if (id == R.id.cr_dialog_settings_close) {
            finish();

        } else if (id == R.id.cr_settings_community_guidelines) {
            // Each policy page opens in a WebViewDialog, with the client app id appended by
            // getPolicyUrlWithClientBundle when one is known.
            String url = "https://static.vendor.example/policy/community_guidelines.html";
            new WebViewDialog(mActivity, mContext.getString(R.string.cr_settings_communication_guidelines), getPolicyUrlWithClientBundle(url)).show();

        } else if (id == R.id.cr_settings_terms_of_service) {
            String url = "https://static.vendor.example/policy/end_user_license_agreement.html";
            new WebViewDialog(mActivity, mContext.getString(R.string.cr_settings_terms_of_service), getPolicyUrlWithClientBundle(url)).show();

        } else if (id == R.id.cr_settings_privacy_policy) {
            String url = "https://static.vendor.example/policy/privacy_policy.html";
            new WebViewDialog(mActivity, mContext.getString(R.string.cr_settings_privacy_policy), getPolicyUrlWithClientBundle(url)).show();

        } else if (id == R.id.cr_settings_contact_us) {
            DraritraSDK.ClientConfigInterface configInterface = DraritraSDK.getInstance().getClientConfigInterface();
            // Falls back to the default address when no config interface is registered or it
            // returns a null or empty email.
            String contactEmail = configInterface != null ? configInterface.getContactEmail() : null;
            if (contactEmail == null || contactEmail.isEmpty()) {
                contactEmail = "help@vendor.example";
            }

            // let the user pick a mail app
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse(AnalyticsLogger.newBuilder("mailto:").append(Uri.encode(contactEmail)).toString()));
            startActivity(Intent.createChooser(intent, "Send mail..."));

        } else if (id == R.id.cr_settings_facebook_action_tv) {
            // The request is built inside the confirm callback, so token() is read only when the
            // user confirms the disconnect.
            new MessageDialogDualButtons(mActivity, mContext.getString(R.string.cr_dialog_confirm_disconnect_facebook_title), mContext.getString(R.string.cr_dialog_confirm_disconnect_facebook_content), mContext.getString(R.string.cr_dialog_confirm_disconnect_action),
                    () -> proxy().sendRequest(15, new UserRequest(token()))).show();

        } else if (id == R.id.cr_settings_instagram_action_tv) {
            new MessageDialogDualButtons(mActivity, mContext.getString(R.string.cr_dialog_confirm_disconnect_instagram_title), mContext.getString(R.string.cr_dialog_confirm_disconnect_instagram_content), mContext.getString(R.string.cr_dialog_confirm_disconnect_action),
                    () -> proxy().sendRequest(13, new UserRequest(token()))).show();

        } else if (id == R.id.cr_settings_region) {
            new SelectRegionDialog(mActivity).show();

        } else if (id == R.id.cr_settings_admin_login) {
            showAdminLoginDialog(R.string.cr_user_profile_admin_login, R.string.cr_user_profile_admin_login_hint);
        }
    }

    @NonNull
    private String getPolicyUrlWithClientBundle(String policyUrl) {
        // Appends the app id as a query parameter only when it is non-empty; for appId "a b" the
        // result is the policy URL followed by "?clientBundle=a+b", since URLEncoder turns a space
        // into a plus.
        DraritraManager.ClientInfo clientInfo = DraritraManager.getInstance().client();
        if (clientInfo != null && clientInfo.appId != null && !clientInfo.appId.isEmpty()) {
            try {
                policyUrl = AnalyticsLogger.newBuilder(policyUrl)
                        .append("?clientBundle=")
                        .append(URLEncoder.encode(clientInfo.appId, "UTF-8"))
                        .toString();
            } catch (UnsupportedEncodingException e) {
                // On an encoding failure the assignment never happens, so the plain policy URL is
                // returned.
                e.printStackTrace();
            }
        }
        return policyUrl;
    }

    private boolean isPowerUser() {
        // Drives whether the admin login row is shown in onCreateView.
        return config().getUserProfile().getIsPowerUser();
    }

    private void requestAdminLogin(String password) {
        // The password is stored on the admin profile before the challenge is read, so it stays
        // stored even when the method returns early below.
        config().getAdminProfile().setPassword(password);

        ChallengeResponse.ChallengeInfo challengeInfo;

        try {
            // A missing challenge anywhere along this chain surfaces as a NullPointerException,
            // and then no login request is sent.
            challengeInfo = config().getUserSettings().getChallengeInfo();
        } catch (NullPointerException e) {
            return;
        }
        // The answer proves knowledge of the password against the server nonce, while the
        // challenge token is sent back unchanged alongside the user token.
        String answer = calculateAnswer(password, challengeInfo.nonce);
        AdminLoginRequest request = new AdminLoginRequest(config().getUserProfile().getToken(), answer, challengeInfo.token);

        proxy().sendRequest(1001, request);
    }

    /**
     * Hashes the UTF-8 bytes of password, underscore and nonce with SHA-1; password "pw" and nonce
     * "n1" hash the text "pw_n1". Returns an empty string if the digest cannot be created or the
     * bytes cannot be encoded.
     */
    private String calculateAnswer(String password, String nonce) {
        MessageDigest mdEnc;
        try {
            mdEnc = MessageDigest.getInstance("SHA-1");
            mdEnc.reset();
            mdEnc.update((password + "_" + nonce).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Signum 1 makes BigInteger read the 20 digest bytes as a positive number; its hex form
        // drops leading zeros, so it has at most 40 digits.
        String sha1 = new BigInteger(1, mdEnc.digest()).toString(16);

        // Keeps the last 16 hex digits, the low 64 bits of the digest; for a 40-digit string this
        // is substring(24).
        return sha1.substring(sha1.length() - 16);
    }

    private void showAdminLoginDialog(@StringRes int title, @StringRes int hint) {
        // Building a Dialog needs a live activity, so nothing is shown once the fragment is
        // detached or its activity is finishing.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }

        Dialog dialog = new Dialog(mActivity, R.style.cr_dialog_center_in_window);
        dialog.setContentView(R.layout.cr_dialog_edit_text);

        AppCompatTextView textView = dialog.findViewById(R.id.cr_dialog_title);
        textView.setText(title);

        AppCompatEditText dialogMessage = dialog.findViewById(R.id.cr_dialog_message);
        // Clicking the field opens the keyboard; performClick after show uses this to open it
        // right away.
        dialogMessage.setOnClickListener(v -> Global.showKeyboard(dialogMessage));
        dialogMessage.setHint(hint);

        AppCompatTextView negative = dialog.findViewById(R.id.cr_dialog_negative_button);
        negative.setOnClickListener(v -> dialog.dismiss());

        AppCompatTextView positive = dialog.findViewById(R.id.cr_dialog_positive_button);
        positive.setOnClickListener(v -> {
            // The request is sent before dismiss, and dismissing then triggers the keyboard-hiding
            // listener.
            requestAdminLogin(dialogMessage.getText().toString());
            dialog.dismiss();
        });

        // Runs on every dismissal, cancel or confirm, and hides the keyboard using the activity's
        // decor view window token.
        dialog.setOnDismissListener(dialogInterface -> {
            InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getWindow().getDecorView().getWindowToken(), 0);
        });

        dialog.show();
        dialogMessage.performClick();
    }

    /**
     * The flag is stored before the isAdded check, so a call made before the view exists is
     * replayed by onCreateView. The row is hidden when no login listener is registered. When
     * connected, it offers a confirmed disconnect; otherwise it asks the listener to log in with
     * the host activity.
     */
    public void setFacebookAction(boolean isFacebookConnected) {
        this.mFacebookConnected = isFacebookConnected;

        if (!isAdded()) {
            return;
        }

        if (DraritraSDK.getInstance().getFacebookLoginManagerListener() != null) {
            if (mFacebookConnected) {
                mFacebookActionTextView.setText(mContext.getString(R.string.cr_dialog_confirm_disconnect_facebook_title));
                mFacebookActionTextView.setOnClickListener(v -> new MessageDialogDualButtons(mActivity, mContext.getString(R.string.cr_dialog_confirm_disconnect_facebook_title), mContext.getString(R.string.cr_dialog_confirm_disconnect_facebook_content), mContext.getString(R.string.cr_dialog_confirm_disconnect_action),
                        () -> proxy().sendRequest(15, new UserRequest(token()))).show());
            } else {
                mFacebookActionTextView.setText(mContext.getString(R.string.cr_user_profile_add_facebook));
                mFacebookActionTextView.setOnClickListener(view -> DraritraSDK.getInstance().getFacebookLoginManagerListener().requestLogin(getActivity()));
            }

            mFacebookActionTextView.setVisibility(View.VISIBLE);
        } else {
            mFacebookActionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as setFacebookAction with the Instagram listener and texts, but the login call
     * receives getContext() rather than the activity.
     */
    public void setInstagramAction(boolean isInstagramConnected) {
        this.mInstagramConnected = isInstagramConnected;

        if (!isAdded()) {
            return;
        }

        if (DraritraSDK.getInstance().getInstagramLoginManagerListener() != null) {
            if (mInstagramConnected) {
                mInstagramActionTextView.setText(mContext.getString(R.string.cr_dialog_confirm_disconnect_instagram_title));
                mInstagramActionTextView.setOnClickListener(v -> new MessageDialogDualButtons(mActivity, mContext.getString(R.string.cr_dialog_confirm_disconnect_instagram_title), mContext.getString(R.string.cr_dialog_confirm_disconnect_instagram_content), mContext.getString(R.string.cr_dialog_confirm_disconnect_action),
                        () -> proxy().sendRequest(13, new UserRequest(token()))).show());
            } else {
                mInstagramActionTextView.setText(mContext.getString(R.string.cr_user_profile_add_instagram));
                mInstagramActionTextView.setOnClickListener(v -> DraritraSDK.getInstance().getInstagramLoginManagerListener().requestLogin(getContext()));
            }
            mInstagramActionTextView.setVisibility(View.VISIBLE);
        } else {
            mInstagramActionTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as setInstagramAction for the Twitter row; this listener is the only way its
     * disconnect is reached.
     */
    public void setTwitterAction(boolean isTwitterConnected) {
        this.mTwitterConnected = isTwitterConnected;

        if (!isAdded()) {
            return;
        }

        if (DraritraSDK.getInstance().getTwitterLoginManagerListener() != null) {
            if (mTwitterConnected) {
                mTwitterActionTextView.setText(mContext.getString(R.string.cr_dialog_confirm_disconnect_twitter_title));
                mTwitterActionTextView.setOnClickListener(v -> new MessageDialogDualButtons(mActivity, mContext.getString(R.string.cr_dialog_confirm_disconnect_twitter_title), mContext.getString(R.string.cr_dialog_confirm_disconnect_twitter_content), mContext.getString(R.string.cr_dialog_confirm_disconnect_action),
                        () -> proxy().sendRequest(18, new UserRequest(token()))).show());
            } else {
                mTwitterActionTextView.setText(mContext.getString(R.string.cr_user_profile_add_twitter));
                mTwitterActionTextView.setOnClickListener(v -> DraritraSDK.getInstance().getTwitterLoginManagerListener().requestLogin(getContext()));
            }
            mTwitterActionTextView.setVisibility(View.VISIBLE);
        } else {
            mTwitterActionTextView.setVisibility(View.GONE);
        }
    }
}
