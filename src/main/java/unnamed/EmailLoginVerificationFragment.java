/*
 * Runs the email-verification step of a login flow: the OK button starts a verification check, the
 * cancel button backs out, and destroying the fragment starts one more check. Each check goes
 * through ApiRequests.checkEmailVerification with two callbacks, the first logging an analytics
 * event tagged with the "from" argument and the second handling the other outcome. A DiscoverCache
 * view model scoped to the hosting activity receives the loginWithEMSPromptPage entry point.
 * Lifecycle and result changes are broadcast as numbered events on the default EventBus.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class EmailLoginVerificationFragment extends Fragment {
    /**
     * Set from the isFromForceEmsPromptDialog argument only in onCancel; when there are no
     * arguments it keeps its earlier value.
     */
    public boolean fromForceEmsPrompt = false;
    public DiscoverCache emailSupportChecker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_email_login_verification,
                container, false);
        view.findViewById(R.id.ok_button).setOnClickListener((v) -> onOkClicked());
        view.findViewById(app.draritra.R.id.cancel_button).setOnClickListener((v) -> onCancel());
        // Obtained through the activity's ViewModelProvider, so every fragment of that activity
        // receives the same DiscoverCache instance.
        emailSupportChecker = new ViewModelProvider(requireActivity()).get(DiscoverCache.class);
        return view;
    }

    @Override
    public void onDestroy() {
        final Activity activity = getActivity();
        if (activity != null) {
            // The arguments are captured before the check starts, and the first callback does
            // nothing when there are none.
            final Bundle arguments = getArguments();
            ApiRequests.checkEmailVerification(activity, () -> {
                if (arguments != null) {
                    final String from = arguments.getString("from", "");
                    final JSONObject obj = new JSONObject();
                    try {
                        obj.putOpt("entryPoint", from);
                        obj.putOpt("from", from);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MixerBoxUtils.logEvent(activity, "PromptEmailSignUp", obj);
                    // Only the loginWithEMSPromptPage entry point is passed on to the shared
                    // DiscoverCache.
                    if (getFrom().equals("loginWithEMSPromptPage"))
                        emailSupportChecker.checkLoginPrompt(getFrom());
                }
            }, () -> {
                ApiRequests.clearLoginState(activity);
                if (ApiRequests.isLoginError(activity)) {
                    ViewUtils.showToast(activity, activity.getString(R.string.email_relogin_error), Toast.LENGTH_LONG);
                    ApiRequests.resetEmailState(activity);
                    MixerBoxUtils.closeLoginPage(activity, null);
                }
            }, arguments);
            AppUtils.postColorEvent(27, EventBus.getDefault());
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.postColorEvent(28, EventBus.getDefault());

    }

    public final String getFrom() {
        final Bundle args = getArguments();
        // Example: with no "from" key, getString returns null, the empty-string test fails, and
        // the two-argument getString falls back to "", so any missing or empty value yields "".
        return args == null || "".equals(args.getString("from")) ? "" : args.getString("from", "");
    }

    public final void onCancel() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Login state is cleared on every cancel; the relogin error toast and the email reset
        // happen only when ApiRequests still reports a login error.
        ApiRequests.clearLoginState(activity);
        if (ApiRequests.isLoginError(activity)) {
            ViewUtils.showToast(activity, activity.getString(R.string.email_relogin_error), Toast.LENGTH_LONG);
            ApiRequests.resetEmailState(activity);
        }
        if (getArguments() != null)
            fromForceEmsPrompt = getArguments().getBoolean("isFromForceEmsPromptDialog", false);

        // Only a cancel from the forced EMS prompt on a MainPage hides that prompt in place; every
        // other cancel closes the login page.
        if (activity instanceof MainPage && fromForceEmsPrompt){
            AppUtils.postColorEvent(21, EventBus.getDefault());
            final MainPage mq = (MainPage) activity;
            mq.setEmsPromptVisible(false);
        }else {
            MixerBoxUtils.closeLoginPage(activity, null);
        }
    }

    public final void onOkClicked() {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        final Bundle arguments = getArguments();
        ApiRequests.checkEmailVerification(activity, () -> {
            if (activity instanceof MainPage) ((MainPage) activity).showEmailLoginSuccess();
            // the account changed: My Music reloads its page as the new account's (BusEvent 15)
            AppUtils.postColorEvent(15, EventBus.getDefault());
            // An empty entry point skips the LoginEmail event and the prompt check, but the
            // success display and event 15 have already run.
            if ("".equals(getFrom())) {
                return;
            }
            final JSONObject obj = new JSONObject();
            try {
                obj.putOpt("from", getFrom());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(activity, "LoginEmail", obj);
            if (getFrom().equals("loginWithEMSPromptPage"))
                emailSupportChecker.checkLoginPrompt(getFrom());
        }, () -> {
            // Unlike the check in onDestroy, the second callback here only shows a toast and
            // leaves login state untouched.
            ViewUtils.showToast(activity, activity.getString(R.string.email_login_not_verified_toast),
                    Toast.LENGTH_SHORT);
        }, arguments);
    }
}
