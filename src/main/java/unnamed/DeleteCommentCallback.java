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
 * Answer to the deletion of a comment (SocialFeed action deleteComments): on success the comment
 * leaves the host's list and its count; the dimmed row is enabled again and the outcome is logged.
 */
public class DeleteCommentCallback extends NetworkResponseCallback {

    public final Activity activity;
    public final String postId;
    public final String commentId;
    public final WeakReference<ImageLoader.CommentHost> hostReference;
    public final View targetView;
    public final SocialCommentItem comment;

    public DeleteCommentCallback(Context context, Activity activity, String postId, String commentId,
                                 WeakReference<ImageLoader.CommentHost> hostReference, View targetView, SocialCommentItem comment) {
        super(context);
        this.activity = activity;
        this.postId = postId;
        this.commentId = commentId;
        this.hostReference = hostReference;
        this.targetView = targetView;
        this.comment = comment;
    }

    @Override
    public void handleSuccess(String responseBody, Response info, Request request) {
        super.handleSuccess(responseBody, info, request);
        activity.runOnUiThread(() -> {
            restoreRow();
            ImageLoader.CommentHost host = hostReference.get();
            if (host != null) {
                host.getItems().remove(comment);
                if (host.getTrackingSource() != null) {
                    host.getTrackingSource().replaceItems(host.getItems());
                }
                if (host.getCallback() != null) {
                    host.getCallback().onPositionSelected(host.getPageIndex() - 1);
                }
            }
            ImageLoader.logCommentDelete(activity, postId, commentId, true);
        });
    }

    @Override
    public void handleFailure(String body, Response info, Throwable tr) {
        super.handleFailure(body, info, tr);
        activity.runOnUiThread(() -> {
            restoreRow();
            ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_LONG);
            ImageLoader.logCommentDelete(activity, postId, commentId, false);
        });
    }

    public void restoreRow() {
        targetView.setAlpha(1f);
        targetView.setEnabled(true);
    }
}
