package unnamed;

import android.content.Context;

import org.json.JSONObject;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Told when the avatar picked in the live-room module has been uploaded as the user's picture
 * (action "uploadUserImage"): the page's user thumbnail becomes the stored image's URL.
 */
public class AvatarUploadCallback extends NetworkResponseCallback {
    public final DraritraLauncher store;
    public final MainPage page;

    public AvatarUploadCallback(DraritraLauncher store, MainPage page, Context context) {
        super(context, false, false);
        this.store = store;
        this.page = page;
    }

    @Override
    public void handleSuccess(String responseBody, Response info, Request request) {
        super.handleSuccess(responseBody, info, request);
        try {
            JSONObject result = new JSONObject(responseBody).optJSONObject("uploadUserImage");
            if (result != null && !result.optString("url").isEmpty()) {
                page.userThumbnail = result.optString("url");
            }
            MixerBoxUtils.logEvent(page, "editAvatarFromCR", null);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
