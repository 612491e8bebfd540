/*
 * Feed entry that shows a single playlist. parseData reads the nested "data" then "playlist"
 * object into a PlaylistItem. createHolder and bindViews set up a PlaylistViewHolder, and
 * bindExtras fills its views and wires the clicks: the share button, the content body, the
 * thumbnail to play, and the owner avatar. Sharing needs a login, then logs an event and opens a
 * new-post fragment for the playlist. addHeaderView inflates the playlist content layout into the
 * given parent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SocialFeedPlaylistItem extends SocialFeedItem {
    static public class PlaylistViewHolder extends FeedViewHolder {
        public ImageView ownerThumbnail;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView songCountView;
        public TextView likeCountView;
    }

    /**
     * Stays null until parseData finds a playlist object. bindExtras hides the content and skips
     * all wiring while it is null.
     */
    public PlaylistItem playlist;

    public SocialFeedPlaylistItem(MainPage mainPage, JSONObject data, FeedFactory.FeedType feedType) {
        super(mainPage, data, feedType);
    }

    @Override
    public void parseData() {
        // The base parse runs first. A missing "data" or "playlist" object then leaves this field
        // unchanged.
        super.parseData();
        JSONObject jsonData = data.optJSONObject("data");
        if (jsonData == null) {
            return;
        }
        JSONObject playlistInfo = jsonData.optJSONObject("playlist");
        if (playlistInfo != null) {
            playlist = new PlaylistItem(playlistInfo);
        }
    }

    /**
     * Reached only through the listener set in bindExtras, which requires playlist to be non-null.
     */
    public void onShareClick(View v) {
        if (MixerBoxUtils.isLoginRequired(mainPage)) {
            MixerBoxUtils.showLoginRequired(mainPage);
        } else {
            JSONObject extras = new JSONObject();
            try {
                extras.put("collapseId", collapseId);
                extras.put("mediaType", "playlist");
                extras.put("playlistId", playlist.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(mainPage, "ClickFeedShareButton", extras);

            SocialFeedNewPostFragment fragment = SocialFeedNewPostFragment.forPlaylist(playlist);
            mainPage.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
        }
    }

    @Override
    public int getViewType() {
        // view type id of SOCIAL_FEED_PLAYLIST_ITEM
        ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.SOCIAL_FEED_PLAYLIST_ITEM;
        return 65;
    }

    /**
     * Uses the id of the playlist passed in, not the field, and logs the click before starting
     * playback.
     */
    public final void playPlaylist(PlaylistItem playlist) {
        MixerBoxUtils.logEvent(mainPage, "ClickFeedPlaylistToPlay", null);
        MixerBoxUtils.playPlaylistById(mainPage, playlist.id, null, true, ListeningTracker.ListeningEntry.LISTENING_ENTRY_SOCIAL_FEED);
    }

    @Override
    public void bindExtras() {
        // Both conditions must hold. Otherwise only the content is hidden, and the share button
        // gets no listener from this class.
        if (holder instanceof PlaylistViewHolder && playlist != null) {
            holder.shareButton.setOnClickListener(this::onShareClick);

            holder.feedContent.setVisibility(View.VISIBLE);
            holder.feedContent.setOnClickListener(v -> onPlaylistClick(playlist, "contentView"));
            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
            String playlistTitle = playlist.name;
            playlistViewHolder.titleView.setText(playlistTitle);
            playlistViewHolder.titleView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
            String songCountStr = playlist.itemCount;
            String songText = mainPage.getResources().getString(R.string.songs);
            // With itemCount "12" the text is "12" followed by the upper-cased songs string.
            playlistViewHolder.songCountView.setText(String.format("%s %s", songCountStr, songText.toUpperCase()));
            String likeCountStr = playlist.subsCount;
            // Defaults to 0. A null or non-numeric subsCount such as "1.2k" makes parseInt throw,
            // so the count shows as formatCount(0) with the plural label. Exactly "1" switches to
            // the singular label.
            int likeCount = 0;
            String likeText = mainPage.getResources().getString(R.string.playlist_likes);
            try {
                likeCount = Integer.parseInt(likeCountStr);
                if (likeCount == 1) {
                    likeText = mainPage.getResources().getString(R.string.playlist_like);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            playlistViewHolder.likeCountView.setText(String.format("%s %s", formatCount(likeCount), likeText.toUpperCase()));
            // An empty cover URL falls back to the bundled logo thumbnail, so the slot is never
            // left empty.
            if (!playlist.cover.isEmpty()) {
                ImageLoader.loadCroppedImage(mainPage, playlist.cover, playlistViewHolder.thumbnail, 0, mainPage.getResources().getColor(R.color.transparent), 0, -1);
            } else {
                ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.mb_logo_thumbnail_black, playlistViewHolder.thumbnail, 0, mainPage.getResources().getColor(R.color.transparent), 0, -1);
            }
            playlistViewHolder.thumbnail.setOnClickListener(v -> playPlaylist(playlist));

            // 14: circular image type
            String thumbnailUrl = playlist.ownerThumbnail;
            // The owner avatar follows the same pattern, falling back to the default profile
            // circle image.
            if (!thumbnailUrl.isEmpty()) {
                ImageLoader.loadCroppedImage(mainPage, thumbnailUrl, playlistViewHolder.ownerThumbnail, 20, mainPage.getResources().getColor(R.color.transparent), 0, 14);
            } else {
                ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.ic_user_profile_circle, playlistViewHolder.ownerThumbnail, 20, mainPage.getResources().getColor(R.color.transparent), 0, 14);
            }
            // Opens the owner's profile from a summary built from the playlist and tags the click
            // source as the owner thumbnail.
            playlistViewHolder.ownerThumbnail.setOnClickListener(v -> onUserClick(playlist.toSummary(), "playlistOwnerThumbnail"));
        } else {
            holder.feedContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews(View convertView) {
        // The cast is guarded, though createHolder always returns a PlaylistViewHolder for this
        // class.
        if (holder instanceof PlaylistViewHolder) {
            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
            playlistViewHolder.ownerThumbnail = convertView.findViewById(R.id.playlist_owner_thumbnail);
            playlistViewHolder.thumbnail = convertView.findViewById(R.id.playlist_thumbnail);
            playlistViewHolder.titleView = convertView.findViewById(R.id.playlist_title);
            playlistViewHolder.songCountView = convertView.findViewById(R.id.playlist_song_count);
            playlistViewHolder.likeCountView = convertView.findViewById(R.id.playlist_like_count);
        }
    }

    @Override
    public FeedViewHolder createHolder() {
        return new PlaylistViewHolder();
    }

    @Override
    public void addHeaderView(LayoutInflater layoutInflater, ViewGroup parent) {
        // Passing the parent to inflate attaches the inflated layout to it directly.
        layoutInflater.inflate(R.layout.social_feed_content_playlist, parent);
    }

}
