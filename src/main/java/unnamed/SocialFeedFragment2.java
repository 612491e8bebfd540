/*
 * Social wall fragment that requests the wall feed with the viewer's own reactions included, and
 * appends a new-post row each time the base class clears the items.
 */
package unnamed;

import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialFeedFragment2 extends SocialWallFragment implements SelectionListener {

    public SocialFeedFragment2() {
        new SparseArray<>();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
    }

    @Override
    public JSONObject buildFeedParams() {
        // Builds api socialFeed with args action queryWallFeeds and includeMyReactionMode true; on
        // a JSON error it is printed and the params built so far are returned.
        JSONObject params = new JSONObject();
        try {
            params.put("api", "socialFeed");
            JSONObject args = new JSONObject();
            args.put("action", "queryWallFeeds");
            args.put("includeMyReactionMode", true);
            params.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void clearItems() {
        super.clearItems();

        items.add(new NewPostRow(activity, binding.container));
    }
}
