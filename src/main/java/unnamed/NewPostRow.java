/*
 * Renders the list row that starts a new social post, in one of two layouts chosen by viewType.
 * Type 68 is a plain prompt showing the user's thumbnail; any other type inflates the podcast show
 * page layout, whose song, playlist, episode and image buttons are themed and wired only when the
 * type is 89. Each pick dialog calls back into onSongPicked, onPlaylistPicked or onEpisodePicked,
 * which log a completion event and open a SocialFeedNewPostFragment. postImageUrl travels into
 * each fragment as channelId and, for the image picker, into activity.pendingPostImageUrl.
 */
package unnamed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewPostRow implements ContainerItem {
    public final MainPage activity;
    /**
     * Empty means no channel: it is then not copied into fragments, and the image button stays
     * hidden.
     */
    public String postImageUrl = "";
    /**
     * On the podcast layout this hides all pick buttons, and openNewPost also passes it on as
     * sponsorOnly.
     */
    public boolean hideOptions = false;
    public ViewGroup parent;
    public int viewType;
    /**
     * Social feed variant; its view type is fixed at 68.
     */
    public NewPostRow(MainPage activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        // social feed new post item
        viewType = 68;
    }
    /**
     * Podcast page variant; parent stays null here.
     */
    public NewPostRow(MainPage activity, String postImageUrl, int viewType) {
        this.activity = activity;
        this.postImageUrl = postImageUrl;
        this.viewType = viewType;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View rootView;
        PostViewHolder holder;
        // Views are inflated once and their holder is cached in the tag. The adapter must hand
        // back only views made for the same view type, since type 89 later casts the holder to
        // PodcastViewHolder.
        if (convertView == null) {
            if(viewType == 68){
                rootView = inflater.inflate(R.layout.listitem_social_feed_new_post, null);
                holder = new PostViewHolder();
                holder.thumbnail = rootView.findViewById(R.id.user_thumbnail);
            } else{
                rootView = inflater.inflate(R.layout.listitem_podcast_show_page_post, null);
                holder = new PodcastViewHolder();
                holder.thumbnail = rootView.findViewById(R.id.user_thumbnail);
                PodcastViewHolder podHolder = (PodcastViewHolder) holder;
                podHolder.playlistButton = rootView.findViewById(R.id.playlist_button);
                podHolder.songButton = rootView.findViewById(R.id.song_button);
                podHolder.episodeButton = rootView.findViewById(R.id.episode_button);
                podHolder.imageButtonDivider = rootView.findViewById(R.id.image_button_divider);
                podHolder.imageButton = rootView.findViewById(R.id.image_button);
                podHolder.divider = rootView.findViewById(R.id.divider);
            }
            rootView.setTag(holder);
        } else {
            rootView = convertView;
            holder = (PostViewHolder) rootView.getTag();
        }

        // The listener is set on every bind, so a tap anywhere on the row opens the new post flow.
        rootView.setOnClickListener(this::onNewPostClick);

        // the last argument 14 is the circle image type
        if(activity.userThumbnail != null && !activity.userThumbnail.isEmpty()){
            // A blank or null user thumbnail falls back to the default profile drawable, drawn
            // with the same size and circle type.
            ImageLoader.loadCroppedImage(activity, activity.userThumbnail, holder.thumbnail, 35, activity.getResources().getColor(R.color.transparent), 0, 14);
        }else{
            ImageLoader.loadRoundedResourceImage(activity, R.drawable.ic_user_profile_default, holder.thumbnail, 35, activity.getResources().getColor(R.color.transparent), 0, 14);
        }
        if(viewType == 68){
            TextView postField = (TextView) rootView.findViewById(R.id.post_field);
            // 0 is the dark theme mode
            if (ThemeManager.lightThemeFlag == 0) {
                rootView.setBackgroundColor(ThemeManager.getBackgroundColor(activity));
                postField.setTextColor(ThemeManager.getHeaderTextColor(activity));
            } else {
                AppUtils.setMainPageViewBackground(activity, R.color.white, rootView);
                AppUtils.setMainPageTextColor(activity, R.color.gray, postField);
            }
        } else if (viewType == 89){
            // Only the four button labels are recoloured; the dividers keep their layout colours.
            if(ThemeManager.isDarkTheme()){
                AppUtils.setMainPageTextColor(activity, R.color.white, ((PodcastViewHolder)holder).playlistButton);
                AppUtils.setMainPageTextColor(activity, R.color.white, ((PodcastViewHolder)holder).songButton);
                AppUtils.setMainPageTextColor(activity, R.color.white, ((PodcastViewHolder)holder).episodeButton);
                AppUtils.setMainPageTextColor(activity, R.color.white, ((PodcastViewHolder)holder).imageButton);

            } else {
                AppUtils.setMainPageTextColor(activity, R.color.black, ((PodcastViewHolder)holder).playlistButton);
                AppUtils.setMainPageTextColor(activity, R.color.black, ((PodcastViewHolder)holder).songButton);
                AppUtils.setMainPageTextColor(activity, R.color.black, ((PodcastViewHolder)holder).episodeButton);
                AppUtils.setMainPageTextColor(activity, R.color.black, ((PodcastViewHolder)holder).imageButton);
            }
        }
        // podcast show page post item
        if(viewType == 89){
            PodcastViewHolder podHolder = (PodcastViewHolder) holder;
            // The divider goes INVISIBLE instead of GONE, so it still takes up its space.
            if(hideOptions){
                podHolder.episodeButton.setVisibility(View.GONE);
                podHolder.imageButton.setVisibility(View.GONE);
                podHolder.imageButtonDivider.setVisibility(View.GONE);
                podHolder.playlistButton.setVisibility(View.GONE);
                podHolder.songButton.setVisibility(View.GONE);
                podHolder.divider.setVisibility(View.INVISIBLE);
            } else {
                // Each button logs its pick event and then shows a dialog only when a fragment
                // manager is returned. The dialog reports the choice through the matching
                // on*Picked method.
                podHolder.songButton.setOnClickListener(v -> {
                    SocialFeedNewPostFragment.trackEvent(activity, "ClickFeedNewPostSelectObject", "music", null);
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        SelectSongDialog2 df = new SelectSongDialog2(activity, this::onSongPicked);
                        df.show(manager, "SelectSongDialogFragment");
                    }
                });

                podHolder.playlistButton.setOnClickListener(v -> {
                    SocialFeedNewPostFragment.trackEvent(activity, "ClickFeedNewPostSelectObject", "playlist", null);
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        SelectPlaylistDialog df = new SelectPlaylistDialog(activity, this::onPlaylistPicked);
                        df.show(manager, "SelectPlaylistDialogFragment");
                    }
                });

                podHolder.episodeButton.setOnClickListener(v -> {
                    SocialFeedNewPostFragment.trackEvent(activity, "ClickFeedNewPostSelectObject", "podcastEpisode", null);
                    FragmentManager manager = activity.getSupportFragmentManager();
                    if (manager != null) {
                        SelectSongDialog df = new SelectSongDialog(activity, this::onEpisodePicked);
                        df.show(manager, "SelectEpisodeDialogFragment");
                    }
                });

                // The image button appears only with a channel in postImageUrl and the preference
                // on, which defaults to true.
                boolean enablePostImage = Preferences.getBoolean(activity, "socialpostpostimageenabled", true);
                if (!postImageUrl.isEmpty() && enablePostImage) {
                    podHolder.imageButtonDivider.setVisibility(View.VISIBLE);
                    podHolder.imageButton.setVisibility(View.VISIBLE);
                    podHolder.imageButton.setOnClickListener(this::onPickImageClick);

                } else {
                    podHolder.imageButtonDivider.setVisibility(View.GONE);
                    podHolder.imageButton.setVisibility(View.GONE);
                }
            }
        }
        return rootView;
    }


    @Override
    public int getViewType() {
        return viewType;
    }
    /**
     * A JSONException is only printed, so the event is still logged, with whatever data was put.
     */
    public void onSongPicked(SongItem songItem) {
        JSONObject data = new JSONObject();
        try {
            data.put("ytId", songItem.ytId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocialFeedNewPostFragment.trackEvent(activity, "FeedNewPostSelectObjectDone", "music", data);

        SocialFeedNewPostFragment fragment = SocialFeedNewPostFragment.forSong(songItem);
        if (!postImageUrl.isEmpty()) {
            fragment.channelId = postImageUrl;
        }
        activity.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    /**
     * Same flow as onSongPicked, keyed by the playlist id.
     */
    public void onPlaylistPicked(PlaylistItem playlistItem) {
        JSONObject data = new JSONObject();
        try {
            data.put("playlistId", playlistItem.id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocialFeedNewPostFragment.trackEvent(activity, "FeedNewPostSelectObjectDone", "playlist", data);

        SocialFeedNewPostFragment fragment = SocialFeedNewPostFragment.forPlaylist(playlistItem);
        if (!postImageUrl.isEmpty()) {
            fragment.channelId = postImageUrl;
        }
        activity.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
    }

    /**
     * optString yields an empty string for a missing mbId or guid, so the event still carries both
     * keys.
     */
    public void onEpisodePicked(JSONObject jsonObject) {
        JSONObject data = new JSONObject();
        try {
            data.put("podcastId", jsonObject.optString("mbId"));
            data.put("guid", jsonObject.optString("guid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SocialFeedNewPostFragment.trackEvent(activity, "FeedNewPostSelectObjectDone", "podcastEpisode", data);
        SocialFeedNewPostFragment fragment = SocialFeedNewPostFragment.forEpisode(jsonObject);
        if (!postImageUrl.isEmpty()) {
            fragment.channelId = postImageUrl;
        }
        activity.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
    }

    /**
     * From API 23, without read access to storage the channel is stored on the activity and a
     * permission request tagged "podcastPagePost" is made. The picker is not opened in that case.
     */
    public void onPickImageClick(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //ask for authorisation
                activity.pendingPostImageUrl = postImageUrl;
                PermissionHelper.requestStoragePermissionForPath(activity, "podcastPagePost");
                return;
            }
        }
        //Invoke image picker app
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Stored before launching so that the activity holds the channel when the request 1004
        // result comes back.
        activity.pendingPostImageUrl = postImageUrl;
        activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 1004);
    }

    public void onNewPostClick(View view) {
        MixerBoxUtils.logEvent(activity, "ClickFeedNewPost", null);
        openNewPost();
    }

    /**
     * A new post from an empty fragment with all four create arguments null, given the channel and
     * sponsorOnly from hideOptions; a login prompt is shown instead while login is required.
     */
    public final void openNewPost() {
        if (MixerBoxUtils.isLoginRequired(activity)) {
            MixerBoxUtils.showLoginRequired(activity);
        } else {
            SocialFeedNewPostFragment newPost = SocialFeedNewPostFragment.create(null, null, null, null);
            if (!postImageUrl.isEmpty()) {
                newPost.channelId = postImageUrl;
            }
            newPost.sponsorOnly = hideOptions;
            activity.showFragment(newPost, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_UNDEFINED);
        }

    }

    public static class PostViewHolder{
        public ImageView thumbnail;
    }

    /**
     * Adds the podcast layout's buttons to the base holder.
     */
    public static class PodcastViewHolder extends PostViewHolder{
        public TextView playlistButton;
        public TextView songButton;
        public TextView episodeButton;
        public View imageButtonDivider;
        public TextView imageButton;
        public View divider;
    }

}
