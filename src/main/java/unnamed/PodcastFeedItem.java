/*
 * A social-feed card for a podcast that reads a playlist object from the feed JSON and renders it.
 * parseData pulls data.playlist out of the item's JSON. createHolder supplies a PodcastViewHolder,
 * and addHeaderView inflates the podcast content layout. bindViews finds the holder's views inside
 * the layout, and bindExtras fills them with the title, a thumbnail, subscriber and episode
 * counts, and colors from the current theme. If no playlist was parsed, the content area is
 * hidden.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public abstract class PodcastFeedItem extends SocialFeedItem {
    /**
     * Parsed podcast playlist; it stays null when the feed JSON has no data.playlist object.
     */
    public JSONObject playlist;

    public static class PodcastViewHolder extends FeedViewHolder {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView detailView;
        public CardView card;
        public View container;
    }

    public PodcastFeedItem(MainPage page, JSONObject data, FeedFactory.FeedType feedType) {
        super(page, data, feedType);
    }

    @Override
    public void parseData() {
        super.parseData();
        // A missing "data" object or a missing "playlist" object leaves the playlist field at its
        // previous value.
        JSONObject feedData = data.optJSONObject("data");
        if (feedData == null) {
            return;
        }
        JSONObject parsedPlaylist = feedData.optJSONObject("playlist");
        if (parsedPlaylist != null) {
            playlist = parsedPlaylist;
        }
    }

    @Override
    public int getViewType() {
        // ListItemAdapter.ItemViewType.SOCIAL_FEED_PODCAST_ITEM
        return 97;
    }

    @Override
    public void bindExtras() {
        // Needs both the podcast holder created by createHolder and a parsed playlist; otherwise
        // the content area is hidden.
        if (holder instanceof PodcastViewHolder && playlist != null) {
            holder.shareButton.setVisibility(View.GONE);
            holder.feedContent.setVisibility(View.VISIBLE);

            String podcastId = playlist.optString("id");
            // A missing or empty id leaves the content without a click handler, so nothing opens
            // the podcast page.
            if (!TextUtils.isEmpty(podcastId)) {
                holder.feedContent.setOnClickListener(view -> mainPage.openPodcastPage(podcastId, PodcastPageFragment.SourceType.MB_ID, -1, false, "feedItem"));
            }

            holder.feedContent.setBackgroundColor(ThemeManager.getBackgroundColor(mainPage));
            ((PodcastViewHolder)holder).card.setCardBackgroundColor(ThemeManager.getBackgroundColor(mainPage));
            if (ThemeManager.isDarkTheme()) {
                // The container background color depends on whether the dark theme is active.
                AppUtils.setMainPageViewBackground(mainPage, R.color.search_result_title_black, (((PodcastViewHolder) holder).container));
            } else {
                AppUtils.setMainPageViewBackground(mainPage, R.color.darker_white, (((PodcastViewHolder) holder).container));
            }
            PodcastViewHolder sourceHolder = (PodcastViewHolder)holder;
            sourceHolder.titleView.setText(playlist.optString("title"));
            sourceHolder.titleView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));

            String imageUrl = playlist.optString("image");
            // optString returns an empty string for a missing "image" key, so a missing URL shows
            // the bundled logo instead.
            if (!imageUrl.isEmpty()) {
                ImageLoader.loadCroppedImage(mainPage, imageUrl, sourceHolder.thumbnail, 10, mainPage.getResources().getColor(R.color.transparent), 0, -1);
            } else {
                ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.mb_logo_thumbnail_black, sourceHolder.thumbnail, 10, mainPage.getResources().getColor(R.color.transparent), 0, -1);
            }

            // Missing counts read as 0. For example, 1200 subscribers and 35 episodes produce
            // "1200 <follower> . 35 <episodes>", using the two localized strings.
            int subscriberCount = playlist.optInt("subscriberCount");
            int episodeCount = playlist.optInt("episodeCount");
            String detailText = String.format("%d %s . %d %s",
                    subscriberCount, mainPage.getResources().getString(R.string.follower),
                    episodeCount, mainPage.getResources().getString(R.string.episodes));
            sourceHolder.detailView.setText(detailText);
            sourceHolder.detailView.setTextColor(ThemeManager.getSubtitleColor(mainPage));
        } else {
            holder.feedContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindViews(View view) {
        // findViewById returns null for an id that is not in the view, so these fields are set
        // only if the inflated layout contains them.
        if (holder instanceof PodcastViewHolder) {
            PodcastViewHolder podcastViewHolder = (PodcastViewHolder)holder;
            podcastViewHolder.thumbnail = view.findViewById(R.id.podcast_thumbnail);
            podcastViewHolder.titleView = view.findViewById(R.id.podcast_title);
            podcastViewHolder.detailView = view.findViewById(R.id.podcast_detail);
            podcastViewHolder.card = view.findViewById(R.id.card);
            podcastViewHolder.container = view.findViewById(R.id.ll);
        }
    }

    @Override
    public FeedViewHolder createHolder() {
        return new PodcastViewHolder();
    }

    @Override
    public void addHeaderView(LayoutInflater inflater, ViewGroup itemViewContainer) {
        // The two-argument inflate attaches the podcast layout directly to itemViewContainer.
        inflater.inflate(R.layout.social_feed_content_podcast, itemViewContainer);
    }

}
