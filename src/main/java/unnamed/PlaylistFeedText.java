/*
 * Builds the clickable body text of a social feed entry about a playlist by loading a localized
 * template and replacing its user placeholders with bold link spans for the feed author and the
 * playlist owner. Clicking the owner logs a ClickSocialFeed event, then opens a profile or a
 * vector page depending on who the owner is.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class PlaylistFeedText extends SocialFeedPlaylistItem {

    public PlaylistFeedText(MainPage mp, JSONObject jobj, FeedFactory.FeedType feedType) {
        super(mp, jobj, feedType);
    }

    @Override
    public CharSequence getBodyText() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String desComment = mainPage.getResources().getString(R.string.feed_comment_a_playlist);
        ssb.append(desComment);

        replaceSpan(ssb, "{{user}}", this.author.name, new BoldLinkSpan() {
            @Override
            public void onClick(View view) {
                PlaylistFeedText.this.onUserClick(author, "text");
            }
        });
        replaceSpan(ssb, "{{user2}}", playlist.ownerName, new BoldLinkSpan() {
            @Override
            public void onClick(View view) { //click dj
                PlaylistItem item = playlist;
                String djId = item.ownerId;
                String djName = item.ownerName;
                boolean djIsArtist = item.isAlbum();
                JSONObject extParams = new JSONObject();
                // A failing put is only printed, so the event is still logged with whatever
                // parameters were added before it.
                try {
                    extParams.put("clickFrom", "text");
                    extParams.put("clickType", "dj");
                    extParams.put("djId", djId);
                    extParams.put("djIsArtist", djIsArtist);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                MixerBoxUtils.logEvent(mainPage, "ClickSocialFeed", extParams);
                // The current user's own playlists lead to their own profile. Otherwise album
                // playlists open the vector page, which is reloaded at once, and all others open
                // the owner's user profile.
                if (djId.equals(mainPage.userId)) {
                    mainPage.openMyProfile();
                } else {
                    if (djIsArtist) {
                        mainPage.openVectorPage(djId, "dj", 0, djName).reload();
                    } else {
                        mainPage.openUserProfile(djId);
                    }
                }
            }
        });
        return ssb;
    }
}
