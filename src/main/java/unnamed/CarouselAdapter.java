/*
 * Feeds a horizontal RecyclerView carousel from one JSON section object: loadItems reads the
 * section's flags and its "items" array, getItemViewType turns each item's "type" string plus
 * those flags into an integer view type, onCreateViewHolder inflates and sizes a layout for that
 * type, and onBindViewHolder fills the matching holder from the item's fields. Every position is
 * reduced modulo the item count, so the inflated count used in big style can loop over the same
 * items many times. One GestureDetector and one click Animation are shared by all rows: each row's
 * touch listener feeds its events to that detector, animates the pressed thumbnail, and on a
 * completed tap runs the item's JSON action and logs an event. Following, the song add button and
 * opening plan links only work when the context is the MainPage activity.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import app.draritra.vlive.utils.ViewUtils;

/**
 * All configuration lives in public mutable fields that loadItems sets and the binding methods
 * read, so a change to any flag only shows after loadItems or a notify call rebinds the rows. View
 * holders are matched by class in onBindViewHolder, not by view type, so each view type in
 * onCreateViewHolder must return a holder class that the bind chain knows.
 */
public class CarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for resources, theme colours and image loading, passed into every touch listener, and
     * cast to MainPage wherever following, adding songs or opening links is needed.
     */
    public Context context;
    /**
     * The section's "items" array; null until loadItems runs, and an empty array when parsing
     * fails. Every lookup reduces the position modulo its length.
     */
    public JSONArray items;
    /**
     * Created once in the constructor and shared by every row's touch listener, so all rows feed
     * one detector; only a completed single tap makes its onTouchEvent return true.
     */
    public GestureDetector gestureDetector;
    /**
     * True when the section "type" is "bigCarousel". It multiplies the item count, picks the big
     * playlist layout with a fixed height, switches the title colour, hides playlist subtitles and
     * enables rememberDefaultPlaylist.
     */
    public boolean bigStyle = false;
    /**
     * Loaded once in the constructor; the same Animation object is started on whichever thumbnail
     * is pressed and cleared on release, cancel or tap.
     */
    public Animation clickAnimation = null;
    /**
     * Root view of the bound playlist row whose "ref" matches the default playlist string; set by
     * rememberDefaultPlaylist and overwritten each time that item is bound again.
     */
    public View defaultPlaylistView = null;
    /**
     * Set once, to the add button of the first music row that is bound; later binds keep the first
     * value because the field is only assigned while it is null.
     */
    public View firstTitleView = null;
    /**
     * Reset to false on every loadItems call and set again when a "carousel" section carries
     * "continuePlay" or "continuePlayMixedType" as true; it makes playlist items use view type 13.
     */
    public boolean continuePlay = false;
    /**
     * loadItems leaves this untouched, so it stays false unless set from outside; when true it
     * outranks continuePlay and gridPlaylist and makes playlist items use the winner layout, view
     * type 11.
     */
    public boolean winner = false;
    /**
     * True only when the section "style" is exactly "portrait"; web channel rows then use the
     * portrait image height.
     */
    public boolean portrait = false;
    /**
     * True only when the template asks for podcast tags and at least one item has a "tags" key;
     * podcast rows then show the first tag instead of hiding the subtitle.
     */
    public boolean showTags = false;
    /**
     * Read from "isPlaylistLikeGrid", false when absent; makes playlist items use the wide grid
     * layout, view type 19, unless winner or continuePlay wins first.
     */
    public boolean gridPlaylist = false;
    /**
     * True when the template names the top chart layout; podcast items then use view type 21 and
     * loadItems stamps each item with its index as "order".
     */
    public boolean topChart = false;
    /**
     * Defaults to 1 when "rowCount" is absent; exactly 1 selects the single-row episode layout
     * (type 20), any other value the episode layout (type 18).
     */
    public int rowCount = 1;

    /**
     * GestureDetector.onTouchEvent returns what the listener's callback returns, so with only
     * onSingleTapUp returning true, the down event and scrolls return false, which lets the touch
     * listeners start the press animation on down, and only the up event of a real tap returns
     * true.
     */
    public class CarouselGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Returning true here is the one signal the touch listeners treat as a click; onDown
            // keeps the default false, so the press branch still runs for ACTION_DOWN.
            return true;
        }
    }

    /**
     * The detector and the click animation are created before loadItems, because loadItems ends in
     * notifyDataSetChanged and any binding that follows needs both.
     */
    public CarouselAdapter(Context context, JSONObject item) {
        this.context = context;
        this.gestureDetector = new GestureDetector(this.context, new CarouselGestureListener());
        this.clickAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_carousel_click);
        this.loadItems(item);
    }

    /**
     * Records the default playlist's row only for big-style carousels inside MainPage, comparing
     * the item's "ref" (empty string when absent) with the default playlist resource string;
     * called at the end of each playlist bind, so it holds whichever row last showed that item.
     */
    public final void rememberDefaultPlaylist(PlaylistViewHolder holder, JSONObject item) {
        if (this.bigStyle) {
            if (this.context != null) {
                String defaultRef = context.getResources().getString(R.string.default_playlist);
                String ref = item.optString("ref");
                if (ref.equals(defaultRef)) {
                    if (this.context instanceof MainPage) {
                        defaultPlaylistView = holder.root;
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match of the genre name to an overlay icon; any name not listed falls
     * through to the generic music icon. Two pairs share icons: "Dance / Club" and "pub" both use
     * the pub icon, "Relaxation" and "Easy Listening" both use the music icon.
     */
    public final int getGenreIcon(String genre) {
        if (genre.equals("Country")) {
            return R.drawable.ic_genre_country;
        } else if (genre.equals("Rock")) {
            return R.drawable.ic_genre_rock;
        } else if (genre.equals("R&B / Hip-Hop")) {
            return R.drawable.ic_genre_rnb;
        } else if (genre.equals("Travel")) {
            return R.drawable.ic_genre_travel;
        } else if (genre.equals("Soul/Jazz")) {
            return R.drawable.ic_genre_jazz;
        } else if (genre.equals("Coffee Shop Music")) {
            return R.drawable.ic_genre_coffee;
        } else if (genre.equals("Dance / Club")) {
            return R.drawable.ic_genre_pub;
        } else if (genre.equals("Metal")) {
            return R.drawable.ic_genre_metal;
        } else if (genre.equals("Relaxation")) {
            return R.drawable.ic_genre_music;
        } else if (genre.equals("Opera")) {
            return R.drawable.ic_genre_opera;
        } else if (genre.equals("Workout")) {
            return R.drawable.ic_genre_workout;
        } else if (genre.equals("Easy Listening")) {
            return R.drawable.ic_genre_music;
        } else if (genre.equals("Latin")) {
            return R.drawable.ic_genre_latin;
        } else if (genre.equals("Classical")) {
            return R.drawable.ic_genre_classical;
        } else if (genre.equals("K-POP")) {
            return R.drawable.ic_genre_kpop;
        } else if (genre.equals("Disney")) {
            return R.drawable.ic_genre_disney;
        } else if (genre.equals("pub")) {
            return R.drawable.ic_genre_pub;
        }
        return R.drawable.ic_genre_music;
    }

    /**
     * Reduces the position modulo the item count so looping positions map back to a real item:
     * with 3 items, position 7 gives 7 % 3 = 1. A null array returns an empty object, and an empty
     * array throws ArithmeticException on the modulo, which the catch also turns into an empty
     * object.
     */
    public final JSONObject getItem(int i) {
        try {
            if (items != null) {
                i = i % items.length();
                return items.getJSONObject(i);
            }
            return new JSONObject();
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * Returns the item's "thumbnail" string, using the same modulo as getItem; a null array, an
     * empty array (division by zero) or a missing "thumbnail" key all end in the empty string.
     */
    public String getThumbnailUrl(final int i) {
        try {
            if (items != null) {
                int pos = i % items.length();
                return items.getJSONObject(pos).getString("thumbnail");
            }
        } catch (JSONException | ArithmeticException ignore) {}
        return "";
    }

    /**
     * Holder for the wide grid playlist layout (view type 19); findViewById leaves a field null
     * when the inflated layout has no view with that id.
     */
    public static class PlaylistGridViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView maskView;
        public PlaylistGridViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.thumbnail = itemView.findViewById(R.id.iv);
            this.titleView = itemView.findViewById(R.id.tv_title);
            this.subtitleView = itemView.findViewById(R.id.tv_subtitle);
            this.maskView = itemView.findViewById(R.id.iv_mask);
        }
    }
    /**
     * Holder shared by playlist and vector items (types 1 and 2), both in the normal and the big
     * layout, so both layouts need a LinearLayout root and a CustomLineSpaceTextView title or the
     * casts throw.
     */
    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public CustomLineSpaceTextView titleView;
        public TextView subtitleView;
        public ImageView maskView;
        public LinearLayout commentInfo;
        public LinearLayout subsInfo;
        public TextView commentCountView;
        public TextView subsCountView;


        public PlaylistViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (CustomLineSpaceTextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.maskView = (ImageView) itemView.findViewById(R.id.iv_mask);
            this.commentInfo = (LinearLayout) itemView.findViewById(R.id.comment_info);
            this.subsInfo = (LinearLayout) itemView.findViewById(R.id.subs_info);
            this.commentCountView = (TextView) itemView.findViewById(R.id.tv_comment_num);
            this.subsCountView = (TextView) itemView.findViewById(R.id.tv_subs_num);
        }
    }

    /**
     * Holder for continue-play playlists (type 13); the delete button is always hidden when bound,
     * and the mask is shown or hidden per item.
     */
    public static class ContinuePlaylistViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public CustomLineSpaceTextView titleView;
        public TextView subtitleView;
        public View continuePlayMask;
        public ImageView deleteButton;

        public ContinuePlaylistViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (CustomLineSpaceTextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.continuePlayMask = itemView.findViewById(R.id.continue_play_mask);
            this.deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Holder for plan items (type 22); its touch handling is built inline in onBindViewHolder
     * instead of through CarouselTouchListener.
     */
    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public CustomLineSpaceTextView titleView;
        public TextView subtitleView;


        public PlanViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (CustomLineSpaceTextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }

    /**
     * Holder for episode items when rowCount is not 1 (type 18); the same holder serves either the
     * episode layout or, in big style, the big playlist layout, so both must provide these ids.
     */
    public static class EpisodeViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;

        public EpisodeViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }

    /**
     * Holder for episode items when rowCount is exactly 1 (type 20); bottomLayout gets a
     * theme-dependent background on every bind.
     */
    public static class EpisodeSingleRowViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public CustomLineSpaceTextView titleView;
        public TextView subtitleView;
        public ConstraintLayout bottomLayout;

        public EpisodeSingleRowViewHolder(View itemView) {
            super(itemView);
            this.root = itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (CustomLineSpaceTextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.bottomLayout = itemView.findViewById(R.id.bottom_cl);
        }
    }

    /**
     * Holder for top chart podcast items (type 21); uses the podcast layout ids plus rankView,
     * which shows the item's chart position.
     */
    public static class PodcastTopChartViewHolder extends RecyclerView.ViewHolder {
        public CustomLineSpaceTextView titleView;
        public RelativeLayout textContainer;
        public ImageView thumbnail;
        public TextView subtitleView;
        public TextView followButton;
        public ConstraintLayout bottomLayout;
        public ImageView rankView;

        public PodcastTopChartViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_video_name);
            this.textContainer = itemView.findViewById(R.id.tv_relativelayout);
            this.thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            this.subtitleView = itemView.findViewById(R.id.tv_subText);
            this.followButton = itemView.findViewById(R.id.podcast_follow_btn);
            this.bottomLayout = itemView.findViewById(R.id.bottom_cl);
            this.rankView = itemView.findViewById(R.id.iv_rank);
        }
    }

    /**
     * Holder for ordinary podcast items (type 14); its ids differ from the playlist holders, using
     * tv_video_name and iv_thumbnail for title and image.
     */
    public static class PodcastViewHolder extends RecyclerView.ViewHolder {
        public CustomLineSpaceTextView titleView;
        public RelativeLayout textContainer;
        public ImageView thumbnail;
        public TextView subtitleView;
        public TextView followButton;
        public ConstraintLayout bottomLayout;

        public PodcastViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.tv_video_name);
            this.textContainer = itemView.findViewById(R.id.tv_relativelayout);
            this.thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            this.subtitleView = itemView.findViewById(R.id.tv_subText);
            this.followButton = itemView.findViewById(R.id.podcast_follow_btn);
            this.bottomLayout = itemView.findViewById(R.id.bottom_cl);
        }
    }

    /**
     * Holder for leaderboard entries (type 11); trophy, medal and ranking views are switched on
     * and off by the item's "ranking".
     */
    public static class WinnerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView winnerThumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public ImageView trophyView;
        public ImageView awardView;
        public ImageView medalView;
        public TextView rankingView;

        public WinnerViewHolder(View itemView) {
            super(itemView);

            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.winnerThumbnail = (ImageView) itemView.findViewById(R.id.iv_winner);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title_winner);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle_winner);
            this.trophyView = (ImageView) itemView.findViewById(R.id.iv_trophy);
            this.awardView = (ImageView) itemView.findViewById(R.id.iv_award);
            this.medalView = (ImageView) itemView.findViewById(R.id.iv_medal);
            this.rankingView = (TextView) itemView.findViewById(R.id.tv_ranking);
        }
    }

    /**
     * Holder for dj items (type 3); followButton, followingText and progressBar are the three
     * states of following, and binding hides all three before choosing one.
     */
    public static class DjViewHolder extends RecyclerView.ViewHolder {
        public View root;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView followButton;
        public TextView followingText;
        public ProgressBar progressBar;

        public DjViewHolder(View itemView) {
            super(itemView);

            this.root = itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.followButton = itemView.findViewById(R.id.follow_button);
            this.followingText = itemView.findViewById(R.id.following_text);
            this.progressBar = itemView.findViewById(R.id.follow_button_progress_bar);
        }
    }

    /**
     * Holder for radio items (type 6); maskView receives a fixed radio icon over the thumbnail.
     */
    public static class RadioViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView thumbnail;
        public ImageView maskView;
        public TextView titleView;

        public RadioViewHolder(View itemView) {
            super(itemView);

            this.root = (RelativeLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.maskView = (ImageView) itemView.findViewById(R.id.iv_mask);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holder for genre items (type 4); maskView receives the icon chosen by getGenreIcon over the
     * thumbnail.
     */
    public static class GenreViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout root;
        public ImageView thumbnail;
        public ImageView maskView;
        public TextView titleView;

        public GenreViewHolder(View itemView) {
            super(itemView);

            this.root = (RelativeLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.maskView = (ImageView) itemView.findViewById(R.id.iv_mask);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

    /**
     * Holder for spacer items (type 5); it has no views to fill, and onBindViewHolder has no
     * branch for it, so binding leaves it as inflated.
     */
    public static class MarginViewHolder extends RecyclerView.ViewHolder {
        public MarginViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for music items (type 9); addButton either starts playback or opens the
     * add-to-playlist flow through onSongAddClick.
     */
    public static class MusicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public TextView titleView;
        public FrameLayout maskView;
        public TextView timeView;
        public TextView addButton;

        public MusicViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.maskView = (FrameLayout) itemView.findViewById(R.id.iv_mask);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
            this.addButton = (TextView) itemView.findViewById(R.id.btn_add);
        }
    }

    /**
     * Holder for local music items (type 17); unlike the music holder it has a subtitle field and
     * no add button.
     */
    public static class LocalMusicViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public FrameLayout maskView;
        public TextView timeView;

        public LocalMusicViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.maskView = (FrameLayout) itemView.findViewById(R.id.iv_mask);
            this.timeView = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Holder for radio station items (type 10); the subtitle is hidden whenever "subText" is
     * missing or empty.
     */
    public static class RadioStationViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public FrameLayout maskView;

        public RadioStationViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.maskView = (FrameLayout) itemView.findViewById(R.id.iv_mask);
        }
    }

    /**
     * Holder for external link items (type 12); the overlay field is present, but binding looks
     * the overlay up again by id and hides it.
     */
    public static class ExternalLinkViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public FrameLayout continuePlayMask;

        public ExternalLinkViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.continuePlayMask = (FrameLayout) itemView.findViewById(R.id.continue_play_mask);
        }
    }

    /**
     * Holder for web channel items (type 15); ivContainer's height is reset on every bind from the
     * portrait flag.
     */
    public static class WebChannelViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public RelativeLayout ivContainer;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public TextView subscriptView;

        public WebChannelViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.ivContainer = (RelativeLayout) itemView.findViewById(R.id.iv_container);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.iv);
            this.subscriptView = (TextView) itemView.findViewById(R.id.tv_subscript);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }
    }

    /**
     * Holder for video items (type 16); subscriptContainer, not only the text view, is shown or
     * hidden so its background goes with the text.
     */
    public static class VideoViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout root;
        public ImageView thumbnail;
        public TextView titleView;
        public TextView subtitleView;
        public TextView subscriptView;
        public LinearLayout subscriptContainer;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.root = (LinearLayout) itemView.findViewById(R.id.root);
            this.thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.subtitleView = (TextView) itemView.findViewById(R.id.tv_subtitle);
            this.subscriptContainer = (LinearLayout) itemView.findViewById(R.id.subscript_container);
            this.subscriptView = (TextView) itemView.findViewById(R.id.tv_subscript);
        }
    }

    /**
     * Holder for the fallback layout used for view type 0 and any unknown type; nothing is bound
     * into it.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Handles the add button on a music row: it builds a SongItem from the row's JSON, and when
     * the player has no songs yet it starts playback with just that song, otherwise it opens the
     * add-to-playlist flow.
     */
    public void onSongAddClick(JSONObject item, View itemView) {
        // The read defaults to true, so the flag is only written when it was stored as false;
        // after the first add it stays true.
        boolean overlayOnBoardingFinished = Preferences.getBoolean(this.context, "overlayonboardingfinished", true);
        if (!overlayOnBoardingFinished) {
            Preferences.putBoolean(this.context, "overlayonboardingfinished", true);
        }
        MixerBoxUtils.logEvent(this.context, "ClickCarouselMusicItemAddButton", null);
        // The cast throws ClassCastException when the adapter was built with any other context, so
        // the add button only works inside MainPage.
        MainPage page = (MainPage) this.context;
        // A missing player binder counts as an empty queue, so the tap plays the song instead of
        // offering to add it.
        int playlistSize = page.playerBinder == null ? 0 : page.playerBinder.service.songs.size();
        SongItem songItem = new SongItem(item);
        // Zero queued songs plays this one song as a one-item list; any other count, even 1, goes
        // to the add-to-playlist dialog with an empty string as its last argument.
        if (playlistSize == 0) {
            ArrayList<SongItem> playSongItem = new ArrayList<>();
            playSongItem.add(songItem);
            // An MP3 song (source 2) goes to the local player, others to the window player.
            page.playSongs(null, 0, playSongItem, true, ListeningTracker.ListeningEntry.LISTENING_ENTRY_UNDEFINED);
        } else {
            MixerBoxUtils.showAddToPlaylist(this.context, songItem, "");
        }
    }

    /**
     * Reads one section object and resets the adapter's state from it, then always ends with
     * notifyDataSetChanged, even after a parse failure. Flags read before a failing step keep
     * their new values, while items becomes an empty array.
     */
    public void loadItems(JSONObject item) {
        try {
            // Reset first so a section that is no longer continue-play does not keep the old
            // value; bigStyle is only reset when the section has a "type".
            this.continuePlay = false;
            if (!item.isNull("type")) {
                // Any type other than "bigCarousel" turns big style off, including "carousel",
                // which is the only type checked for continue-play keys.
                this.bigStyle = item.getString("type").equals("bigCarousel");
                if (item.getString("type").equals("carousel")) {
                    // Either key set to true is enough; "continuePlayMixedType" is only consulted
                    // when "continuePlay" is missing, null or false.
                    if (!item.isNull("continuePlay") && item.getBoolean("continuePlay")) {
                        continuePlay = true;
                    } else if (!item.isNull("continuePlayMixedType") && item.getBoolean("continuePlayMixedType")) {
                        continuePlay = true;
                    }
                }
            }
            // optString with an empty default means a missing "style" simply yields false.
            this.portrait = item.optString("style", "").equals("portrait");
            item.optBoolean("ignoreMargin", false);
            // optBoolean defaults to false, so sections without "isPlaylistLikeGrid" keep the
            // normal playlist layout.
            gridPlaylist = item.optBoolean("isPlaylistLikeGrid");

            // getJSONArray throws JSONException when "items" is missing or is not an array, which
            // sends control to the catch and leaves an empty array.
            this.items = item.getJSONArray("items");

            // Without a "template" object, topChart keeps its previous value and only showTags is
            // cleared.
            JSONObject template = item.optJSONObject("template");
            if (template != null) {
                // Both flags compare the same "android" string, so at most one of them can be true
                // for a section.
                topChart = template.optString("android").equals("topChart_20210714");
                showTags = template.optString("android").equals("showPodcastWithTag_20210624");
                if (showTags) {
                    if (items == null) {
                        showTags = false;
                    } else {
                        CountDownLatch latch = new CountDownLatch(1);

                        boolean tagsExistedAtFirst = false;
                        // Scans every item for a "tags" key; one item with tags is enough to keep
                        // showTags on. A non-object element makes getJSONObject throw, which ends
                        // in the catch with an empty items array.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject obj = items.getJSONObject(i);
                            if (obj.has("tags")) {
                                tagsExistedAtFirst = true;
                            }
                        }
                        if (!tagsExistedAtFirst) {
                            showTags = false;
                        }

                        latch.countDown();

                    }
                }
            } else {
                showTags = false;
            }
            // Stamps each item's zero-based index into "order" so the top chart bind can pick a
            // rank image: the third item gets order 2 and shows the third rank icon. The loop
            // writes into the same array, replacing each index with the object just changed.
            if (topChart) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject obj = items.getJSONObject(i);
                    obj.put("order", i);
                    items.put(i, obj);
                }
            }
            // Read last, so a failure earlier in the method leaves the previous rowCount in place.
            this.rowCount = item.optInt("rowCount", 1);
        } catch (JSONException e) {
            // Any JSON failure leaves an empty array, so getItemCount reports 0 rows in normal
            // style and 0 in big style.
            this.items = new JSONArray();
        }
        notifyDataSetChanged();
    }

    /**
     * Drops the adapter's reference to the items array after the superclass finalizer runs.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        this.items = null;
    }

    /**
     * Big style reports a hundred copies of the list so the carousel can be scrolled as if it
     * looped: 5 items give 500 positions, and position 237 binds item 237 % 5 = 2. A null array in
     * big style reports Integer.MAX_VALUE, in normal style 0.
     */
    @Override
    public int getItemCount() {
        if (bigStyle) {
            if (items != null) {
                return items.length() * 100;
            } else {
                return Integer.MAX_VALUE;
            }
        } else {
            if (items != null) {
                return items.length();
            } else {
                return 0;
            }
        }
    }

    // View type ids are shared with onCreateViewHolder and CarouselTouchListener
    @Override
    public int getItemViewType(int i) {
        // With no items loaded every position gets type 0, the empty layout.
        if (items == null)
            return 0;
        // Maps a looping position back to a real item, for example position 12 with 5 items gives
        // 2.
        i = i % items.length();
        try {
            JSONObject item = items.getJSONObject(i);
            String type = item.getString("type");
            // Playlist items choose among four layouts in a fixed order: winner first (11), then
            // continue-play (13), then grid (19), otherwise the standard playlist (1).
            if (type.equals("playlist")) {
                if (winner) {
                    return 11;
                } else if (continuePlay) {
                    return 13;
                } else if (gridPlaylist) {
                    return 19;
                } else {
                    return 1;
                }
            } else if (type.equals("vector")) {
                return 2;
            } else if (type.equals("dj")) {
                return 3;
            } else if (type.equals("genre")) {
                return 4;
            } else if (type.equals("radio")) {
                return 6;
            } else if (type.equals("margin")) {
                return 5;
            } else if (type.equals("music")) {
                return 9;
            } else if (type.equals("local_music")) {
                return 17;
            } else if (type.equals("radio_station")) {
                return 10;
            } else if (type.equals("external_link")) {
                return 12;
            } else if (type.equals("podcast")) {
                // Podcasts use the top chart layout (21) only when the section template asked for
                // it; otherwise the ordinary podcast layout (14).
                if (topChart) {
                    return 21;
                } else{
                    return 14;
                }
            } else if (type.equals("webChannel")) {
                return 15;
            } else if (type.equals("video")) {
                return 16;
            } else if (type.equals("episode")) {
                // Episodes depend on rowCount: exactly 1 uses the single-row layout (20), any
                // other value, including 0, uses the episode layout (18).
                if (rowCount == 1)
                    return 20;
                else
                    return 18;
            } else if (type.equals("plan")) {
                return 22;
            } else {
                return 0;
            }
        } catch (Exception e) {
            // A missing "type" key or a non-object element lands here and also yields type 0.
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        // Reduces big-style positions back into the items array, as getItemViewType does, so a row
        // always binds the same item its type was chosen from.
        index = index % items.length();
        JSONObject current = null;
        // A failed lookup binds an empty object, so every branch below falls back to its defaults
        // instead of stopping.
        try {
            current = items.getJSONObject(index);
        } catch (Exception e) {
            current = new JSONObject();
        }
        // Continue-play playlist: bold title, subtitle from "subText" or "owner", a history cover
        // for the history entry, and the item thumbnail with a visible mask for every other entry.
        if (holder instanceof ContinuePlaylistViewHolder) {
            ContinuePlaylistViewHolder headerHolder = (ContinuePlaylistViewHolder) holder;
            LinearLayout root = headerHolder.root;
            CustomLineSpaceTextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            View continuePlayMask = headerHolder.continuePlayMask;
            ImageView deleteButton = headerHolder.deleteButton;
            View ivContainer = root.findViewById(R.id.iv_container);

            // The later call to the subtitle theme colour overrides this colour, so the title ends
            // up with the theme colour.
            titleView.setTextColor(context.getResources().getColor(R.color.black_title));
            // This hides the overlay found by id; the branch below sets the holder's own
            // continuePlayMask visible or gone again, so that field decides the final state.
            View realContinuePlayMask = root.findViewById(R.id.continue_play_mask);
            if (realContinuePlayMask != null) {
                realContinuePlayMask.setVisibility(View.GONE);
            }
            titleView.setTypeface(null, Typeface.BOLD);
            try {
                titleView.setCustomText(current.getString("title"));
            } catch (Exception e) {
                titleView.setText("");
            }
            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            try {
                // Unlike the other playlist branches, this one also hides the subtitle when
                // "subText" or "owner" is an empty string: "subText" wins when non-empty, then
                // "owner", otherwise the subtitle is hidden.
                if (!current.isNull("subText") &&
                        !current.getString("subText").equals("")) {
                    subTitleView.setVisibility(View.VISIBLE);
                    MixerBoxUtils.setSubtitleText(subTitleView, current.getString("subText"), 0.3f);
                } else {
                    if (!current.isNull("owner") &&
                            !current.getString("owner").equals("")) {
                        subTitleView.setVisibility(View.VISIBLE);
                        MixerBoxUtils.setSubtitleText(subTitleView, current.getString("owner"), 0.3f);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                subTitleView.setVisibility(View.GONE);
            }
            String ref = current.optString("ref");
            // The history entry is recognised by its "ref" value and gets a bundled cover with no
            // overlay; every other ref shows the remote thumbnail with the overlay.
            if (ref.equals("PLAYLISTHISTORYID")) {
                ImageLoader.loadRoundedResourceImage(
                        context,
                        R.drawable.ic_history_cover,
                        thumbnail,
                        4,
                        context.getResources().getColor(R.color.transparent),
                        0,
                        11);
                continuePlayMask.setVisibility(View.GONE);
            } else {
                try {
                    // getString throws when "thumbnailHQ" is missing, and the catch loads the
                    // bundled playlist logo with the same corner and size arguments.
                    ImageLoader.loadRoundedImage(context, current.getString("thumbnailHQ"), thumbnail,
                            4, context.getResources().getColor(R.color.transparent), 0, 11);
                } catch (Exception e) {
                    ImageLoader.loadRoundedResourceImage(
                            context,
                            R.drawable.thumbnail_carousel_playlist_logo,
                            thumbnail,
                            4,
                            context.getResources().getColor(R.color.transparent),
                            0,
                            11);
                }
                continuePlayMask.setVisibility(View.VISIBLE);
            }
            // The delete button is hidden on every bind, so it never shows in this carousel.
            deleteButton.setVisibility(View.GONE);
            // Type 13 makes the listener log "ContinuePlaylist", and the image container rather
            // than the image itself is animated on press.
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 13, ivContainer));
        } else if (holder instanceof PlaylistGridViewHolder) {
            // Grid playlist: plain title, subtitle from "subText" or "owner", thumbnail with a
            // visible mask; it shares touch type 1 with ordinary playlists.
            PlaylistGridViewHolder headerHolder = (PlaylistGridViewHolder) holder;
            View root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            ImageView maskView = headerHolder.maskView;
            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            try {
                titleView.setText(current.getString("title"));
            } catch (Exception e) {
                titleView.setText("");
            }
            try {
                // Only absence or JSON null is checked here, so an empty "subText" still shows an
                // empty visible subtitle instead of falling back to "owner".
                if (!current.isNull("subText")) {
                    subTitleView.setVisibility(View.VISIBLE);
                    MixerBoxUtils.setSubtitleText(subTitleView, current.getString("subText"), 0.3f);
                } else {
                    if (!current.isNull("owner")) {
                        subTitleView.setVisibility(View.VISIBLE);
                        MixerBoxUtils.setSubtitleText(subTitleView, current.getString("owner"), 0.3f);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                subTitleView.setVisibility(View.GONE);
            }
            try {
                ImageLoader.loadRoundedImage(context, current.getString("thumbnailHQ"), thumbnail,
                        4, context.getResources().getColor(R.color.transparent), 0, 11);
            } catch (Exception e) {
                ImageLoader.loadRoundedResourceImage(
                        context,
                        R.drawable.thumbnail_carousel_playlist_logo,
                        thumbnail,
                        4,
                        context.getResources().getColor(R.color.transparent),
                        0,
                        11);
            }
            maskView.setVisibility(View.VISIBLE);
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 1, thumbnail));
        } else if (holder instanceof PlaylistViewHolder) {
            // Standard or big playlist: title colour and subtitle depend on big style, the
            // thumbnail falls back to the bundled logo, and a comment count is shown when it is
            // not "0".
            PlaylistViewHolder headerHolder = (PlaylistViewHolder) holder;
            LinearLayout root = headerHolder.root;
            CustomLineSpaceTextView titleView = headerHolder.titleView;
            // Big rows use the header text colour, normal rows the subtitle colour; the colour is
            // set on each bind because holders are reused between items.
            if (this.bigStyle) {
                titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
            } else {
                titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            }
            TextView subTitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            ImageView maskView = headerHolder.maskView;
            LinearLayout commentInfo = headerHolder.commentInfo;
            LinearLayout subsInfo = headerHolder.subsInfo;
            TextView commentCountView = headerHolder.commentCountView;
            TextView subsCountView = headerHolder.subsCountView;

            titleView.setTypeface(null, Typeface.BOLD);
            try {
                titleView.setCustomText(current.getString("title"));
            } catch (Exception e) {
                titleView.setText("");
            }
            try {
                // Big-style playlist rows never show a subtitle; normal rows show "subText", else
                // "owner", else nothing.
                if (this.bigStyle) {
                    subTitleView.setVisibility(View.GONE);
                } else {
                    if (!current.isNull("subText")) {
                        subTitleView.setVisibility(View.VISIBLE);
                        MixerBoxUtils.setSubtitleText(subTitleView, current.getString("subText"), 0.3f);
                    } else {
                        if (!current.isNull("owner")) {
                            subTitleView.setVisibility(View.VISIBLE);
                            MixerBoxUtils.setSubtitleText(subTitleView, current.getString("owner"), 0.3f);
                        } else {
                            subTitleView.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
                subTitleView.setVisibility(View.GONE);
            }
            try {
                ImageLoader.loadRoundedImage(context, current.getString("thumbnailHQ"), thumbnail,
                        4, context.getResources().getColor(R.color.transparent), 0, 11);
            } catch (Exception e) {
                ImageLoader.loadRoundedResourceImage(
                        context,
                        R.drawable.thumbnail_carousel_playlist_logo,
                        thumbnail,
                        4,
                        context.getResources().getColor(R.color.transparent),
                        0,
                        11);
            }
            maskView.setVisibility(View.VISIBLE);
            // The subscriber count is formatted but its row is always hidden; the comment row
            // starts visible and is hidden only when the raw "commentCount" string is exactly "0",
            // which is also its default when absent.
            commentInfo.setVisibility(View.VISIBLE);
            subsInfo.setVisibility(View.GONE);
            try {
                String subsNumStr = current.optString("subsCnt", "0");
                String commentNumStr = current.optString("commentCount", "0");
                subsCountView.setText(MixerBoxUtils.formatCount(subsNumStr));
                commentCountView.setText(MixerBoxUtils.formatCount(commentNumStr));
                if (commentNumStr.equals("0")) {
                    commentInfo.setVisibility(View.GONE);
                }
            } catch (Exception ignore) {
            }
            // The listener is installed before rememberDefaultPlaylist runs, so the remembered
            // root already carries the touch handling for this item.
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 1, thumbnail));
            rememberDefaultPlaylist(headerHolder, current);
        } else if (holder instanceof DjViewHolder) {
            // DJ or artist: round thumbnail, name, and a follow control that appears only in
            // MainPage for someone other than the current user.
            DjViewHolder headerHolder = (DjViewHolder) holder;
            ArtistInfo artistInfo = new ArtistInfo(current);
            // A corner radius of half the image dimension makes the thumbnail a circle, with a
            // blue border colour and a border width of 0.
            ImageLoader.loadRoundedImage(context, artistInfo.getThumbnail(),
                    headerHolder.thumbnail, (int) ((context.getResources().getDimension(R.dimen.carousel_dj_iv_size) / 2)), ContextCompat.getColor(context, R.color.blue), 0, 4);

            headerHolder.titleView.setText(artistInfo.getName());
            headerHolder.titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            TextView followButton = headerHolder.followButton;
            TextView followingText = headerHolder.followingText;
            ProgressBar progressBar = headerHolder.progressBar;
            followButton.setVisibility(View.GONE);
            followingText.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            // Outside MainPage, or when the artist id equals the user's own id, all three follow
            // views stay hidden and no click listener is set.
            if (context instanceof MainPage) {
                MainPage mainPage = (MainPage) context;
                if (!mainPage.userId.equals(artistInfo.getId())) {
                    // The second argument is the negation of isArtist, so the lookup is told
                    // whether this entry is a user rather than an artist.
                    boolean artistInFollowList = mainPage.isFollowed(artistInfo.getId(), !artistInfo.isArtist);
                    if (artistInFollowList) {
                        followButton.setVisibility(View.GONE);
                        followingText.setVisibility(View.VISIBLE);
                    } else {
                        followButton.setVisibility(View.VISIBLE);
                        followButton.setText(R.string.follow);
                    }
                    // The follow state is checked again at click time, so a row bound before the
                    // user followed elsewhere does not send a second follow request.
                    followButton.setOnClickListener(new ClickAction() {
                        @Override
                        public void onSingleClick(View v) {
                            boolean artistInFollowList = mainPage.isFollowed(artistInfo.id, !artistInfo.isArtist);
                            if (!artistInFollowList) {
                                followButton.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                // The button is swapped for the progress bar while the request
                                // runs, and the callback replaces the bar with the following text.
                                MixerBoxUtils.followArtist(mainPage, artistInfo, !artistInfo.isArtist, () -> {
                                    followingText.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                                });
                            }
                        }
                    });
                }
            }
            // Type 3 logs as "DJ"; the thumbnail is the view animated on press.
            headerHolder.root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 3, headerHolder.thumbnail));
        } else if (holder instanceof GenreViewHolder) {
            // Genre tile: title, an icon overlay picked from the "genre" name, and the thumbnail
            // image.
            GenreViewHolder headerHolder = (GenreViewHolder) holder;
            RelativeLayout root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            titleView.setTextColor(ThemeManager.getTextColor(context));
            ImageView thumbnail = headerHolder.thumbnail;
            ImageView maskView = headerHolder.maskView;
            try {
                headerHolder.titleView.setText(current.getString("title"));
            } catch (Exception e) {
                headerHolder.titleView.setText("");
            }
            // The generic music icon stays when "genre" is missing, since getString throws before
            // getGenreIcon runs.
            int genreIcon = R.drawable.ic_genre_music;
            try {
                genreIcon = getGenreIcon(current.getString("genre"));
            } catch (Exception ignore) {
            }
            // The icon goes into the mask view without a placeholder, so the overlay never shows a
            // placeholder while loading.
            ImageLoader.loadImageNoPlaceholder(context, genreIcon, maskView, 9);
            try {
                ImageLoader.loadImage(context, current.getString("thumbnailHQ"), thumbnail, 9);
            } catch (Exception e) {
                // A missing "thumbnailHQ" loads the empty string, leaving the loader's own
                // handling to fill the image.
                ImageLoader.loadImage(context, "", thumbnail, 9);
            }
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 4, thumbnail));
        } else if (holder instanceof RadioViewHolder) {
            // Radio tile: same structure as the genre tile, but with a fixed radio icon as the
            // overlay.
            RadioViewHolder headerHolder = (RadioViewHolder) holder;
            RelativeLayout root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            titleView.setTextColor(ThemeManager.getTextColor(context));
            ImageView thumbnail = headerHolder.thumbnail;
            ImageView maskView = headerHolder.maskView;
            try {
                headerHolder.titleView.setText(current.getString("title"));
            } catch (Exception e) {
                headerHolder.titleView.setText("");
            }
            ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_radio_simple, maskView, 9);
            try {
                ImageLoader.loadImage(context, current.getString("thumbnailHQ"), thumbnail, 9);
            } catch (Exception e) {
                ImageLoader.loadImage(context, "", thumbnail, 9);
            }
            // Passing null as the view means the radio tile gets no press animation, though taps
            // still run the action.
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 6, null));
        } else if (holder instanceof MusicViewHolder) {
            // Music row: title, duration, a video thumbnail and an add button; a tap on the row
            // itself uses touch type 9.
            MusicViewHolder headerHolder = (MusicViewHolder) holder;
            LinearLayout root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            ImageView thumbnail = headerHolder.thumbnail;
            TextView timeView = headerHolder.timeView;
            FrameLayout maskView = headerHolder.maskView;
            TextView addButton = headerHolder.addButton;
            // Only the first music row ever bound is stored; the field is never cleared, so later
            // rows, even after rebinds, do not replace it.
            this.firstTitleView = (firstTitleView == null) ? addButton : firstTitleView;
            String youTubeId = "";
            String itemTitle = "";
            maskView.setVisibility(View.VISIBLE);
            View ivContainer = root.findViewById(R.id.iv_container);
            try {
                // "tt" wins over "name"; when both are missing or null the title is the empty
                // string.
                if (!current.isNull("tt")) {
                    itemTitle = current.getString("tt");
                } else if (!current.isNull("name")) {
                    itemTitle = current.getString("name");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleView.setText(itemTitle);
            try {
                String timeStr = "";
                // "tm" wins over "time"; a JSONException hides the duration view, while a missing
                // value passes an empty string to the formatter.
                if (!current.isNull("tm")) timeStr = current.getString("tm");
                else if (!current.isNull("time")) timeStr = current.getString("time");
                timeView.setText(MixerBoxUtils.formatDuration(timeStr));
            } catch (JSONException e) {
                timeView.setVisibility(View.GONE);
                e.printStackTrace();
            }
            try {
                // The thumbnail URL is built from "f", else "ytId"; when both are missing the id
                // part is empty and the loader gets a URL with no id.
                if (!current.isNull("f")) youTubeId = current.getString("f");
                else if (!current.isNull("ytId")) youTubeId = current.getString("ytId");
                String imageUrl = "http://i.ytimg.com/vi/" + youTubeId + "/mqdefault.jpg";
                ImageLoader.loadRoundedImage(context, imageUrl, thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);
            } catch (Exception e) {
                ImageLoader.loadRoundedImage(context, "", thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);
            }
            // The item is copied into a final local so the lambda can capture it; current itself
            // is reassigned and cannot be captured.
            final JSONObject currentItem = current;
            addButton.setOnClickListener(v -> {
                onSongAddClick(currentItem, v);
            });
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 9, ivContainer));
        } else if (holder instanceof LocalMusicViewHolder) {
            // Local music row: title and duration use the same key fallbacks as music rows, and
            // the thumbnail is loaded from an empty string.
            LocalMusicViewHolder headerHolder = (LocalMusicViewHolder) holder;
            LinearLayout root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            titleView.setTextColor(ThemeManager.getTextColor(context));
            ImageView thumbnail = headerHolder.thumbnail;
            TextView timeView = headerHolder.timeView;
            headerHolder.maskView.setVisibility(View.VISIBLE);
            View ivContainer = root.findViewById(R.id.iv_container);
            String title = "";
            try {
                if (!current.isNull("tt")) {
                    title = current.getString("tt");
                } else if (!current.isNull("name")) {
                    title = current.getString("name");
                }
            } catch (Exception e) {
            }
            titleView.setText(title);
            try {
                String timeStr = "";
                if (!current.isNull("tm")) timeStr = current.getString("tm");
                else if (!current.isNull("time")) timeStr = current.getString("time");
                timeView.setText(MixerBoxUtils.formatDuration(timeStr));
            } catch (JSONException e) {
                timeView.setVisibility(View.GONE);
                e.printStackTrace();
            }
            ImageLoader.loadImage(context, "", thumbnail, 11, false);
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 17, ivContainer));
        } else if (holder instanceof RadioStationViewHolder) {
            // Radio station row: title from "title", subtitle from "subText" hidden when empty,
            // rounded thumbnail from "thumbnail"; taps share touch type 9 and so log as "Music".
            RadioStationViewHolder headerHolder = (RadioStationViewHolder) holder;
            LinearLayout root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            titleView.setTextColor(ThemeManager.getTextColor(context));
            TextView subtitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            headerHolder.maskView.setVisibility(View.VISIBLE);
            View ivContainer = root.findViewById(R.id.iv_container);
            String title = "";
            try {
                if (!current.isNull("title")) {
                    title = current.getString("title");
                }
            } catch (Exception e) {
            }
            titleView.setText(title);
            // This overrides the text colour set a few lines above, so station titles use the
            // subtitle theme colour.
            titleView.setTextColor(ThemeManager.getSubtitleColor(context));

            String subtitle = "";
            try {
                if (!current.isNull("subText")) {
                    subtitle = current.getString("subText");
                }
            } catch (Exception e) {
            }
            subtitleView.setText(subtitle);
            if (subtitle.equals("")) {
                subtitleView.setVisibility(View.GONE);
            } else {
                subtitleView.setVisibility(View.VISIBLE);
            }
            try {
                String thumbnailHQ = "";
                // A missing or null "thumbnail" leaves the empty string, so the loader is called
                // with no URL.
                if (!current.isNull("thumbnail")) thumbnailHQ = current.getString("thumbnail");
                ImageLoader.loadRoundedImage(context, thumbnailHQ, thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);
            } catch (Exception e) {
                ImageLoader.loadRoundedImage(context, "", thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);
            }
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 9, ivContainer));
        } else if (holder instanceof WinnerViewHolder) {
            // Leaderboard entry: owner name as title, entry name as subtitle, owner avatar, and a
            // trophy or numbered medal from "ranking".
            WinnerViewHolder headerHolder = (WinnerViewHolder) holder;
            // Cleared when "ownerName" is missing or when neither "name" nor "owner" is present; a
            // cleared flag means no touch listener is installed below.
            boolean isWinner = true;
            LinearLayout root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            ImageView winnerThumbnail = headerHolder.winnerThumbnail;
            ImageView trophyView = headerHolder.trophyView;
            ImageView awardView = headerHolder.awardView;
            ImageView medalView = headerHolder.medalView;
            TextView rankingView = headerHolder.rankingView;
            // Hide the overlay at the bottom of the thumbnail
            View continuePlayMask = root.findViewById(R.id.continue_play_mask);
            if (continuePlayMask != null) {
                continuePlayMask.setVisibility(View.GONE);
            }
            titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
            subTitleView.setTextColor(ThemeManager.getSubtitleColor(context));
            String url = "";
            try {
                String ownerName = current.getString("ownerName");
                titleView.setText(ownerName);
            } catch (Exception e) {
                titleView.setText("");
                isWinner = false;
            }
            try {
                if (!current.isNull("name")) {
                    subTitleView.setVisibility(View.VISIBLE);
                    MixerBoxUtils.setSubtitleText(subTitleView, current.getString("name"), 0.3f);
                } else {
                    if (!current.isNull("owner")) {
                        subTitleView.setVisibility(View.VISIBLE);
                        MixerBoxUtils.setSubtitleText(subTitleView, current.getString("owner"), 0.3f);
                    } else {
                        isWinner = false;
                        subTitleView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                subTitleView.setVisibility(View.GONE);
            }

            // optString can give the text "null" for a JSON null, so both the empty string and
            // "null" fall back to the default avatar.
            url = current.optString("ownerThumbnail");
            // The cast applies to the dimension before the division, so this is integer division:
            // a 61.5 px dimension becomes 61, and the radius is 30.
            int headImageSizeInt = (int) context.getResources().getDimension(R.dimen.leaderboard_winner_iv_size) / 2;

            if (!url.equals("") && !url.equals("null")) {
                ImageLoader.loadRoundedImage(context, url, winnerThumbnail, headImageSizeInt, context.getResources().getColor(R.color.white), 1, 15);
            } else {
                ImageLoader.loadRoundedResourceImage(context, R.drawable.ic_user_profile_default, winnerThumbnail, headImageSizeInt, context.getResources().getColor(R.color.white), 1, 15);
            }

            try {
                // "ranking" is zero-based; a missing or non-numeric value throws and the catch
                // leaves the trophy, medal and ranking views as they were.
                int ranking = current.getInt("ranking");
                medalView.setVisibility(View.GONE);
                rankingView.setVisibility(View.GONE);
                if (ranking == 0) {
                    // first place
                    awardView.setVisibility(View.GONE);
                    trophyView.setVisibility(View.VISIBLE);
                    trophyView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_trophy_first_place));
                } else {
                    awardView.setVisibility(View.GONE);
                    if (ranking == 1) {
                        // second place
                        trophyView.setVisibility(View.VISIBLE);
                        trophyView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_trophy_second_place));
                    } else if (ranking == 2) {
                        // third place
                        trophyView.setVisibility(View.VISIBLE);
                        trophyView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_trophy_third_place));
                    } else {
                        trophyView.setVisibility(View.GONE);
                        medalView.setVisibility(View.VISIBLE);
                        rankingView.setVisibility(View.VISIBLE);
                        // Fourth place and below show a medal with the one-based number: ranking 3
                        // prints "4".
                        rankingView.setText(String.valueOf(ranking + 1));
                    }
                }
            } catch (Exception ignore) {
            }
            if (isWinner) {
                // Winner rows share touch type 1, so they log as "Playlist".
                root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 1, winnerThumbnail));
            }
        } else if (holder instanceof ExternalLinkViewHolder) {
            // External link row: title, subtitle from "subText" or "owner", rounded thumbnail with
            // an empty-string fallback; the image container is the animated view.
            ExternalLinkViewHolder headerHolder = (ExternalLinkViewHolder) holder;
            LinearLayout root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            // Hide the overlay at the bottom of the thumbnail
            View continuePlayMask = root.findViewById(R.id.continue_play_mask);
            View ivContainer = root.findViewById(R.id.iv_container);
            if (continuePlayMask != null) {
                continuePlayMask.setVisibility(View.GONE);
            }

            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            try {
                titleView.setText(current.getString("title"));
            } catch (Exception e) {
                titleView.setText("");
            }
            try {
                if (!current.isNull("subText")) {
                    subTitleView.setVisibility(View.VISIBLE);
                    MixerBoxUtils.setSubtitleText(subTitleView, current.getString("subText"), 0.3f);
                } else {
                    if (!current.isNull("owner")) {
                        subTitleView.setVisibility(View.VISIBLE);
                        MixerBoxUtils.setSubtitleText(subTitleView, current.getString("owner"), 0.3f);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                subTitleView.setVisibility(View.GONE);
            }

            try {
                ImageLoader.loadRoundedImage(context, current.getString("thumbnailHQ"), thumbnail,
                        4, context.getResources().getColor(R.color.transparent), 0, 11);
            } catch (Exception e) {
                ImageLoader.loadRoundedImage(context, "", thumbnail,
                        4, context.getResources().getColor(R.color.transparent), 0, 11);
            }
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 12, ivContainer));
        } else if (holder instanceof PodcastViewHolder) {
            // Podcast card: bold title, image with rounded top corners, publisher, a follow button
            // for MainPage, and a subtitle that the tag step decides.
            PodcastViewHolder headerHolder = (PodcastViewHolder) holder;
            View itemView = headerHolder.itemView;
            CustomLineSpaceTextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            RelativeLayout textContainer = headerHolder.textContainer;
            ImageView thumbnail = headerHolder.thumbnail;
            TextView followButton = headerHolder.followButton;
            ConstraintLayout bottomLayout = headerHolder.bottomLayout;

            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            // The bottom background is chosen per bind so that a theme change shows up on reused
            // holders.
            if (ThemeManager.isDarkTheme()) {
                bottomLayout.setBackgroundResource(R.drawable.bg_black_alpha_30_bottom_rounded_8dp);
            } else {
                bottomLayout.setBackgroundResource(R.drawable.bg_gray_alpha_30_bottom_rounded_8dp);
            }


            titleView.setTypeface(null, Typeface.BOLD);
            try {
                if (!current.isNull("title")) {
                    titleView.setCustomText(current.getString("title"));
                }
                // "image_original_url" wins over "image_url"; the Glide options crop to the
                // centre, show gray while loading, the bundled logo on error, and round only the
                // two top corners by 8 dp.
                if (!current.isNull("image_original_url")) {
                    BaseRequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.gray).error(R.drawable.thumbnail_carousel_playlist_logo)
                            .transform(new CenterCrop(), new GranularRoundedCorners(ViewUtils.dpToPixel(context, 8), ViewUtils.dpToPixel(context, 8), 0, 0));
                    Glide.with(context).load(current.optString("image_original_url"))
                            .apply(options)
                            .into(thumbnail);
                } else if (!current.isNull("image_url")) {
                    BaseRequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.gray).error(R.drawable.thumbnail_carousel_playlist_logo)
                            .transform(new CenterCrop(), new GranularRoundedCorners(ViewUtils.dpToPixel(context, 8), ViewUtils.dpToPixel(context, 8), 0, 0));
                    Glide.with(context).load(current.optString("image_url"))
                            .apply(options)
                            .into(thumbnail);
                }
                // The publisher text set here is overwritten or hidden by the tag step below, so
                // it is not what the card finally shows.
                if (!current.isNull("publisher")) {
                    subTitleView.setText(current.optString("publisher"));
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                // The follow button is only configured for items with "mbId"; "from" defaults to
                // "carousel", and items marked "myPodcast" hide the button.
                if (!current.isNull("mbId")) {
                    String mbId = current.optString("mbId");
                    String url = current.optString("image_url", "");
                    String publisher = current.optString("publisher", "");
                    String podcastId = current.optString("id", "");
                    String title = current.optString("title", "");
                    String from = current.optString("from", "carousel");
                    String membershipUrl = current.optString("membershipUrl", "");
                    if (!from.equals("myPodcast")) {
                        if (context instanceof MainPage) {
                            followButton.setVisibility(View.VISIBLE);
                            MixerBoxUtils.setupPodcastFollowButton(context, followButton, mbId, podcastId, publisher, url, title, from, membershipUrl);
                        }
                    } else {
                        followButton.setVisibility(View.GONE);
                    }

                }

                // The 10 dp bottom padding is set on every bind, so it replaces any padding from
                // the layout.
                itemView.setPadding(0,0,0, ViewUtils.dpToPixel(context, 10));

                // Final subtitle rule: without showTags the subtitle is hidden and the text area
                // is 45 dp tall; with it the first tag's "localized" text, or an empty string, is
                // shown in gray and the area grows to 70 dp.
                JSONArray tags = current.optJSONArray("tags");
                if (!showTags) {
                    subTitleView.setVisibility(View.GONE);
                    textContainer.setMinimumHeight(ViewUtils.dpToPixel(context, 45));
                } else {
                    if (tags != null && tags.length() > 0) {
                        JSONObject tag = tags.getJSONObject(0);
                        subTitleView.setText(tag.optString("localized"));
                    } else {
                        subTitleView.setText("");
                    }
                    subTitleView.setTextColor(context.getResources().getColor(R.color.gray));
                    subTitleView.setVisibility(View.VISIBLE);
                    textContainer.setMinimumHeight(ViewUtils.dpToPixel(context, 70));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Type 14 logs as "podcast" with the item's title and "mbId"; the whole card is the
            // view animated on press.
            itemView.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 14, itemView));
        } else if (holder instanceof PodcastTopChartViewHolder) {
            // Top chart podcast card: like the podcast card, plus a rank icon chosen from the
            // "order" that loadItems stamped on each item.
            PodcastTopChartViewHolder headerHolder = (PodcastTopChartViewHolder) holder;
            View itemView = headerHolder.itemView;
            CustomLineSpaceTextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            RelativeLayout textContainer = headerHolder.textContainer;
            ImageView thumbnail = headerHolder.thumbnail;
            TextView followButton = headerHolder.followButton;
            ConstraintLayout bottomLayout = headerHolder.bottomLayout;
            ImageView rankView = headerHolder.rankView;

            titleView.setTextColor(ThemeManager.getSubtitleColor(context));

            // Orders 0 to 9 map to rank icons 1 to 10: order 4 shows the fifth icon.
            int order = current.optInt("order");
            rankView.setVisibility(View.VISIBLE);
            switch (order) {
                case 0:
                    rankView.setImageResource(R.drawable.ic_rank1);
                    break;
                case 1:
                    rankView.setImageResource(R.drawable.ic_rank2);
                    break;
                case 2:
                    rankView.setImageResource(R.drawable.ic_rank3);
                    break;
                case 3:
                    rankView.setImageResource(R.drawable.ic_rank4);
                    break;
                case 4:
                    rankView.setImageResource(R.drawable.ic_rank5);
                    break;
                case 5:
                    rankView.setImageResource(R.drawable.ic_rank6);
                    break;
                case 6:
                    rankView.setImageResource(R.drawable.ic_rank7);
                    break;
                case 7:
                    rankView.setImageResource(R.drawable.ic_rank8);
                    break;
                case 8:
                    rankView.setImageResource(R.drawable.ic_rank9);
                    break;
                case 9:
                    rankView.setImageResource(R.drawable.ic_rank10);
                    break;
                default:
                    // INVISIBLE rather than GONE keeps the rank slot's space, so cards past the
                    // tenth line up with the ranked ones.
                    rankView.setVisibility(View.INVISIBLE);
                    break;
            }

            if (ThemeManager.isDarkTheme()) {
                bottomLayout.setBackgroundResource(R.drawable.bg_black_alpha_30_bottom_rounded_8dp);
            } else {
                bottomLayout.setBackgroundResource(R.drawable.bg_gray_alpha_30_bottom_rounded_8dp);
            }

            titleView.setTypeface(null, Typeface.BOLD);
            try {
                if (!current.isNull("title")) {
                    titleView.setCustomText(current.getString("title"));
                }
                if (!current.isNull("image_original_url")) {
                    BaseRequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.gray).error(R.drawable.thumbnail_carousel_playlist_logo)
                            .transform(new CenterCrop(), new GranularRoundedCorners(ViewUtils.dpToPixel(context, 8), ViewUtils.dpToPixel(context, 8), 0, 0));
                    Glide.with(context).load(current.optString("image_original_url"))
                            .apply(options)
                            .into(thumbnail);
                } else if (!current.isNull("image_url")) {
                    BaseRequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.gray).error(R.drawable.thumbnail_carousel_playlist_logo)
                            .transform(new CenterCrop(), new GranularRoundedCorners(ViewUtils.dpToPixel(context, 8), ViewUtils.dpToPixel(context, 8), 0, 0));
                    Glide.with(context).load(current.optString("image_url"))
                            .apply(options)
                            .into(thumbnail);
                }
                if (!current.isNull("publisher")) {
                    subTitleView.setText(current.optString("publisher"));
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                if (!current.isNull("mbId")) {
                    String mbId = current.optString("mbId");
                    String url = current.optString("image_url", "");
                    String publisher = current.optString("publisher", "");
                    String podcastId = current.optString("id", "");
                    String title = current.optString("title", "");
                    String from = current.optString("from", "carousel");
                    String membershipUrl = current.optString("membershipUrl", "");
                    if (!from.equals("myPodcast")) {
                        if (context instanceof MainPage) {
                            followButton.setVisibility(View.VISIBLE);
                            MixerBoxUtils.setupPodcastFollowButton(context, followButton, mbId, podcastId, publisher, url, title, from, membershipUrl);
                        }
                    } else {
                        followButton.setVisibility(View.GONE);
                    }

                }

                itemView.setPadding(0,0,0, ViewUtils.dpToPixel(context, 10));

                // Same tag rule as the podcast card: without showTags the subtitle is hidden and
                // the text area is 45 dp; with it the first tag's text is shown and the area is 70
                // dp.
                JSONArray tags = current.optJSONArray("tags");
                if (!showTags) {
                    subTitleView.setVisibility(View.GONE);
                    textContainer.setMinimumHeight(ViewUtils.dpToPixel(context, 45));
                } else {
                    if (tags.length() > 0) {
                        JSONObject tag = tags.getJSONObject(0);
                        subTitleView.setText(tag.optString("localized"));
                    } else {
                        subTitleView.setText("");
                    }
                    subTitleView.setTextColor(context.getResources().getColor(R.color.gray));
                    subTitleView.setVisibility(View.VISIBLE);
                    textContainer.setMinimumHeight(ViewUtils.dpToPixel(context, 70));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Type 21 has no entry in getTypeName, so the tap is logged under "Undefined" and the
            // podcast details are not added.
            itemView.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 21, itemView));
        } else if (holder instanceof WebChannelViewHolder) {
            // Web channel card: title from "mainTitle", image from "thumbnailHQ" else "thumbnail",
            // optional subtitle and subscript, and an image height set by the portrait flag.
            WebChannelViewHolder headerHolder = (WebChannelViewHolder) holder;
            View itemView = headerHolder.itemView;
            TextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            TextView subscriptView = headerHolder.subscriptView;
            ImageView thumbnail = headerHolder.thumbnail;
            RelativeLayout ivContainer = headerHolder.ivContainer;

            titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
            // The height is written on every bind in both branches, so a reused holder never keeps
            // the previous section's height.
            if (this.portrait) {
                ViewGroup.LayoutParams layoutParams = ivContainer.getLayoutParams();
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.carousel_web_channel_portrait_height);
                ivContainer.setLayoutParams(layoutParams);
            } else {
                ViewGroup.LayoutParams layoutParams = ivContainer.getLayoutParams();
                layoutParams.height = (int) context.getResources().getDimension(R.dimen.carousel_web_channel_height);
                ivContainer.setLayoutParams(layoutParams);
            }
            try {
                // Each key is checked with isNull, so a missing "mainTitle" leaves the text the
                // reused holder already had.
                if (!current.isNull("mainTitle")) {
                    titleView.setText(current.getString("mainTitle"));
                }
                if (!current.isNull("thumbnailHQ")){
                    ImageLoader.loadRoundedImage(context, current.optString("thumbnailHQ"), thumbnail,
                            4, context.getResources().getColor(R.color.transparent), 0, 11);
                } else if (!current.isNull("thumbnail")){
                    ImageLoader.loadRoundedImage(context, current.optString("thumbnail"), thumbnail,
                            4, context.getResources().getColor(R.color.transparent), 0, 11);
                }
                if (!current.isNull("subTitle")) {
                    String content = current.optString("subTitle");
                    // An empty "subTitle" is treated like a missing one and hides the view.
                    if (!TextUtils.isEmpty(content)) {
                        subTitleView.setVisibility(View.VISIBLE);
                        subTitleView.setText(content);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                    }
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                if (!current.isNull("subscript")) {
                    subscriptView.setText(current.optString("subscript"));
                    subscriptView.setVisibility(View.VISIBLE);
                } else {
                    subscriptView.setVisibility(View.GONE);
                }
                itemView.setPadding(0,0,0,ViewUtils.dpToPixel(context, 10));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Type 15 logs as "WebChannel"; the whole card is animated on press.
            itemView.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 15, itemView));
        } else if (holder instanceof VideoViewHolder) {
            // Video card: every field comes from the nested "appearance" object; when it is
            // missing, getJSONObject throws and nothing in the card is updated.
            VideoViewHolder headerHolder = (VideoViewHolder) holder;
            View itemView = headerHolder.itemView;
            TextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            TextView subscriptView = headerHolder.subscriptView;
            LinearLayout subscriptContainer = headerHolder.subscriptContainer;

            titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
            try {
                JSONObject appearance = current.getJSONObject("appearance");

                if (!appearance.isNull("mainTitle")) {
                    titleView.setText(appearance.getString("mainTitle"));
                }
                if (!appearance.isNull("thumbnail")){
                    ImageLoader.loadRoundedImage(context, appearance.optString("thumbnail"), thumbnail,
                            4, context.getResources().getColor(R.color.transparent), 0, 11);
                }
                if (!appearance.isNull("subTitle")) {
                    String content = appearance.optString("subTitle");
                    if (!TextUtils.isEmpty(content)) {
                        subTitleView.setVisibility(View.VISIBLE);
                        subTitleView.setText(content);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                    }
                } else {
                    subTitleView.setVisibility(View.GONE);
                }
                // The subscript container is toggled rather than the text view, so its background
                // hides along with the text.
                if (!appearance.isNull("subscript")) {
                    subscriptView.setText(appearance.optString("subscript"));
                    subscriptContainer.setVisibility(View.VISIBLE);
                } else {
                    subscriptContainer.setVisibility(View.GONE);
                }
                itemView.setPadding(0,0,0, ViewUtils.dpToPixel(context, 10));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Video cards reuse touch type 15 and so are logged as "WebChannel".
            itemView.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 15, itemView));
        } else if (holder instanceof EpisodeViewHolder) {
            // Episode card for multi-row sections: bold title, subtitle from "podcast_title" else
            // "publisher", thumbnail from "image_url" or the bundled logo.
            EpisodeViewHolder headerHolder = (EpisodeViewHolder) holder;
            View root = headerHolder.root;
            TextView titleView = headerHolder.titleView;
            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            titleView.setTypeface(null, Typeface.BOLD);
            TextView subTitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            try {
                titleView.setText(current.getString("title"));
            } catch (Exception e) {
                titleView.setText("");
            }
            try {
                if (!current.isNull("podcast_title")) {
                    subTitleView.setVisibility(View.VISIBLE);
                    MixerBoxUtils.setSubtitleText(subTitleView, current.getString("podcast_title"), 0.3f);
                } else {
                    if (!current.isNull("publisher")) {
                        subTitleView.setVisibility(View.VISIBLE);
                        MixerBoxUtils.setSubtitleText(subTitleView, current.getString("publisher"), 0.3f);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                subTitleView.setVisibility(View.GONE);
            }

            try {
                ImageLoader.loadRoundedImage(context, current.getString("image_url"), thumbnail,
                        4, context.getResources().getColor(R.color.transparent), 0, 11);
            } catch (Exception e) {
                ImageLoader.loadRoundedResourceImage(
                        context,
                        R.drawable.thumbnail_carousel_playlist_logo,
                        thumbnail,
                        4,
                        context.getResources().getColor(R.color.transparent),
                        0,
                        11);
            }
            // Episode taps use touch type 1 and are logged as "Playlist".
            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 1, thumbnail));
        } else if (holder instanceof EpisodeSingleRowViewHolder) {
            // Single-row episode card: themed bottom background, bold title, the same subtitle
            // fallbacks as the episode card, and an image with rounded top corners.
            EpisodeSingleRowViewHolder headerHolder = (EpisodeSingleRowViewHolder) holder;
            View root = headerHolder.root;
            CustomLineSpaceTextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;
            ImageView thumbnail = headerHolder.thumbnail;
            ConstraintLayout bottomLayout = headerHolder.bottomLayout;

            if (ThemeManager.isDarkTheme()) {
                bottomLayout.setBackgroundResource(R.drawable.bg_black_alpha_30_bottom_rounded_8dp);
            } else {
                bottomLayout.setBackgroundResource(R.drawable.bg_gray_alpha_30_bottom_rounded_8dp);
            }

            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            titleView.setTypeface(null, Typeface.BOLD);
            try {
                titleView.setCustomText(current.getString("title"));
            } catch (Exception e) {
                titleView.setCustomText("");
            }
            try {
                if (!current.isNull("podcast_title")) {
                    subTitleView.setVisibility(View.VISIBLE);
                    MixerBoxUtils.setSubtitleText(subTitleView, current.getString("podcast_title"), 0.3f);
                } else {
                    if (!current.isNull("publisher")) {
                        subTitleView.setVisibility(View.VISIBLE);
                        MixerBoxUtils.setSubtitleText(subTitleView, current.getString("publisher"), 0.3f);
                    } else {
                        subTitleView.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                subTitleView.setVisibility(View.GONE);
            }

            try {
                // Throws when the image url is missing, so the fallback image is used
                current.getString("image_url");
                BaseRequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.gray).error(R.drawable.thumbnail_carousel_playlist_logo)
                        .transform(new CenterCrop(), new GranularRoundedCorners(ViewUtils.dpToPixel(context, 8), ViewUtils.dpToPixel(context, 8), 0, 0));
                Glide.with(context).load(current.optString("image_url"))
                        .apply(options)
                        .into(thumbnail);
            } catch (Exception e) {
                // The fallback also goes through Glide with the same options, so the bundled logo
                // gets the same crop and top corners as a remote image.
                BaseRequestOptions options = new RequestOptions().centerCrop().placeholder(R.color.gray).error(R.drawable.thumbnail_carousel_playlist_logo)
                        .transform(new CenterCrop(), new GranularRoundedCorners(ViewUtils.dpToPixel(context, 8), ViewUtils.dpToPixel(context, 8), 0, 0));
                Glide.with(context).load(R.drawable.thumbnail_carousel_playlist_logo).apply(options).into(thumbnail);
            }

            root.setOnTouchListener(new CarouselTouchListener(context, getItem(index), new JSONObject(), null, 1, thumbnail));
        } else if (holder instanceof PlanViewHolder) {
            // Plan card: title, subtitle and rounded image from the item, plus a dedicated touch
            // listener that opens the item's "scheme" and logs the podcast, plan and price ids.
            PlanViewHolder headerHolder = (PlanViewHolder) holder;
            View root = headerHolder.root;
            View thumbnailView;
            ImageView thumbnail = headerHolder.thumbnail;
            thumbnailView = thumbnail;
            CustomLineSpaceTextView titleView = headerHolder.titleView;
            TextView subTitleView = headerHolder.subtitleView;

            // Missing "podcast", "plan" or "price" objects become empty ones, so their ids become
            // empty strings instead of throwing.
            JSONObject podcast = current.optJSONObject("podcast");
            if (podcast == null) {
                podcast = new JSONObject();
            }
            podcast.optString("membershipUrl");
            String podcastId = podcast.optString("id");
            podcast.optString("title");

            JSONObject plan = current.optJSONObject("plan");
            if (plan == null) plan = new JSONObject();
            String planId = plan.optString("id");

            JSONObject price = current.optJSONObject("price");
            if (price == null) price = new JSONObject();
            String priceId = price.optString("id");

            titleView.setTextColor(ThemeManager.getSubtitleColor(context));
            titleView.setTypeface(null, Typeface.BOLD);
            try {
                titleView.setCustomText(current.getString("title"));
            } catch (Exception e) {
                titleView.setCustomText("");
            }
            try {
                subTitleView.setText(current.getString("subtitle"));
            } catch (Exception e) {
                subTitleView.setText("");
            }

            try {
                // A radius of 12 rounds the plan image more strongly than the radius of 4 used for
                // the other rows.
                ImageLoader.loadRoundedImage(context, current.getString("imageUrl"), thumbnail,
                        12, context.getResources().getColor(R.color.transparent), 0, 11);
            } catch (Exception e) {
                ImageLoader.loadRoundedResourceImage(
                        context,
                        R.drawable.thumbnail_carousel_playlist_logo,
                        thumbnail,
                        12,
                        context.getResources().getColor(R.color.transparent),
                        0,
                        11);
            }

            // Read once at bind time and captured by the listener; an empty scheme skips
            // navigation but still logs the tap.
            String scheme = current.optString("scheme");
            root.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Uses the adapter's shared detector, so a tap is recognised the same way as
                    // in CarouselTouchListener: only the up event of a single tap returns true.
                    if (gestureDetector.onTouchEvent(event)) {
                        if (thumbnailView != null) {
                            thumbnailView.clearAnimation();
                        }
                        // Navigation needs a MainPage to build the UriHandler; setTab is turned
                        // off before the link is handled.
                        if (!scheme.isEmpty() && context instanceof MainPage) {
                            UriHandler uriHandler = new UriHandler((MainPage) context);
                            uriHandler.setTab = false;
                            uriHandler.handleUrl(scheme);
                        }
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("type", "plan");
                            obj.put("scheme", scheme);
                            obj.put("podcastId", podcastId);
                            // planId and priceId are added only when non-empty, while scheme and
                            // podcastId are always written, possibly as empty strings.
                            if (!planId.isEmpty()) {
                                obj.put("planId", planId);
                            }
                            if (!priceId.isEmpty()) {
                                obj.put("priceId", priceId);
                            }
                            MixerBoxUtils.logEvent(context, "ClickCarouselItem", obj);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Events that are not a completed tap drive the press animation: start on
                        // down, clear on up or cancel.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (thumbnailView != null && clickAnimation != null) {
                                thumbnailView.startAnimation(clickAnimation);
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            if (thumbnailView != null) {
                                thumbnailView.clearAnimation();
                            }
                        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                            if (thumbnailView != null) {
                                thumbnailView.clearAnimation();
                            }
                        }
                    }
                    // Always consuming the event keeps the down, move and up sequence coming to
                    // this listener, which the detector needs in order to see a complete tap.
                    return true;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // The square image container is sized to the card width, so the thumbnail stays square
        // whatever the screen size.
        if (viewType == 13) {
            View itemView = inflater.inflate(R.layout.listitem_container_continue_playlist, parent, false);
            // Subtracts a 14 dp edge and three 7 dp gaps, then divides by 3.2: with a 1080 px
            // screen where 14 dp is 42 px and 7 dp is 21 px, (1080 − 42 − 63) / 3.2 = 304.7, which
            // the cast makes 304 px.
            int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 3) / 3.2);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            RelativeLayout iv_container = (RelativeLayout)itemView.findViewById(R.id.iv_container);
            LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams)iv_container.getLayoutParams();
            ivParams.width = itemWidth;
            ivParams.height = itemWidth;
            iv_container.setLayoutParams(ivParams);
            return new ContinuePlaylistViewHolder(itemView);
        } if (viewType == 19) {
            View itemView = inflater.inflate(R.layout.listitem_container_playlist_grid, parent, false);
            // Two 14 dp edges are subtracted and the rest is divided by 1.3: on a 1080 px screen
            // with 14 dp = 42 px, (1080 − 84) / 1.3 = 766.2, giving 766 px.
            int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) * 2) / 1.3);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            return new PlaylistGridViewHolder(itemView);
        } if (viewType == 1) {
            View itemView;
            // Big style keeps the layout's width and fixes only the height from a dimension
            // resource read through the adapter's context.
            if (this.bigStyle) {
                itemView = inflater.inflate(R.layout.listitem_container_playlist_big, parent, false);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = (int) this.context.getResources().getDimension(R.dimen.big_carousel_height);
                itemView.setLayoutParams(layoutParams);
            } else {
                itemView = inflater.inflate(R.layout.listitem_container_playlist, parent, false);
                int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 3) / 3.2);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
                RelativeLayout iv_container = (RelativeLayout)itemView.findViewById(R.id.iv_container);
                LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams)iv_container.getLayoutParams();
                ivParams.width = itemWidth;
                ivParams.height = itemWidth;
                iv_container.setLayoutParams(ivParams);
            }
            return new PlaylistViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView;
            if (this.bigStyle) {
                itemView = inflater.inflate(R.layout.listitem_container_playlist_big, parent, false);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = (int) this.context.getResources().getDimension(R.dimen.big_carousel_height);
                itemView.setLayoutParams(layoutParams);
            } else {
                itemView = inflater.inflate(R.layout.listitem_container_playlist, parent, false);
                int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 3) / 3.2);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.width = itemWidth;
                itemView.setLayoutParams(layoutParams);
                RelativeLayout iv_container = (RelativeLayout)itemView.findViewById(R.id.iv_container);
                LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams)iv_container.getLayoutParams();
                ivParams.width = itemWidth;
                ivParams.height = itemWidth;
                iv_container.setLayoutParams(ivParams);
            }
            return new PlaylistViewHolder(itemView);
        } else if (viewType == 3) {
            View itemView = inflater.inflate(R.layout.listitem_container_dj, parent, false);
            int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 3) / 3.2);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            return new DjViewHolder(itemView);
        } else if (viewType == 4) {
            View itemView = inflater.inflate(R.layout.listitem_container_genre, parent, false);
            return new GenreViewHolder(itemView);
        } else if (viewType == 6) {
            View itemView = inflater.inflate(R.layout.listitem_container_radio, parent, false);
            return new RadioViewHolder(itemView);
        } else if (viewType == 5) {
            View itemView = inflater.inflate(R.layout.listitem_container_margin, parent, false);
            return new MarginViewHolder(itemView);
        } else if (viewType == 9) {
            View itemView = inflater.inflate(R.layout.listitem_container_music, parent, false);
            return new MusicViewHolder(itemView);
        } else if (viewType == 17) {
            View itemView = inflater.inflate(R.layout.listitem_container_local_music, parent, false);
            return new LocalMusicViewHolder(itemView);
        } else if (viewType == 10) {
            View itemView = inflater.inflate(R.layout.listitem_container_radio_station, parent, false);
            return new RadioStationViewHolder(itemView);
        } else if (viewType == 11) {
            View itemView = inflater.inflate(R.layout.listitem_container_leaderboard_winner, parent, false);
            return new WinnerViewHolder(itemView);
        } else if (viewType == 12) {
            View itemView = inflater.inflate(R.layout.listitem_container_external_link, parent, false);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.carousel_playlist_item_height);
            itemView.setLayoutParams(layoutParams);
            return new ExternalLinkViewHolder(itemView);
        } else if (viewType == 14) {
            View itemView = inflater.inflate(R.layout.listitem_carousel_podcast, parent, false);
            int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 3) / 3.2);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            return new PodcastViewHolder(itemView);
        } else if (viewType == 21) {
            View itemView = inflater.inflate(R.layout.listitem_carousel_podcast_top_chart, parent, false);
            // Top chart cards are 1.25 times the playlist width: 304.7 × 1.25 = 380.9 on the 1080
            // px example, giving 380 px.
            int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 3) / 3.2 * 1.25);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            return new PodcastTopChartViewHolder(itemView);
        } else if (viewType == 15) {
            View itemView = inflater.inflate(R.layout.listitem_container_web_channel, parent, false);
            return new WebChannelViewHolder(itemView);
        } else if (viewType == 16) {
            View itemView = inflater.inflate(R.layout.listitem_container_video, parent, false);
            return new VideoViewHolder(itemView);
        } else if (viewType == 18) {
            View itemView;
            if (this.bigStyle) {
                itemView = inflater.inflate(R.layout.listitem_container_playlist_big, parent, false);
                ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
                layoutParams.height = (int) this.context.getResources().getDimension(R.dimen.big_carousel_height);
                itemView.setLayoutParams(layoutParams);
            } else {
                itemView = inflater.inflate(R.layout.listitem_recycleview_episode, parent, false);
            }
            return new EpisodeViewHolder(itemView);
        } else if (viewType == 20) {
            View itemView = inflater.inflate(R.layout.listitem_recyclerview_episode_single_row, parent, false);

            int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 3) / 3.2);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);

            // The image is made square at the card width by editing its existing layout params in
            // place.
            ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
            iv.getLayoutParams().width = itemWidth;
            iv.getLayoutParams().height = itemWidth;

            return new EpisodeSingleRowViewHolder(itemView);
        } else if (viewType == 22) {
            View itemView = inflater.inflate(R.layout.listitem_container_plan, parent, false);
            // Two 7 dp gaps and division by 2.2 give wider plan cards: (1080 − 42 − 42) / 2.2 =
            // 452.7, giving 452 px on the 1080 px example.
            int itemWidth = (int) ((MixerBoxUtils.screenWidth - ViewUtils.dpToPixel(context, 14) - ViewUtils.dpToPixel(context, 7) * 2) / 2.2);
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.width = itemWidth;
            itemView.setLayoutParams(layoutParams);
            return new PlanViewHolder(itemView);
        } else{
            View itemView = inflater.inflate(R.layout.listitem_empty, parent, false);
            return new EmptyViewHolder(itemView);
        }
    }

    /**
     * Inner rather than static, so each listener uses the adapter's shared gestureDetector and
     * clickAnimation; the type id passed in decides the name logged on a tap.
     */
    public class CarouselTouchListener extends JsonActionClickListener implements View.OnTouchListener
    {
        public Context listenerContext;
        public View view;
        /**
         * The touch type id given at bind time; it may differ from the adapter's view type, as
         * winner, episode and plan rows show.
         */
        public int type;

        /**
         * Maps touch type ids to the names used in logging; ids without an entry, such as 11, 21
         * or 22, return "Undefined".
         */
        public final String getTypeName() {
            int type = this.type;
            if (type == 1) {
                return "Playlist";
            } else if (type == 3) {
                return "DJ";
            } else if (type == 4) {
                return "Genre";
            } else if (type == 6) {
                return "Radio";
            } else if (type == 2) {
                return "Vector";
            }
            else if (type == 9) {
                return "Music";
            } else if (type == 17) {
                return "LocalMusic";
            } else if (type == 10) {
                return "RadioStation";
            } else if (type == 12) {
                return "ExternalLink";
            } else if (type == 13) {
                return "ContinuePlaylist";
            } else if (type == 14) {
                return "podcast";
            } else if (type == 15) {
                return "WebChannel";
            }
            else {
                return "Undefined";
            }
        }

        /**
         * The item's JSON, kept here to read the podcast fields when logging a tap.
         */
        public JSONObject itemData;
        /**
         * config is the item returned by getItem and is also stored as itemData; item goes to the
         * superclass as its item argument, and meta is not passed on, the superclass receiving
         * null.
         */
        public CarouselTouchListener(Context context, JSONObject config, JSONObject item, JSONObject meta, int type, View view) {
            super(context, config, item, null);
            this.listenerContext = context;
            this.type = type;
            this.view = view;
            this.itemData = config;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The shared detector returns true only on the up event of a single tap, so this
            // branch runs once per tap.
            if (gestureDetector.onTouchEvent(event)) {
                if (view != null)
                    view.clearAnimation();
                // Runs the action described by the inherited config, meta and extraData fields;
                // this happens before logging, so a logging failure cannot block the action.
                DialogUtils.handleJsonAction(context, config, meta, extraData, v);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("type", this.getTypeName());
                    // Only the podcast type name produces a log event here, carrying the title,
                    // "mbId" as both podcastId and mbId, and "from" defaulting to "tab".
                    if (this.getTypeName().equals("podcast")) {
                        obj.put("podcastName", this.itemData.optString("title"));
                        obj.put("podcastId", this.itemData.optString("mbId"));
                        obj.put("mbId", this.itemData.optString("mbId"));
                        obj.put("from", this.itemData.optString("from", "tab"));
                        MixerBoxUtils.logEvent(listenerContext, "AndroidClickCarousel", obj);
                    } else if (this.getTypeName().equals("episode")) {
                        obj.put("podcastName", this.itemData.optString("podcast_title"));
                        obj.put("guid", this.itemData.optString("guid"));
                        obj.put("podcastId", this.itemData.optString("mbId"));
                        obj.put("episodeId", this.itemData.optString("episode_id"));
                        obj.put("episodeName", this.itemData.optString("title"));
                        obj.put("section", "/DailyPodcastSuggestions");
                        MixerBoxUtils.logEvent(listenerContext, "ClickCarouselItem", obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Non-tap events animate the bound view: the press animation starts on down and is
                // cleared on up or cancel; a null view means no animation.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (view != null && clickAnimation != null)
                        view.startAnimation(clickAnimation);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (view != null)
                        view.clearAnimation();
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (view != null)
                        view.clearAnimation();
                }
            }
            // Consuming every event keeps the whole gesture routed to this listener so the
            // detector sees both the down and the up of a tap.
            return true;
        }
    }
}
