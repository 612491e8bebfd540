/*
 * Handles the response of a login check by reading the authLogin object from the JSON body. When
 * the user is not yet logged in and an access token is stored, it logs in and posts onSuccess.
 * Every other outcome posts onFailure and logs a checkEmailLoginAgain event with the body. Those
 * outcomes include bad JSON, a user who is already logged in, and an empty email or identifier.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class EmailLoginCheckCallback extends NetworkResponseCallback {
   public final Runnable onFailure;
   public final Runnable onSuccess;
   public final Bundle loginBundle;

   public final Context context;

   /**
    * context goes to the superclass; storedContext is kept for settings, login and logging.
    */
   public EmailLoginCheckCallback(Context context, boolean showFailToast, boolean excludeTracking, Context storedContext, Runnable onSuccess, Bundle bundle, Runnable onFailure) {
      super(context, showFailToast, excludeTracking);
      this.context = storedContext;
      this.onSuccess = onSuccess;
      this.loginBundle = bundle;
      this.onFailure = onFailure;
   }

   @Override
   public void handleFailure(String content, Response requestInfo, Throwable throwable) {
      // A network failure takes the same path as a rejected response: onFailure is posted, then
      // the event is logged.
      postToHandler(onFailure);
      MixerBoxUtils.logEvent(this.context, "checkEmailLoginAgain", ApiRequests.buildLogMessage(content, "fail"));
   }

   @Override
   public void handleSuccess(String content, Response requestInfo, Request responseInfo) {
      super.handleSuccess(content, requestInfo, responseInfo);
      try {
         JSONObject authLogin = new JSONObject(content).getJSONObject("authLogin");
         // isNull is true both for a missing type key and for a JSON null, so either case takes
         // this branch.
         if (authLogin.isNull("type")) {
            String email = authLogin.getJSONObject("data").getJSONObject("user").optString("email");
            // optString yields an empty string when email is absent, so an empty value is stored
            // here before the check below rejects it.
            Preferences.putString(context, "useremail", email);
            if (!ApiRequests.isLoggedIn(context) && !TextUtils.isEmpty(ApiRequests.getAccessToken(context)) && !TextUtils.isEmpty(email)) {
               ApiRequests.login(context, null);
               postToHandler(onSuccess);
               return;
            }
         } else if (authLogin.optString("type", "").equals("email")) {
            String identifier = authLogin.optString("identifier");
            if (!ApiRequests.isLoggedIn(context) && !TextUtils.isEmpty(ApiRequests.getAccessToken(context)) && !TextUtils.isEmpty(identifier)) {
               // Unlike the branch above, this login passes the bundle given to the constructor.
               ApiRequests.login(context, loginBundle);
               postToHandler(onSuccess);
               return;
            }
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }
      // Reached when neither branch returned, including after a JSONException from a missing
      // authLogin, data or user object.
      postToHandler(onFailure);
      MixerBoxUtils.logEvent(this.context, "checkEmailLoginAgain", ApiRequests.buildLogMessage(content, "fail"));
   }
}
