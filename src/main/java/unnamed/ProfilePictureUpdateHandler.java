/*
 * Processes the server reply to a profile-picture upload for MainPage. A reply whose
 * uploadUserImage field is neither empty nor the string "null" counts as success: the
 * avatarupdated preference is set to false, user info is refreshed and the action is recorded.
 * Replies that are not valid JSON are ignored, and failures go only to the base handler.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class ProfilePictureUpdateHandler extends NetworkResponseCallback {
	public final MainPage mainPage;

	public ProfilePictureUpdateHandler(DraritraLauncher draritraLauncher, Context context, MainPage mainPage) {
		super(context, true, false);
		this.mainPage = mainPage;
	}

	@Override
	public void handleFailure(String response, Response info, Throwable err) {
		super.handleFailure(response, info, err);
	}

	@Override
	public void handleSuccess(String response, Response info, Request headers) {
		super.handleSuccess(response, info, headers);
		try {
			JSONObject json = new JSONObject(response);
			// A missing key yields "" from optString, so {} and {"uploadUserImage":"null"} are
			// both treated as no image.
			if (!json.optString("uploadUserImage", "").equals("") && !json.optString("uploadUserImage", "").equals("null")) {
				String imageURL = json.optString("uploadUserImage");
				Preferences.putBoolean(mainPage, "avatarupdated", false);

				MixerBoxUtils.refreshUserInfo(mainPage);
				SubscriptionUtils.recordAction(mainPage, "updateProfilePicture");
			}
		} catch (Exception e) {

		}

	}
}
