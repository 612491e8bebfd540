/*
 * Handles the reply to a comment-feed request for an EpisodeCommentsFragment. On success it parses
 * the socialFeed object into comment rows and stores its next object as the fragment's next
 * request. It then posts one step to the handler that appends the rows, moves the load-more row to
 * the end and refreshes. On failure it posts only the refresh.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class CommentFeedCallback extends NetworkResponseCallback {
    private final EpisodeCommentsFragment fragment;
    public CommentFeedCallback(EpisodeCommentsFragment fragment, Context context) {
        super(context, true, false);
        this.fragment = fragment;
    }

    @Override
    public void handleFailure(String responseString, Response requestInfo, Throwable e) {
        super.handleFailure(responseString, requestInfo, e);
        EpisodeCommentsFragment fragment = this.fragment;
        this.postToHandler(() -> {
            EpisodeCommentsFragment.refreshItems(fragment);
        });
    }

    @Override
    public void handleSuccess(String responseString, Response requestInfo, Request responseInfo) {
        super.handleSuccess(responseString, requestInfo, responseInfo);
        EpisodeCommentsFragment fragment = this.fragment;
        ArrayList<ContainerItem> items = this.fragment.items;
        ArrayList<SocialCommentItem> newItems = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(responseString);
            // getJSONObject throws when socialFeed is absent. The catch then leaves newItems empty
            // and feedRequest at its old value, so the posted step still runs and the load-more
            // row comes back.
            json = json.getJSONObject("socialFeed");
            // A missing next object sets feedRequest to null, which drops the load-more row below;
            // otherwise loadComments sends this object as the next page's request body.
            fragment.feedRequest = json.optJSONObject("next");
            JSONArray commentsArray = json.optJSONArray("items");
            if (commentsArray != null) {
                for (int index = 0; index < commentsArray.length(); ++index) {
                    JSONObject commentJson = commentsArray.optJSONObject(index);
                    // Only object entries typed socialFeedComment become rows, so a page of 3
                    // entries with 1 comment adds one row.
                    if (commentJson != null && commentJson.optString("type").equals("socialFeedComment")) {
                        SocialCommentItem comment = new SocialCommentItem(fragment.mainPage, commentJson, fragment.listView);
                        if (fragment.isSponsor) {
                            comment.isMeTopFans = true;
                        }
                        comment.showReplies = true;
                        newItems.add(comment);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The rows join the list, and the view refreshes, on the main thread, which reads the list.
        this.postToHandler(() -> {
        // Removing the row first and adding it back after the new comments keeps a single
        // load-more row at the end of the list.
        if (this.fragment.loadMoreItem != null)
            this.fragment.items.remove(this.fragment.loadMoreItem);
        items.addAll(newItems);
        if (this.fragment.feedRequest != null) {
            // The row is built once, on the first page with a next cursor, and reused for later
            // pages; its click goes to onLoadMoreClick.
            if (this.fragment.loadMoreItem == null) {
                final LoadMoreItem loadMoreItem = new LoadMoreItem(
                        this.fragment.mainPage,
                        this.fragment.listView,
                        this.fragment.mainPage.getString(R.string.feed_comment_load_more),
                        this.fragment.mainPage.getString(R.string.feed_comment_loading_more));
                final View.OnClickListener clickListener = v -> {
                    fragment.onLoadMoreClick(loadMoreItem, v);
                };
                loadMoreItem.clickListener = clickListener;
                LoadMoreItem.LoadMoreViewHolder holder = loadMoreItem.holder;
                // The holder exists only once the row has been bound, so the listener is kept on
                // the item as well.
                if (holder != null && holder.root != null) {
                    holder.root.setOnClickListener(clickListener);
                }
                this.fragment.loadMoreItem = loadMoreItem;
            }
            this.fragment.items.add(this.fragment.loadMoreItem);
        }
            // refreshItems resets the load-more row to idle, hides the progress bar and adds the
            // no-comment hint when only the episode row is left.
            EpisodeCommentsFragment.refreshItems(fragment);
        });
    }
}
