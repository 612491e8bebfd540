package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;

/**
 * The "{{login_free}}" link of the login prompt: opens the login screen and closes the prompt.
 */
public class LoginFreeSpan extends LoginPromptFragment.BoldNoUnderlineSpan {

    public final LoginPromptFragment fragment;

    public LoginFreeSpan(LoginPromptFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ApiRequests.openLogin((MainPage) fragment.getActivity(), "loginPromptPage");
        fragment.dismiss();
    }
}
