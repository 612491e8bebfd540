/*
 * Social-wall fragment that shows one user's feed. The user id travels in the arguments bundle
 * from newInstance to onCreate, and buildFeedParams sends it in a socialFeed queryUserFeeds
 * request. When the shown user is the activity's own user, clearItems adds a new-post row.
 */
package unnamed;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistFeedFragment extends SocialWallFragment {

    public String userId;

    public static PlaylistFeedFragment newInstance(String userId) {
        // Putting userId in the arguments bundle lets it come back when the fragment is recreated.
        Bundle args = AnalyticsLogger.stringBundle("userId", userId);
        PlaylistFeedFragment fragment = new PlaylistFeedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("userId");
        }
    }

    @Override
    public JSONObject buildFeedParams() {
        JSONObject params = new JSONObject();
        // A JSONException is printed, and whatever params were filled so far are returned.
        try {
            params.put("api", "socialFeed");
            JSONObject args = new JSONObject();
            args.put("action", "queryUserFeeds");
            args.put("userId", userId);
            args.put("includeMyReactionMode", true);
            params.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        // The new-post row is added after the base class clears the items.
        if (userId.equals(activity.userId)) {
            items.add(new NewPostRow(activity, binding.container));
        }
    }

    @Override
    public boolean hasHeaderView() {
        return true;
    }

    /**
     * Repaints the feed with the current theme's background (after a theme change).
     */
    public void refreshColors() {
        // getView is null before the view is created or after it is destroyed, so the color is
        // applied only when a view exists.
        if (getView() != null) {
            getView().setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }
    }
}
