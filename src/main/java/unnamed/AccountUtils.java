package unnamed;

import android.content.Context;

/**
 * The kind of account the app is signed in with.
 */
public class AccountUtils {

    /**
     * Records whether the current sign-in is the local (guest) account: true after a local login,
     * false once a Facebook or email login has replaced it.
     */
    public static void setLoginState(Context context, boolean isLocalLogin) {
        Preferences.putBoolean(context, "keyislocallogin", isLocalLogin);
    }
}
