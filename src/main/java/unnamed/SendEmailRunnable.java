package unnamed;

import android.app.Activity;

import lanmevia.mb32.MainPage;

/**
 * Sends the login link to the email typed in the login prompt, then shows the page that waits for
 * its confirmation and closes the prompt.
 */
public class SendEmailRunnable implements Runnable {

    public final LoginPromptFragment fragment;
    public final String email;

    public SendEmailRunnable(LoginPromptFragment fragment, String email) {
        this.fragment = fragment;
        this.email = email;
    }

    @Override
    public void run() {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        ApiRequests.saveUserEmail(activity, email);
        if (activity instanceof MainPage) {
            ((MainPage) activity).onEmailSignUp("loginPromptPage", email, null);
        }
        fragment.dismiss();
    }
}
