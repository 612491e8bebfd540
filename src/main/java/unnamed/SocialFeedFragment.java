/*
 * A social feed screen built on SocialWallFragment that adds topic filtering and pinned posts.
 * clearItems lays out the fixed top rows: a new-post row, then, when topics are enabled, the topic
 * header and the pinned posts. On a first load, loadPage fetches pinned posts for the selected
 * topic before CallbackRunnable carries on. buildFeedParams picks an all-topics or a single-topic
 * query, and addPost skips posts that are already pinned. The selected topic lives in
 * topicHeader's adapter and is read fresh on each request.
 */
package unnamed;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialFeedFragment extends SocialWallFragment {

    public TopicHeaderItem topicHeader;
    public ArrayList<SocialFeedItem> pinnedFeeds;

    /**
     * A selectedPosition of -1 means no topic is chosen, which yields null. Callers read null as
     * all topics.
     */
    public final SocialTopic getSelectedTopic() {
        if (topicHeader != null && topicHeader.topicAdapter != null && topicHeader.topicAdapter.selectedPosition != -1)
            return topicHeader.topicAdapter.items.get(topicHeader.topicAdapter.selectedPosition);

        return null;
    }

    /**
     * Calls the base loadPage directly, skipping the pinned-post request that this class's
     * loadPage(true) makes.
     */
    public void reloadFeed() {
        super.loadPage(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before clearItems or addPost run, since both read it.
        pinnedFeeds = new ArrayList<>();
    }

    @Override
    public JSONObject buildFeedParams() {
        JSONObject j = new JSONObject();
        try {
            j.put("api", "socialFeed");
            JSONObject args = new JSONObject();

            final SocialTopic selected = getSelectedTopic();

            // With no selection the query is queryAllTopicFeeds without a topicId. A selected
            // topic with id 7 gives queryTopicFeeds with topicId 7.
            if (selected == null) {
                args.put("action", "queryAllTopicFeeds");
            } else {
                args.put("action", "queryTopicFeeds");
                args.put("topicId", selected.id);
            }

            args.put("includeMyReactionMode", true);

            j.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return j;
    }

    @Override
    public void loadPage(boolean first) {
        if (first) {
            CallbackRunnable callback = new CallbackRunnable(this);

            // With topics disabled there are no pinned posts to fetch, so the callback continues
            // the load directly.
            if (!ImageLoader.isSocialTopicEnabled(activity)) {
                callback.run();
            } else {
                String url;
                final SocialTopic selected = getSelectedTopic();

                if (selected == null) {
                    url = ApiClient.getApiUrl(activity, "SocialFeed") + "&action=queryAllPinnedTopicFeeds&displayable=1&includeMyReactionMode=1";
                } else {
                    url = ApiClient.getApiUrl(activity, "SocialFeed") + "&action=queryPinnedTopicFeeds&displayable=1&includeMyReactionMode=1&topicId=" + selected.id;
                }

                ApiClient.get(url, new FeedRequestHandler(this, activity, callback));
            }

        } else
            super.loadPage(false);
    }

    @Override
    public void addPost(JSONObject json) {
        SocialFeedItem item = FeedFactory.createFeedItem(activity, json);

        if (item != null) {
            // A post placed directly after the topic header hides its own divider.
            if (!items.isEmpty()) {
                if (items.get(items.size() - 1) instanceof TopicHeaderItem)
                    item.hideDivider = true;
            }
            boolean duplicate = false;

            // Posts are matched to pinned ones by post id. A pinned post already sits above the
            // feed, so it is not added twice.
            for (SocialFeedItem post : pinnedFeeds) {
                if (post.getPostId().equals(item.getPostId())) {
                    duplicate = true;
                    break;
                }
            }

            if (!duplicate)
                items.add(item);
            // As the base addPost does: updateUi leaves the adapter to what addPost gave it.
            adapter.replaceItems(items);
        }
    }

    @Override
    public void clearItems() {
        // The base class clears the list first, then the header rows are added back. topicHeader
        // is created once and reused, so the chosen topic survives reloads, and picking a topic
        // calls reload.
        super.clearItems();
        items.add(new NewPostRow(activity, binding.container));
        if (ImageLoader.isSocialTopicEnabled(activity)) {
            if (topicHeader == null) {
                topicHeader = new TopicHeaderItem(activity, topic -> reload());
            }
            items.add(topicHeader);
            items.addAll(pinnedFeeds);
        }
    }
}
