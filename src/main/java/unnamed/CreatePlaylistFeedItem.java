/*
 * A feed item whose body text comes from a string resource. The resource's {{user}} placeholder is
 * replaced by the author's name, shown as a bold clickable span.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class CreatePlaylistFeedItem extends SocialFeedPlaylistItem {
    public CreatePlaylistFeedItem(MainPage mainPage, JSONObject json, FeedFactory.FeedType feedType) {
        super(mainPage, json, feedType);
    }

    @Override
    public CharSequence getBodyText() {
        SpannableStringBuilder body = new SpannableStringBuilder();
        body.append(mainPage.getResources().getString(R.string.feed_create_a_playlist));
        // A click on the name span calls onUserClick with the author and the tag "text", so the
        // click can be told apart from clicks on other parts of the item.
        replaceSpan(
                body,
                "{{user}}",
                author.name,
                new BoldLinkSpan() {
                    @Override public void onClick(View widget) {
                        onUserClick(author, "text");
                    }
                });
        return body;
    }
}
