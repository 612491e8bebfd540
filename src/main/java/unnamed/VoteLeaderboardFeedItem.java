package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

/**
 * Feed post: a user voted for a playlist in the leaderboard.
 */
public class VoteLeaderboardFeedItem extends SocialFeedPlaylistItem {

    public VoteLeaderboardFeedItem(MainPage mainPage, JSONObject data, FeedFactory.FeedType feedType) {
        super(mainPage, data, feedType);
    }

    @Override
    public CharSequence getBodyText() {
        SpannableStringBuilder body = new SpannableStringBuilder();
        body.append(mainPage.getResources().getString(R.string.feed_vote_leaderboard));
        replaceSpan(body, "{{user}}", author.name, new BoldLinkSpan() {
            @Override
            public void onClick(View view) {
                onUserClick(author, "text");
            }
        });
        return body;
    }
}
