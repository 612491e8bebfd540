/*
 * Handles the response to a reply request for a CommentListFragment. Both handlers return at once
 * when the fragment is no longer added. A failure, or a success that leaves feedView null, shows a
 * retry toast and hides the progress indicator. A usable reply is put at the top of the items, the
 * "view replies to" banner and adapter are updated through the handler, and a second request for
 * fragment.feedRequest is started with a PageImageListener.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class ReplyCallback extends NetworkResponseCallback {
    public final CommentListFragment fragment;
    public ReplyCallback(CommentListFragment fragment, Context activity) {
        super(activity, true, false);
        this.fragment = fragment;
    }

    @Override
    public void handleFailure(String requestType, Response requestInfo, Throwable exception) {
        super.handleFailure(requestType, requestInfo, exception);
        if(!fragment.isAdded()){
            return;
        }
        // The toast and progress change go through postToHandler, like every view change in this
        // class.
        postToHandler(() -> {
            ViewUtils.showToast(fragment.mainPage, fragment.mainPage.getString(R.string.try_again_later), Toast.LENGTH_LONG);
            CommentListFragment.hideProgressAsync(fragment);
        });
    }

    @Override
    public void handleSuccess(String requestType, Response requestInfo, Request result) {
        super.handleSuccess(requestType, requestInfo, result);
        if(!fragment.isAdded()){
            return;
        }
        // feedView is read only after parseFeed, and a null value counts as a failure.
        CommentListFragment.parseFeed(fragment, requestType);
        SocialCommentItem replyItem = fragment.feedView;
        if(replyItem == null){
            postToHandler(() -> {
                ViewUtils.showToast(fragment.mainPage, fragment.mainPage.getString(R.string.try_again_later), Toast.LENGTH_LONG);
                CommentListFragment.hideProgressAsync(fragment);
            });
            return;
        }
        // The reply is added before the adapter refresh is posted, so replaceItems already sees
        // it.
        fragment.items.add(0, replyItem);
        postToHandler(() -> {
            fragment.backToOriginalPostText.setText(
                    String.format(fragment.mainPage.getResources().getString(R.string.view_replies_to),
                            fragment.operatorName));
            fragment.backToOriginalPostView.setVisibility(View.VISIBLE);
            fragment.adapter.replaceItems(fragment.items);
        });
        // This request starts right away, without waiting for the posted view update.
        ApiClient.get(
                ApiClient.buildRequest(fragment.mainPage, fragment.feedRequest),
                new PageImageListener(fragment, fragment.mainPage));
    }
}
