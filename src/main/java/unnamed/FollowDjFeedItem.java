/*
 * Turns a social feed entry about a user following one or more DJs into body text with clickable
 * names. parseData reads data.actions.follow into djs and points user at the first DJ, or marks
 * the item uninitialized when the list is missing or empty. getBodyText then picks a template by
 * DJ count and fills its placeholders with link spans.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class FollowDjFeedItem extends SocialFeedUserItem {

    public ArrayList<ArtistInfo> djs;

    public FollowDjFeedItem(MainPage mainPage, JSONObject feedJson, FeedFactory.FeedType feedType) {
        super(mainPage, feedJson, feedType);
    }

    @Override
    public void parseData() {
        super.parseData();
        JSONObject jsonData = data.optJSONObject("data");
        JSONObject actions = jsonData.optJSONObject("actions");
        JSONArray followList = actions.optJSONArray("follow");
        if (followList == null || followList.length() == 0) {
            initialized = false;
        } else {
            djs = new ArrayList<>();
            // Each entry in the follow array becomes one ArtistInfo, in array order, so index 0 is
            // the DJ shown as {{dj}}.
            for (int i = 0; i < followList.length(); i++) {
                JSONObject json = followList.optJSONObject(i);
                ArtistInfo dj = new ArtistInfo(json);
                djs.add(dj);
            }
            if (!djs.isEmpty()) {
                this.user = djs.get(0);
            }
        }
    }

    /**
     * Relies on parseData having filled djs. With three DJs, for example, the n-DJs template is
     * used and {{number}} becomes 2, the count of DJs beyond the first.
     */
    @Override
    public CharSequence getBodyText() {
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (djs.size() == 1) {
            content.append(mainPage.getResources().getString(R.string.feed_follow_a_dj));
        } else if (djs.size() == 2) {
            content.append(mainPage.getResources().getString(R.string.feed_follow_2_djs));
        } else {
            content.append(mainPage.getResources().getString(R.string.feed_follow_n_djs));
        }
        replaceSpan(content, "{{user}}", author.name, new BoldLinkSpan() {
            @Override
            public void onClick(View view) {
                onUserClick(author, "text");
            }
        });
        replaceSpan(content, "{{dj}}", user.name, new BoldLinkSpan() {
            @Override
            public void onClick(View view) {
                onUserClick(user, "text");
            }
        });

        // {{dj2}} is replaced only when a second DJ exists, so djs.get(1) is never reached on a
        // one-item list.
        if (djs.size() >= 2) {
            replaceSpan(content, "{{dj2}}", djs.get(1).name, new BoldLinkSpan() {
                @Override
                public void onClick(View view) {
                    onUserClick(djs.get(1), "text");
                }
            });
        }

        // The count is plain text with no click span.
        replaceSpan(content, "{{number}}", String.valueOf(djs.size() - 1), null);

        return content;
    }
}
