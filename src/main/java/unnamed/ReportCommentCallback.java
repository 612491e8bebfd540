package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to a comment report (social-feed/reportComment): tells the user whether it went through.
 */
public class ReportCommentCallback extends NetworkResponseCallback {

    public final Activity activity;

    public ReportCommentCallback(Context context, Activity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void handleSuccess(String responseBody, Response info, Request request) {
        super.handleSuccess(responseBody, info, request);
        if (activity != null) {
            activity.runOnUiThread(() -> ViewUtils.showToast(activity, activity.getString(R.string.comment_reported), Toast.LENGTH_LONG));
        }
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        if (activity != null) {
            activity.runOnUiThread(() -> ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_LONG));
        }
    }
}
