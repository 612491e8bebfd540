/*
 * Feeds a RecyclerView that shows exactly one of three lists (songs, playlists or artists), chosen
 * by the mode field. Mode decides getItemCount and getItemViewType, and so which holder
 * onCreateViewHolder builds and which branch of onBindViewHolder fills it. Song and playlist rows
 * send clicks to onClick. It reads the bound position back from the view tag, logs an event,
 * writes onboarding preferences and extras into the activity, and opens the main activity. Artist
 * rows flip a selected flag kept on the data item. The constructor derives every item size from
 * the screen width.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.onboarding.SearchOnboardingActivity;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class OnboardingSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Each mode maps to one of these types, so every row in the list shares a single view type at
     * any moment.
     */
    private static final int VIDEO_TYPE = 0;
    private static final int PLAYLIST_TYPE = 1;
    private static final int ARTIST_TYPE = 2;

    public Context context;
    public ArrayList<SongItem> songs;
    public ArrayList<PlaylistItem> playlists;
    public ArrayList<SelectableArtist> artists;
    public LayoutInflater inflater;
    public Typeface typeface;
    /**
     * Two columns with 40dp of total margin; if width is 1080 and dpToPixel(40) returns 120,
     * itemWidth is (1080-120)/2 = 480 and itemHeight is 480*9/16 = 270.
     */
    public int itemWidth;
    public int itemHeight;
    /**
     * Three columns with 60dp of margin, applied as the square side of playlist and artist
     * thumbnails.
     */
    public int squareSize;

    // 0 = songs, 1 = playlists, 2 = artists
    public int mode = 0;
    /**
     * Worked in dp rather than pixels: at 1080px width and density 3, (360-60)/6 = 50. Integer
     * division truncates. It is passed to the cropped-image loads, not used as a layout size.
     */
    public int circleSize;

    /**
     * Read when artist holders are created (title colour) and when they are bound or tapped
     * (outline drawable). Changing it later affects titles only on newly created holders.
     */
    public boolean useWhiteTheme = false;

    /**
     * Only root is set by the constructor; onCreateViewHolder fills the other fields right after,
     * so a holder is usable only once created there.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView duration;
        public TextView name;
        public View root;

        public VideoViewHolder(View view) {
            super(view);
            root = view;
        }
    }

    public class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public View root;

        public PlaylistViewHolder(View view) {
            super(view);
            root = view;
        }
    }

    /**
     * Selection is stored on the data item, not the holder, so it survives recycling and
     * onBindViewHolder re-applies it to whichever holder shows the item.
     */
    public class SelectableArtist {
        public boolean selected;
        public ArtistInfo info;
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public View root;
        public ImageView overlay;

        public ArtistViewHolder(View view) {
            super(view);
            root = view;
        }
    }

    /**
     * All three lists start empty, so getItemCount is zero in every mode until a caller fills the
     * public list fields.
     */
    public OnboardingSearchAdapter(Context context) {
        super();
        this.context = context;
        this.songs = new ArrayList<>();
        this.playlists = new ArrayList<>();
        this.artists = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Raleway-Regular.ttf");

        // Uses the full default display width, not the RecyclerView's width, for every size
        // computed below.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        itemWidth = (width - ViewUtils.dpToPixel(context, 40)) / 2;
        itemHeight = itemWidth * 9 / 16;
        squareSize  = (width - ViewUtils.dpToPixel(context, 60)) / 3;
        circleSize = ((int)(width  / this.context.getResources().getDisplayMetrics().density) - 60) / 6;

        useWhiteTheme = false;
    }

    /**
     * Only the move to mode 0 with songs present swaps in a fresh empty list and notifies. Modes 1
     * and 2 keep their lists and trigger no refresh here, so the caller must notify after changing
     * to them.
     */
    public void setMode(int m) {
        mode = m;
        if (mode == 0 && songs.size() > 0) {
            songs = new ArrayList<>();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        if (mode == 0) {
            return songs.size();
        } else if (mode == 1) {
            return playlists.size();
        } else if (mode == 2) {
            return artists.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mode == 1) {
            return PLAYLIST_TYPE;
        } else if (mode == 0) {
            return VIDEO_TYPE;
        } else {
            return ARTIST_TYPE;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            SongItem item = songs.get(position);
            videoViewHolder.name.setText(item.name);
            videoViewHolder.duration.setVisibility(View.VISIBLE);
            videoViewHolder.duration.setText(MixerBoxUtils.formatDuration(item.time));

            // The tag is rewritten on every bind because recycled holders move between positions;
            // onClick depends on it to find the tapped item.
            videoViewHolder.root.setTag(position);

            String imgUrl = item.thumbnail;
            // An empty thumbnail falls back to a YouTube image URL built from the song's ytId.
            if (imgUrl.equals(""))
                imgUrl = "http://i.ytimg.com/vi/" + item.ytId + "/mqdefault.jpg";
            ImageLoader.loadImage(context, imgUrl, videoViewHolder.thumbnail, 9, true);
        } else if (holder instanceof PlaylistViewHolder) {
            PlaylistItem item = playlists.get(position);
            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
            // The title shows the playlist owner's name, not the playlist's own name.
            playlistViewHolder.title.setText(item.ownerName);
            holder.itemView.setTag(position);

            // Falls back to the playlist cover when the owner thumbnail is null or empty.
            String imgUrl = item.ownerThumbnail;
            if (imgUrl == null || imgUrl.length() == 0)
                imgUrl = item.cover;
            ImageLoader.loadCroppedImage(context, imgUrl, playlistViewHolder.thumbnail, circleSize, context.getResources().getColor(R.color.transparent), 0, 14);
        } else if (holder instanceof ArtistViewHolder) {
            // Artist rows get no tag and are not wired to onClick; the lambda below handles their
            // taps.
            SelectableArtist item = artists.get(position);
            ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
            artistViewHolder.title.setText(item.info.name);

            // Reassigned on every bind, which replaces the previous listener. It therefore always
            // captures the item and holder of the current binding, even for a recycled view.
            artistViewHolder.root.setOnClickListener(v -> {
                // Toggles the flag and updates overlay and outline in place without notifying the
                // adapter; the visuals match what the bind branch below draws for the same state.
                if (item.selected) {
                    item.selected = false;
                    artistViewHolder.overlay.setVisibility(View.GONE);
                    artistViewHolder.thumbnail.setBackground(null);
                } else {
                    item.selected = true;
                    artistViewHolder.overlay.setVisibility(View.VISIBLE);
                    if (useWhiteTheme) {
                        artistViewHolder.thumbnail.setBackgroundResource(R.drawable.bg_circle_white_outline);
                    } else {
                        artistViewHolder.thumbnail.setBackgroundResource(R.drawable.bg_circle_blue_outline);
                    }
                }
            });

            String imgUrl = item.info.thumbnail;
            // Both states are set explicitly because a recycled holder may still show the previous
            // artist's overlay and outline.
            if (item.selected) {
                artistViewHolder.overlay.setVisibility(View.VISIBLE);
                if (useWhiteTheme) {
                    artistViewHolder.thumbnail.setBackgroundResource(R.drawable.bg_circle_white_outline);
                } else {
                    artistViewHolder.thumbnail.setBackgroundResource(R.drawable.bg_circle_blue_outline);
                }
            } else {
                artistViewHolder.overlay.setVisibility(View.GONE);
                artistViewHolder.thumbnail.setBackground(null);
            }

            ImageLoader.loadCroppedImage(context, imgUrl, artistViewHolder.thumbnail, circleSize, context.getResources().getColor(R.color.transparent), 0, 14);
        }
    }

    @Override
    public void onClick(View view) {
        // The tag holds the adapter position stored at bind time; only song and playlist rows
        // register this listener, so artist views never reach here.
        int position = (int) view.getTag();
        if (mode == 0) {
            SongItem clickedItem = songs.get(position);
            // When the context is not a SearchOnboardingActivity, the click does nothing in either
            // branch.
            if ( context instanceof SearchOnboardingActivity) {
                SearchOnboardingActivity activity = (SearchOnboardingActivity) context;
                if (activity == null) {
                    throw null;
                }

                JSONObject props = new JSONObject();
                // Failures while building or logging the event are caught and printed, so
                // navigation still proceeds.
                try {
                    props.put("songId", clickedItem.id);
                    props.put("songName", clickedItem.name);
                    MixerBoxUtils.logEvent(activity, "clickSearchItemInOnBoarding", props);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.showProgressBar();

                Preferences.putBoolean(activity, "showsearchonboardingoverlay", false);

                String musicId = clickedItem.ytId;
                // rnp stays empty when the key is absent, holds JSON null, or getString throws.
                JSONObject sijson = clickedItem.toJson2();
                String rnp = "";
                if (!sijson.isNull("recommendedNextPlaylist")) {
                    try {
                        rnp = sijson.getString("recommendedNextPlaylist");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                Preferences.putBoolean(activity, "hasshownewonboarding", true);
                Preferences.putBoolean(activity, "onboardingfinish", true);
                // isLogIn is read before the extras are modified. The activity's own extras bundle
                // is changed in place and handed to openMainActivity.
                boolean isLogIn = activity.extras.getBoolean("isLogIn");
                activity.extras.putString("musicId", musicId);
                activity.extras.putString("songItemData", clickedItem.toJson2().toString());
                activity.extras.putBoolean("fromSearchOnboarding", true);
                // Both branches set the same tab value.
                activity.extras.putInt("tab", 3);
                activity.extras.putString("recommendedNextPlaylist", rnp);
                MixerBoxUtils.openMainActivity(activity, isLogIn, activity.extras);
            }
        } else if (mode == 1){
            PlaylistItem clickedItem = playlists.get(position);
            if ( context instanceof SearchOnboardingActivity) {
                SearchOnboardingActivity activity = (SearchOnboardingActivity) context;
                if (activity == null) {
                    throw null;
                }

                // Only the playlist path sets this preference; the song path leaves it untouched.
                Preferences.putBoolean(activity, "showd0guidefavorite", true);
                String playlistId = clickedItem.id;
                String playlistName = clickedItem.name;

                JSONObject props = new JSONObject();
                try {
                    props.put("playlistId", playlistId);
                    props.put("playlistName", playlistName);
                    MixerBoxUtils.logEvent(activity, "clickSearchPlaylistItemInOnBoarding", props);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.showProgressBar();

                Preferences.putBoolean(activity, "showsearchonboardingoverlay", false);

                Preferences.putBoolean(activity, "hasshownewonboarding", true);
                Preferences.putBoolean(activity, "onboardingfinish", true);
                boolean isLogIn = activity.extras.getBoolean("isLogIn");
                activity.extras.putString("playlistId", playlistId);
                activity.extras.putString("playlistName", playlistName);
                activity.extras.putString("artistId", clickedItem.ownerId);
                activity.extras.putString("artist", clickedItem.ownerName);
                activity.extras.putString("itemCount", clickedItem.itemCount);
                activity.extras.putString("thumbnail", clickedItem.cover);
                // The playlist path puts no musicId or songItemData, only playlist and owner
                // fields, the cover as thumbnail, and this play value.
                activity.extras.putInt("play", -1);
                activity.extras.putBoolean("fromSearchOnboarding", true);
                activity.extras.putInt("tab", 3);
                MixerBoxUtils.openMainActivity(activity, isLogIn, activity.extras);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIDEO_TYPE) {
            View view = inflater.inflate(R.layout.listitem_recycleview_video, parent, false);
            VideoViewHolder videoViewHolder = new VideoViewHolder(view);
            // The 10dp padding on all sides is applied in code, on top of whatever the layout
            // defines.
            int padding = ViewUtils.dpToPixel(context, 10);
            videoViewHolder.root.setPadding(padding, padding, padding, padding);
            videoViewHolder.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            // Forces the 16:9 itemWidth by itemHeight size onto the thumbnail regardless of the
            // layout's own values.
            ViewGroup.LayoutParams lp = videoViewHolder.thumbnail.getLayoutParams();
            lp.width = itemWidth;
            lp.height = itemHeight;
            videoViewHolder.thumbnail.setLayoutParams(lp);
            videoViewHolder.duration = (TextView) view.findViewById(R.id.tv_time);
            videoViewHolder.name = (TextView) view.findViewById(R.id.tv_video_name);
            videoViewHolder.name.setTypeface(typeface);
            // The adapter itself is the click listener; onClick tells rows apart by the tag set at
            // bind time.
            view.setOnClickListener(this);
            return videoViewHolder;
        } else if (viewType == PLAYLIST_TYPE) {
            View view = inflater.inflate(R.layout.listitem_recycleview_onboarding_playlist, parent, false);
            PlaylistViewHolder playlistViewHolder = new PlaylistViewHolder(view);
            playlistViewHolder.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            ViewGroup.LayoutParams lp = playlistViewHolder.thumbnail.getLayoutParams();
            lp.width = lp.height = squareSize;
            playlistViewHolder.thumbnail.setLayoutParams(lp);
            playlistViewHolder.title = (TextView) view.findViewById(R.id.tv_video_name);
            playlistViewHolder.title.setTypeface(typeface);
            view.setOnClickListener(this);
            return playlistViewHolder;
        }

        View view = inflater.inflate(R.layout.listitem_recycleview_onboarding_artist, parent, false);
        ArtistViewHolder artistViewHolder = new ArtistViewHolder(view);
        artistViewHolder.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
        artistViewHolder.overlay = (ImageView) view.findViewById(R.id.overlay);
        ViewGroup.LayoutParams lp = artistViewHolder.thumbnail.getLayoutParams();
        // The view is sized to squareSize, while the image bound into it is loaded with
        // circleSize.
        lp.width = lp.height = squareSize;
        artistViewHolder.thumbnail.setLayoutParams(lp);
        artistViewHolder.title = (TextView) view.findViewById(R.id.tv_video_name);
        artistViewHolder.title.setTypeface(typeface);

        // With the dark theme the title keeps the layout's own colour.
        if (useWhiteTheme) {
            artistViewHolder.title.setTextColor(Color.WHITE);
        }

        return artistViewHolder;
    }
}
