/*
 * Handles the server reply to an e-mail authorization request. On failure it looks for error code
 * 9004 under requestEmailAuthorization, logs a failed sign-up and shows a long toast. On success
 * it completes a pending MainPage login, logs the connection and stores the returned token with an
 * expiry one day ahead. When a token is stored and the MainPage's player binders are bound, it
 * also clears the window player service's reloadPending flag.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class EmailAuthCallback extends NetworkResponseCallback {
  public final Activity activity;

  public EmailAuthCallback(Context context, Activity activity) {
    super(context, true, false);
    this.activity = activity;
  }

  @Override
  public void handleFailure(String content, Response requestInfo, Throwable throwable) {
    super.handleFailure(content, requestInfo, throwable);
    // Any parse error, missing key or non-numeric code is swallowed, so a malformed failure body
    // gets only the base class handling.
    try {
      JSONObject req = new JSONObject(content).optJSONObject("requestEmailAuthorization");
      JSONObject err = req == null ? null : req.optJSONObject("error");
      // 9004: the e-mail address was rejected
      if (err != null && err.has("code") && err.getInt("code") == 9004) {
        MixerBoxUtils.logEvent(activity, "emailSignUp", ApiRequests.buildLogMessage(content, "fail"));
        // The toast is posted through postToHandler instead of being shown directly inside the
        // callback.
        postToHandler(new Runnable() {
          @Override
          public void run() {
            ViewUtils.showToast(activity, activity.getResources().getString(R.string.email_not_valid_alert_message), Toast.LENGTH_LONG);
          }
        });
      }
    } catch (Exception ignored) { }
  }

  @Override
  public void handleSuccess(String content, Response requestInfo, Request responseInfo) {
    super.handleSuccess(content, requestInfo, responseInfo);
    if (activity instanceof MainPage && ((MainPage) activity).isLoginPending()) {
      ((MainPage) activity).onLoginCompleted();
    }

    MixerBoxUtils.logEvent(activity, "ConnectEmail", null);
    // token stays null when any of the three keys is missing or parsing fails, and then all of the
    // storing below is skipped.
    String token = null;
    try {
        token = new JSONObject(content).getJSONObject("requestEmailAuthorization").getString("token");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    if (null != token) {
      Preferences.putString(activity, "emailtoken", token);
      // 24 * 60 * 60 * 1000 is 86,400,000 ms, so the stored expiry is one day from now in epoch
      // milliseconds.
      Preferences.putLong(activity, "emailtokenexpiretime", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
      if (activity instanceof MainPage) {
        // Each link in the binder chain may be unbound, so every step is null-checked before the
        // flag is reset.
        MixerBoxMusicPlayerService.PlayerBinder binder = ((MainPage) activity).playerBinder;
        if (binder != null) {
          WindowMusicService.PlayerBinder player = binder.service.windowBinder;
          if (player != null) {
            player.service.reloadPending = false;
          }
        }
      }
    }
  }
}
