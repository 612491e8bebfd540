// Stand-in for the Twitter and Instagram sign-in services that the host hands the live-room module
// (DraritraSDK's login listeners): sign-in services are not rebuilt. It signs this device's account
// of the network in at once; the account is a random access token and secret kept per network in
// the app's preferences, so the same device always signs in as the same account.
package stubs.signin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SocialSignIn {
    private SocialSignIn() {
    }

    /** The access token and token secret of this device's account of the network. */
    public static String[] signIn(Context context, String network) {
        SharedPreferences accounts = context.getSharedPreferences("social-sign-in", Context.MODE_PRIVATE);
        String token = accounts.getString(network, null);
        if (token == null) {
            token = UUID.randomUUID() + " " + UUID.randomUUID();
            accounts.edit().putString(network, token).apply();
        }
        return token.split(" ");
    }
}
