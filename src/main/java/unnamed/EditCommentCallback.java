package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answer to an edit of a comment (SocialFeed action editComment): on success the row shows the
 * new text; either way the dimmed row is enabled again.
 */
public class EditCommentCallback extends NetworkResponseCallback {

    public final WeakReference<ImageLoader.CommentHost> hostReference;
    public final View targetView;
    public final SocialCommentItem comment;
    public final String message;
    public final Activity activity;

    public EditCommentCallback(Context context, WeakReference<ImageLoader.CommentHost> hostReference, View targetView,
                               SocialCommentItem comment, String message, Activity activity) {
        super(context);
        this.hostReference = hostReference;
        this.targetView = targetView;
        this.comment = comment;
        this.message = message;
        this.activity = activity;
    }

    @Override
    public void handleSuccess(String responseBody, Response info, Request request) {
        super.handleSuccess(responseBody, info, request);
        activity.runOnUiThread(() -> {
            comment.message = message;
            restoreRow();
            ImageLoader.CommentHost host = hostReference.get();
            if (host != null && host.getTrackingSource() != null) {
                host.getTrackingSource().notifyDataSetChanged();
            }
        });
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        activity.runOnUiThread(() -> {
            restoreRow();
            ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_LONG);
        });
    }

    public void restoreRow() {
        targetView.setAlpha(1f);
        targetView.setEnabled(true);
    }
}
