/*
 * Turns a social feed post that carries a podcast episode into a playable feed row. parseData runs
 * first: after the inherited parsing, it copies alternate episode keys into the names EpisodeItem
 * reads, fills in show fields from the inherited podcast object, and builds episodeData. When the
 * post has no user, it also makes an author out of the podcast. bindViews looks up the episode
 * views in the holder, and bindExtras fills them from the raw episode JSON and wires a tap to
 * onPlayClicked, which posts a one-item play request on the default EventBus.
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
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class EpisodeFeedItem extends SocialFeedItem {

    /**
     * Raw episode object from the post's data, edited in place by parseData; bindExtras reads
     * title, image and duration straight from it, and null means the post had no episode.
     */
    public JSONObject episode2;
    /**
     * Built from episode2 after the keys are normalized; it stays null when there is no episode,
     * and then onPlayClicked does nothing.
     */
    public EpisodeItem episodeData;

    public EpisodeFeedItem(MainPage mainPage, JSONObject post, FeedFactory.FeedType type) {
        super(mainPage, post, type);
    }

    @Override
    public void parseData() {
        super.parseData();

        // A post without a nested data object keeps only what the inherited parsing set.
        JSONObject content = data.optJSONObject("data");
        if (content == null) return;

        episode2 = content.optJSONObject("episode");
        if (episode2 != null) {
            try {
                // Normalize keys for EpisodeItem
                String fileUrl = episode2.optString("fileUrl");
                // Each copy only fills an empty target key, so a value already present under the
                // expected name wins; optString gives an empty string for a missing key, which
                // counts as empty here.
                if (!fileUrl.isEmpty() && episode2.optString("playback_url").isEmpty()) {
                    episode2.put("playback_url", fileUrl);
                }
                String episodeStr = episode2.optString("episode");
                if (!episodeStr.isEmpty() && episode2.optString("episode_id").isEmpty()) {
                    episode2.put("episode_id", episodeStr);
                }
                String image = episode2.optString("image");
                if (!image.isEmpty() && episode2.optString("image_url").isEmpty()) {
                    episode2.put("image_url", image);
                }
                int durationVal = episode2.optInt("duration");
                // optInt gives 0 for a missing key, so a duration of 90 is copied only when
                // durationInSeconds is absent or 0.
                if (durationVal > 0 && episode2.optInt("durationInSeconds") == 0) {
                    episode2.put("durationInSeconds", durationVal);
                }
                
                if (podcast != null) {
                    String showId = podcast.optString("id");
                    // The show id goes into mbId only when neither mbId nor mb_show_id already
                    // names a show.
                    if (!showId.isEmpty() && episode2.optString("mbId").isEmpty() && episode2.optString("mb_show_id").isEmpty()) {
                         episode2.put("mbId", showId);
                    }
                    String showTitle = podcast.optString("title");
                    if (!showTitle.isEmpty() && episode2.optString("show_title").isEmpty()) {
                        episode2.put("show_title", showTitle);
                    }
                    String membershipUrl = podcast.optString("membershipUrl");
                    if (!membershipUrl.isEmpty() && episode2.optString("membershipUrl").isEmpty()) {
                        episode2.put("membershipUrl", membershipUrl);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs even when a put above threw, using whatever keys were written before the
            // exception.
            episodeData = EpisodeItem.fromJson(mainPage, episode2);
        }
        
        try {
            // A post with its own user keeps the author from the inherited parsing; otherwise the
            // podcast's id, image and title stand in as the author's id, thumbnail and name.
            if (podcast != null && content.optJSONObject("user") == null) {
                JSONObject user = new JSONObject();
                user.put("id", podcast.optString("id"));
                user.put("thumbnail", podcast.optString("image"));
                user.put("name", podcast.optString("title"));
                
                author = new ArtistInfo(user);
                // The author built from the podcast is always marked as followed.
                author.isFollowed = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onPlayClicked(View view)
    {
        if (episodeData != null)
        {
            ArrayList<SongItem> list = new ArrayList<>();
            // The redirect source is set both on the item and in its JSON, and a failing JSON put
            // is ignored so the play request still goes out.
            episodeData.redirectFrom = "social-post";
            try { episodeData.episodeJson.put("redirectFrom", "social-post"); } catch(Exception e) {}
            list.add(episodeData.toSongItem());
            
            // The list sent with the request always holds just this one episode.
            EventBus.getDefault().post(new PlayRequestEvent(null, list, 0, false, 0));
        }
    }

    @Override
    public CharSequence getBodyText() {
        // For a post without a user this is the podcast title set in parseData.
        return author.name;
    }

    @Override
    public FeedViewHolder createHolder() {
        return new EpisodeViewHolder();
    }

    @Override
    public void addHeaderView(LayoutInflater inflater, ViewGroup parent) {
        inflater.inflate(R.layout.social_feed_content_episode, parent);
    }

    @Override
    public void bindViews(View v) {
        if (holder instanceof EpisodeViewHolder)
        {
            EpisodeViewHolder epHolder = (EpisodeViewHolder) holder;
            epHolder.thumbnail = v.findViewById(R.id.episode_thumbnail);
            epHolder.titleView = v.findViewById(R.id.episode_title);
            epHolder.durationView = v.findViewById(R.id.episode_duration);

            // The click listener is set in bindExtras
        }
    }

    @Override
    public void bindExtras() {
        // Episode posts never show the share button, whichever branch runs below.
        holder.shareButton.setVisibility(View.GONE);
        
        if (holder instanceof EpisodeViewHolder && episode2 != null)
        {
            holder.feedContent.setVisibility(View.VISIBLE);
            holder.feedContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EpisodeFeedItem.this.onPlayClicked(v);
                }
            });
            
            EpisodeViewHolder epHolder = (EpisodeViewHolder) holder;
            String title = episode2.optString("title");
            epHolder.titleView.setText(title);
            epHolder.titleView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));

            String img = episode2.optString("image");
            if (!img.isEmpty())
            {
                ImageLoader.loadCroppedImage(mainPage, img, epHolder.thumbnail, 4, mainPage.getResources().getColor(R.color.transparent), 0, -1);
            }
            else
            {
                ImageLoader.loadRoundedResourceImage(mainPage, R.drawable.mb_logo_thumbnail_black, epHolder.thumbnail, 4, mainPage.getResources().getColor(R.color.transparent), 0, -1);
            }

            // Reads the raw duration key in seconds, not durationInSeconds. 3725 gives hours 1,
            // minutes 2 and seconds 5, so the text is 01:02:05; 125 has no hours and gives 02:05.
            int durationSeconds = episode2.optInt("duration");
            if (durationSeconds > 0) {
                int seconds = durationSeconds % 60;
                int totalMinutes = durationSeconds / 60;
                int minutes = totalMinutes % 60;
                int hours = totalMinutes / 60;
                String durationText;
                 if (hours != 0) {
                     durationText = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
                 } else {
                     durationText = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                 }
                // The formatted time is placed into the localized duration string.
                epHolder.durationView.setText(String.format(mainPage.getResources().getString(R.string.social_feed_content_episode_duration), durationText));
                epHolder.durationView.setTextColor(ThemeManager.getHeaderTextColor(mainPage));
                epHolder.durationView.setVisibility(View.VISIBLE);
            } else {
                 epHolder.durationView.setVisibility(View.GONE);
            }
        }
        else
        {
            // Content is hidden when the holder is not an EpisodeViewHolder or the post had no
            // episode.
            holder.feedContent.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the episode thumbnail, title and duration views to the inherited feed holder; bindViews
     * fills these fields.
     */
    public static class EpisodeViewHolder extends FeedViewHolder
    {
        public ImageView thumbnail;
        public TextView titleView;
        public TextView durationView;
    }

	@Override
	public int getViewType() {
		// View type id of SOCIAL_FEED_EPISODE_ITEM
		ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.SOCIAL_FEED_EPISODE_ITEM;
		return 88;
	}
}
