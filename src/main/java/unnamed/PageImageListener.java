/*
 * Network callback that updates a CommentListFragment. After the base handling it does nothing if
 * the fragment is no longer added. Otherwise it posts work to the handler: a failure only hides
 * the progress indicator, while a success first appends a comment field for the identifier and
 * then hides the progress.
 */
package unnamed;

import android.content.Context;
import okhttp3.Request;
import okhttp3.Response;

public class PageImageListener extends NetworkResponseCallback {
    public final CommentListFragment fragment;

    public PageImageListener(CommentListFragment fragment, Context context) {
        super(context, true, false);
        this.fragment = fragment;
    }

    @Override
    public void handleFailure(String identifier, Response requestInfo, Throwable throwable) {
        super.handleFailure(identifier, requestInfo, throwable);

        // Checked before posting, so no UI work is queued for a detached fragment.
        if (!fragment.isAdded()) {
            return;
        }

        postToHandler(() -> {
            CommentListFragment.hideProgressAsync(fragment);
        });
    }

    @Override
    public void handleSuccess(String identifier, Response requestInfo, Request responseInfo) {
        super.handleSuccess(identifier, requestInfo, responseInfo);

        if (!fragment.isAdded()) {
            return;
        }

        postToHandler(() -> {
            CommentListFragment.appendCommentField(fragment, identifier);
            CommentListFragment.hideProgressAsync(fragment);
        });
    }
}
