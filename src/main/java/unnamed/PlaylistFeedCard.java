/*
 * Feed card for a user liking playlists: parseData reads the playlists under
 * data.actions.subscribe of the card's JSON, and getBodyText fills a singular or plural template
 * with the author, the first playlist and the count of the rest, each name as a clickable bold
 * link.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlaylistFeedCard extends SocialFeedPlaylistItem {
    public ArrayList<PlaylistItem> playlistItems;

    public PlaylistFeedCard(MainPage mainPage, JSONObject json, FeedFactory.FeedType feedType) {
        super(mainPage, json, feedType);
    }

    @Override
    public void parseData() {
        // The superclass parse runs before the playlist-specific fields are read.
        super.parseData();
        JSONObject actions = this.data.optJSONObject("data").optJSONObject("actions");
        JSONArray subscribePlaylists = actions.optJSONArray("subscribe");

        if (subscribePlaylists != null && subscribePlaylists.length() != 0) {
            playlistItems = new ArrayList<>();

            for (int i = 0; i < subscribePlaylists.length(); i++) {
                JSONObject tempJson = subscribePlaylists.optJSONObject(i);
                playlistItems.add(new PlaylistItem(tempJson));
            }

            // The first entry becomes the playlist named in the body text and opened by its link.
            if (!playlistItems.isEmpty()) {
                this.playlist = playlistItems.get(0);
            }
        } else {
            // No subscribe entries marks the card as not initialized, and playlistItems is not
            // built.
            this.initialized = false;
        }
    }

    @Override
    public CharSequence getBodyText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Requires parseData to have built playlistItems; exactly one entry picks the singular
        // template.
        if (this.playlistItems.size() == 1) {
            builder.append(mainPage.getResources().getString(R.string.feed_like_a_playlist));
        } else {
            builder.append(mainPage.getResources().getString(R.string.feed_like_n_playlists));
        }

        replaceSpan(builder, "{{user}}", this.author.name, new BoldLinkSpan() {
            @Override
            public void onClick(View widget) {
                PlaylistFeedCard.this.onUserClick(PlaylistFeedCard.this.author, "text");
            }
        });
        replaceSpan(builder, "{{playlist}}", this.playlist.name, new BoldLinkSpan() {
            @Override
            public void onClick(View widget) {
                PlaylistFeedCard.this.onPlaylistClick(PlaylistFeedCard.this.playlist, "text");
            }
        });
        // Shows the playlists beyond the named one: three playlists give "2".
        replaceSpan(builder, "{{number}}", String.valueOf(this.playlistItems.size() - 1), null);
        return builder;
    }
}
