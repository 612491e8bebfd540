package unnamed;

import android.content.Intent;

import lanmevia.mb32.LoginBridge;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * "Yes" to logging out of an email account: the email login is dropped and the app starts again
 * at the login bridge (with isLogIn, as the Facebook logout does).
 */
public class LogoutConfirmListener implements Runnable {
    public final MainPage page;

    public LogoutConfirmListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        ApiRequests.clearLoginState(page);
        Preferences.putBoolean(page, "isemaillogin", false);
        Preferences.putBoolean(page, "islogin", false);
        MixerBoxUtils.logEvent(page, "LogoutEmail", null);
        Intent intent = new Intent(page, LoginBridge.class);
        intent.putExtra("isLogIn", true);
        page.startActivity(intent);
        page.finish();
    }
}
