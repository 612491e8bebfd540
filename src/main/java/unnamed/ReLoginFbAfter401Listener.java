/*
 * Callback for an authentication request made after a Facebook login. A failure undoes the
 * Facebook session and sends the user back to login. A success clears the stored server-error
 * flag, logs the outcome and refreshes the main page. Both paths log a ReLoginFbAfter401 event
 * with a status field.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.facebook.AccessToken;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class ReLoginFbAfter401Listener extends NetworkResponseCallback {
    public final Context mainContext;

    public ReLoginFbAfter401Listener(Context handlerContext, boolean isCached, boolean isRaw, Context mainContext) {
        super(handlerContext, isCached, isRaw);
        this.mainContext = mainContext;
    }

    @Override
    public void handleFailure(String raw, Response request, Throwable throwable) {
        super.handleFailure(raw, request, throwable);

        // Beyond the superclass handling, a failure does nothing when the context is not a
        // MainPage.
        if (!(mainContext instanceof MainPage)) return;
        MainPage ctx = (MainPage) mainContext;

        ViewUtils.showToast(ctx, ctx.getResources().getString(R.string.facebook_relogin_error), Toast.LENGTH_LONG);
        JSONObject params = new JSONObject();
        try {
            params.put("status", "authlogin failed after fb login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(ctx, "ReLoginFbAfter401", params);

        // Clears the SDK's current token along with the stored token and flag, so nothing left
        // over marks the user as logged in with Facebook.
        AccessToken.setCurrentAccessToken(null);
        Preferences.putString(ctx, "facebooktoken", "");
        Preferences.putBoolean(ctx, "keyisfacebooklogin", false);
        // The redirect is posted through MyApplication.mainHandler rather than run inline.
        MyApplication.mainHandler.post(new RedirectToLogin(ctx));
    }

    @Override
    public void handleSuccess(String raw, Response request, Request response) {
        super.handleSuccess(raw, request, response);

        Preferences.putBoolean(mainContext, "servererror", false);
        // Receives false on the success path.
        AccountUtils.setLoginState(mainContext, false);
        JSONObject params = new JSONObject();
        try {
            params.put("status", "success");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainContext, "ReLoginFbAfter401", params);
        // Unlike the failure path, this cast is unchecked, so a success requires mainContext to be
        // a MainPage or it throws ClassCastException.
        postToHandler(((MainPage) mainContext)::refresh);
    }
}
