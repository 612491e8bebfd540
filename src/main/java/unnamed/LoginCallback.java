/*
 * Network callback for a login request that, on success, records the returned authLogin object and
 * clears the stored server error flag before running onSuccessAction from the handler. On failure
 * it may read the status and body to choose between a retry and onFailureAction.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Every failure path posts onFailureAction, except that with parseErrors set a 401 carrying
 * authLogin.error.code 9999 starts a new "facebook" authLogin instead, which runs one of the two
 * actions when it ends.
 */
public class LoginCallback extends NetworkResponseCallback
{

    /**
     * Context used for event logging, preference writes and the retry, separate from the context
     * given to the base callback.
     */
    public final Context loginContext;
    public final Runnable onSuccessAction;
    public final boolean parseErrors;
    public final Runnable onFailureAction;

    public LoginCallback(Context context, boolean showNetworkErrorToast, boolean showServerError, Context loginContext, Runnable onSuccessAction, boolean parseErrors, Runnable onFailureAction)
    {
        super(context, showNetworkErrorToast, showServerError);
        this.loginContext = loginContext;
        this.onSuccessAction = onSuccessAction;
        this.parseErrors = parseErrors;
        this.onFailureAction = onFailureAction;
    }

    @Override
    public void handleFailure(String responseString, Response request, Throwable cause)
    {
        // With no answer at all (the network failed) there is no status or body to read.
        if (parseErrors && request != null)
        {
            try
            {
                // The status is read before the body is parsed, so a non-JSON body jumps to the
                // catch and runs onFailureAction; super.handleFailure is not called anywhere in
                // this method.
                int statusCode = request.code();
                JSONObject responseJson = new JSONObject(responseString);
                JSONObject authLoginJson = responseJson.optJSONObject("authLogin");
                // Stays -1 when authLogin or its error object is missing, so only a body that
                // carries the code can trigger the retry.
                int errorCode = -1;

                if (authLoginJson != null)
                {
                    JSONObject authLoginError = authLoginJson.optJSONObject("error");

                    if (authLoginError != null)
                    {
                        errorCode = authLoginError.optInt("code", -1);
                    }
                }

                // Both conditions are needed: 401 with code 1, or 403 with code 9999, each go to
                // onFailureAction.
                if (statusCode == 401 && errorCode == 9999)
                {
                    // The retry receives the same two actions, so its own outcome decides which
                    // one runs.
                    ApiRequests.authLogin(loginContext,
                                          onSuccessAction,
                                          onFailureAction,
                                          "facebook",
                                          null);
                }
                else
                {
                    postToHandler(onFailureAction);
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                postToHandler(onFailureAction);
            }
        }
        else
        {
            postToHandler(onFailureAction);
        }
    }

    @Override
    public void handleSuccess(String responseString, Response requestInfo, Request responseInfo)
    {
        super.handleSuccess(responseString, requestInfo, responseInfo);
        try
        {
            // getJSONObject throws when authLogin is absent; the exception is reported and the
            // steps after the try still run.
            JSONObject json = new JSONObject(responseString);
            MixerBoxUtils.logEvent(loginContext, "loginStatus", json.getJSONObject("authLogin"));
            Preferences.putString(loginContext, "authloginstatus", json.getJSONObject("authLogin")
                                                                    .toString());
        }
        catch (Exception ex)
        {
            ErrorReporter.getInstance().report(ex);
        }
        // The flag is cleared and onSuccessAction posted on every success, whether or not the body
        // could be read.
        Preferences.putBoolean(loginContext, "servererror", false);
        postToHandler(onSuccessAction);
    }
}
