package unnamed;

import android.content.Intent;

import lanmevia.mb32.LoginBridge;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * "Yes" to logging out of an email account: the email login and the account's stored id, name and
 * email are dropped, and the app starts again at the login bridge (with isLogIn, as the Facebook logout does).
 */
public class LogoutConfirmListener implements Runnable {
    public final MainPage page;

    public LogoutConfirmListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        ApiRequests.clearLoginState(page);
        for (String key : new String[]{"userid", "username", "useremail"}) Preferences.remove(page, key);
        Preferences.putBoolean(page, "isemaillogin", false);
        Preferences.putBoolean(page, "islogin", false);
        MixerBoxUtils.logEvent(page, "LogoutEmail", null);
        Intent intent = new Intent(page, LoginBridge.class);
        intent.putExtra("isLogIn", true);
        page.startActivity(intent);
        page.finish();
    }
}
