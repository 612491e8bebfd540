/*
 * Handles the reply to a request for a single social post. On success it parses the post, puts it
 * at the top of the fragment's list with its divider hidden and commenting off, and then requests
 * that post's comments. That request is stored as the fragment's next page and handled by
 * SocialFeedCallback. Failure, or a reply that cannot be parsed, shows a "try again later" toast.
 * Each path stops early once the fragment is no longer added.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import app.draritra.vlive.utils.ViewUtils;

public class SocialFeedCallback2 extends NetworkResponseCallback {
    public final SocialPostFragment fragment;

    public SocialFeedCallback2(SocialPostFragment socialPostFragment, Context context) {
        super(context, true, false);
        this.fragment = socialPostFragment;
    }

    /**
     * The parent's failure handling always runs. The toast is shown only if the fragment is still
     * attached, and it is posted so that it runs through the handler.
     */
    @Override
    public void handleFailure(String str, Response requestInfo, Throwable th) {
        super.handleFailure(str, requestInfo, th);
        if (!this.fragment.isAdded()) {
            return;
        }
        postToHandler(new Runnable() {
            @Override
            public void run() {
                Activity activity = SocialFeedCallback2.this.fragment.page;
                ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void handleSuccess(String str, Response requestInfo, Request responseInfo) {
        super.handleSuccess(str, requestInfo, responseInfo);
        if (!this.fragment.isAdded()) {
            return;
        }
        // A null result means the reply held no usable post. The method returns after the toast,
        // so no comments are requested then.
        final JSONObject parsePost = SocialPostFragment.parsePost(this.fragment, str);
        if (parsePost == null) {
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    Activity activity = SocialFeedCallback2.this.fragment.page;
                    ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_LONG);
                }
            });
            return;
        }
        SocialPostFragment socialPostFragment = this.fragment;
        socialPostFragment.commentList = FeedFactory.createFeedItem(socialPostFragment.page, parsePost);
        SocialFeedItem socialFeedItem = this.fragment.commentList;
        // When no feed item can be built from the post, the insert is skipped, but the comment
        // query below is still sent.
        if (socialFeedItem != null) {
            socialFeedItem.hideDivider = true;
            socialFeedItem.canComment = false;
            // The post joins the list on the main thread, which reads it.
            postToHandler(new Runnable() {
                @Override
                public void run() {
                    SocialFeedCallback2.this.fragment.items.add(0, socialFeedItem);
                    SocialFeedCallback2.this.fragment.adapter.replaceItems(SocialFeedCallback2.this.fragment.items);
                }
            });
        }
        // Builds
        // {"api":"socialFeed","args":{"action":"queryObjectComments","objectId":postId,"type":"post"}}.
        // If a put throws, the exception is only printed and the partly built query is still used.
        JSONObject query = new JSONObject();
        try {
            query.put("api", "socialFeed");
            JSONObject args = new JSONObject();
            args.put("action", "queryObjectComments");
            args.put("objectId", this.fragment.postId);
            args.put("type", "post");
            query.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Storing the query as nextPage lets later loads continue from this request.
        this.fragment.nextPage = query;
        ApiClient.get(ApiClient.buildRequest(this.fragment.page, this.fragment.nextPage), new SocialFeedCallback(this.fragment, this.fragment.page, true));
    }
}
