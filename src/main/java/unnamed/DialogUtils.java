package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;

import app.draritra.vlive.utils.ViewUtils;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the app's dialogs and runs the Facebook login they offer.
 */
public class DialogUtils {

    /**
     * A bottom sheet with a title, an optional note, a text field and two buttons. The positive
     * button hands the text to the listener; the dialog is returned unshown.
     */
    public static Dialog showInputDialog(Activity activity, String title, String note, String positive, String negative,
                                         NameInputListener listener, ConfirmCallback negativeCallback, String text, String hint,
                                         int imeOptions) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_input, null, false);
        ((TextView) root.findViewById(R.id.tv_dialog_bottom_sheet_title)).setText(title);
        TextView noteView = root.findViewById(R.id.tv_dialog_bottom_sheet_content);
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setText(note);
        }
        EditText input = root.findViewById(R.id.et_dialog_bottom_sheet_edittext);
        input.setText(text);
        input.setHint(hint);
        input.setImeOptions(imeOptions);
        TextView yes = root.findViewById(R.id.btn_dialog_yes);
        yes.setText(positive);
        yes.setOnClickListener(new DialogClickListener(dialog, null, null, listener, input));
        TextView no = root.findViewById(R.id.btn_dialog_no);
        no.setText(negative);
        no.setOnClickListener(new DialogClickListener(dialog, null, negativeCallback, null, null));
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Starts the Facebook login. Its token logs the user in to the app backend; the activity then
     * moves on to the main page with its extras, or tells the user the login failed.
     */
    public static void loginWithFacebook(Activity activity, CallbackManager callbackManager, String from) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                Preferences.putString(activity, "facebooktoken", token.getToken());
                logFacebookLogin(activity, from, "success");
                Bundle extras = activity.getIntent().getExtras() != null ? activity.getIntent().getExtras() : new Bundle();
                ApiRequests.authLogin(activity,
                        () -> MixerBoxUtils.openMainActivity(activity, extras.getBoolean("isLogIn"), extras),
                        () -> ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT),
                        "facebook", from);
            }

            @Override
            public void onCancel() {
                logFacebookLogin(activity, from, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                logFacebookLogin(activity, from, "error");
                ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Logs the user in to the app backend again after a 401: with the current Facebook token when
     * there is one, else through a new Facebook login.
     */
    public static void refreshFacebookLogin(Activity activity, CallbackManager callbackManager) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            loginWithFacebook(activity, callbackManager, "refresh");
            return;
        }
        Preferences.putString(activity, "facebooktoken", token.getToken());
        ApiRequests.authLogin(activity, () -> logFacebookLogin(activity, "refresh", "success"),
                () -> logFacebookLogin(activity, "refresh", "error"), "facebook", "refresh");
    }

    public static void logFacebookLogin(Activity activity, String from, String result) {
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("result", result);
            MixerBoxUtils.logEvent(activity, "FacebookLogin", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
