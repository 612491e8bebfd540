package stubs.server;

import android.accounts.Account;
import android.content.Context;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Google account sign-in of the YouTube import (GoogleAuthUtil.getToken, which
 * needs Google Play services on the device): a Robolectric shadow that signs the chosen account in
 * at the YouTube stand-in (system property "googleauth.url" = YouTubeApi.signInUrl()). An account
 * the stand-in does not know is refused with a GoogleAuthException. A test uses it with
 * {@code @Config(shadows = GoogleSignIn.class, instrumentedPackages = "com.google.android.gms.auth")}.
 */
@Implements(GoogleAuthUtil.class)
public class GoogleSignIn {

    @Implementation
    protected static String getToken(Context context, Account account, String scope) throws IOException, GoogleAuthException {
        URL url = new URL(System.getProperty("googleauth.url") + "?account=" + URLEncoder.encode(account.name, StandardCharsets.UTF_8)
                + "&scope=" + URLEncoder.encode(scope, StandardCharsets.UTF_8));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        if (connection.getResponseCode() != 200) {
            throw new GoogleAuthException("sign-in refused for " + account.name);
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("access_token");
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
