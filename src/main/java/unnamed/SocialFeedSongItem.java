/*
 * Base for feed posts that carry a song, adding a song preview block under the post header.
 * parseData builds a disabled SongItem from the post's data.music object. createHolder supplies
 * the song holder, bindViews finds its views, and bindExtras fills them and wires the share and
 * play clicks. Sharing opens a new-post screen for the song, and playing posts a single-song play
 * event on the default EventBus.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public abstract class SocialFeedSongItem extends SocialFeedItem {

    public SongItem songItem;

    public static class SongViewHolder extends FeedViewHolder {
        public TextView songTitleView;
        public TextView durationView;
        public ImageView thumbnail;

        public SongViewHolder() {
            super();
        }
    }

    @Override
    public void addHeaderView(LayoutInflater inflater, ViewGroup container) {
        inflater.inflate(R.layout.social_feed_content_song, container);
    }

    @Override
    public void parseData() {
        super.parseData();
        // A post without a "data" object leaves songItem unset, and bindExtras then hides the
        // content block.
        JSONObject dataJson = data.optJSONObject("data");
        if (dataJson == null) {
            return;
        }
        JSONObject songJsonForHeader = dataJson.optJSONObject("music");
        if (songJsonForHeader != null) {
            songItem = new SongItem(songJsonForHeader);
            songItem.enabled = false;
        }
    }

    public final String formatDuration(int duration) {
        // minute holds the seconds left after whole hours, and dividing by 60 gives the minute
        // field. Example: 3725 gives hour 1, minute 125 → 2, second 5, so "1:02:05"; 125 gives
        // "2:05".
        int hour = duration / 3600;
        int minute = duration % 3600;
        int second = duration % 60;
        if (hour != 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hour, minute / 60, second);
        } else
            return String.format(Locale.US, "%d:%02d", minute / 60, second);
    }

    @Override
    public FeedViewHolder createHolder() {
        return new SongViewHolder();
    }

    public SocialFeedSongItem(MainPage mainPage, JSONObject data, FeedFactory.FeedType feedType) {
        super(mainPage, data, feedType);
    }

    @Override
    public int getViewType() {
        // view type of a social feed song item
        return 66;
    }

    public void onShareClicked(View v) {
        // Users who must log in see the login prompt, and neither the event is logged nor the
        // share screen opened.
        if (MixerBoxUtils.isLoginRequired(mainPage)) {
            MixerBoxUtils.showLoginRequired(mainPage);
            return;
        }
        JSONObject traceArgs = new JSONObject();
        try {
            traceArgs.put("collapseId", collapseId);
            traceArgs.put("mediaType", "song");
            traceArgs.put("songYtId", songItem.ytId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(mainPage, "ClickFeedShareButton", traceArgs);

        SocialFeedNewPostFragment fragment = SocialFeedNewPostFragment.forSong(songItem);
        mainPage.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
    }

    public final void onPlayClicked() {
        JSONObject traceArgs = null;
        MixerBoxUtils.logEvent(mainPage, "ClickFeedSongToPlay", traceArgs);
        ArrayList<SongItem> songsToPlay = new ArrayList<>();
        songsToPlay.add(songItem);
        // The list holds only this song, and it is flagged for a single-music window play; the
        // null and 0 arguments are passed unchanged to the event.
        EventBus.getDefault().post(new PlaySongsEvent(null, 0, songsToPlay, true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_SINGLE_MUSIC));
    }

    @Override
    public void bindExtras() {
        // The content block is hidden when the holder came from another item type or no song was
        // parsed, so the song views below are never touched in those cases.
        if (!(holder instanceof SongViewHolder) || songItem == null) {
            holder.feedContent.setVisibility(View.GONE);
            return;
        }
        holder.shareButton.setOnClickListener(this::onShareClicked);
        holder.feedContent.setVisibility(View.VISIBLE);
        holder.feedContent.setOnClickListener(v -> {
            onPlayClicked();
        });
        ((SongViewHolder) holder).songTitleView.setText(songItem.name);
        ((SongViewHolder) holder).songTitleView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
        // An empty thumbnail URL falls back to a bundled logo image, so the slot is never left
        // blank.
        if (!songItem.thumbnail.isEmpty()) {
            ImageLoader.loadCroppedImage(mainPage, songItem.thumbnail, ((SongViewHolder) holder).thumbnail, 0, mainPage.getResources().getColor(R.color.transparent), 0, -1);
        } else {
            ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.mb_logo_thumbnail_black, ((SongViewHolder) holder).thumbnail, 0, mainPage.getResources().getColor(R.color.transparent), 0, -1);
        }
        // The duration string is parsed as whole seconds. If it is not a number, the exception is
        // caught and the duration view keeps its previous text.
        try {
            int duration = Integer.parseInt(songItem.time);
            ((SongViewHolder) holder).durationView.setText(formatDuration(duration));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bindViews(View view) {
        // These lookups fill the views that bindExtras writes to, so they must run on the inflated
        // song layout before the holder is bound.
        if (holder instanceof SongViewHolder) {
            ((SongViewHolder) holder).thumbnail = view.findViewById(R.id.song_thumbnail);
            ((SongViewHolder) holder).durationView = view.findViewById(R.id.duration);
            ((SongViewHolder) holder).songTitleView = view.findViewById(R.id.song_title);
        }
    }
}
