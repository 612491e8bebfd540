/*
 * Binds a list of JSON objects to RecyclerView rows. The row kinds are videos, playlists, DJs,
 * genres, ranked playlists, text, podcasts, web channels, radio stations, a comment input field
 * and posted comments. getItemViewType maps each item's "type" string to an integer,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder from the same JSON object. onBindViewHolder also stores the item's index in the row's tag
 * so the shared onClick can look the item up again. Thumbnail sizes come from widths computed once
 * in the constructor. Posted-comment rows keep their like state in the like button's tag and in a
 * one-element counter array shared with LikeClickListener and the network callbacks, and
 * postComment inserts each newly posted comment at the front of items.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import java.util.ArrayList;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import kotlin.jvm.functions.Function1;
import app.draritra.vlive.utils.ViewUtils;

/**
 * The adapter is the click listener for every row type except the comment input field and posted
 * comments, which are inflated without a row listener.
 */
public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Used for resources, theme colors and image loading. Several bind paths and listeners cast it
     * to MainPage or Activity, so those rows only work when the adapter lives in that activity.
     */
    public Context context;
    /**
     * Held by reference, not copied: postComment inserts into this same list at index 0.
     * getItemCount, getItemViewType, onBindViewHolder and onClick all index into it.
     */
    public ArrayList<JSONObject> items;
    /**
     * Row padding in pixels derived from 20dp divided by the span count; see the constructor for
     * how the integer division rounds.
     */
    public int padding;
    /**
     * 5dp in pixels. It is the top and bottom padding of genre rows, the top padding of podcast
     * rows, and four times it is the bottom padding of podcast rows.
     */
    public int verticalPadding;
    /**
     * Width in pixels of one column's thumbnail. DJ and radio thumbnails use it for both sides,
     * while video, playlist, genre and web channel thumbnails pair it with itemHeight.
     */
    public int itemWidth;
    /**
     * Keeps a 16:9 ratio to itemWidth, rounded down by integer arithmetic.
     */
    public int itemHeight;

    /**
     * spanCount must be positive, because both the width line and the padding line divide by it
     * and zero would throw ArithmeticException.
     */
    public FeedAdapter(Context ctx, ArrayList<JSONObject> data, int spanCount) {
        context = ctx;
        items = data;
        // Reads the whole display's metrics through the application context, so column widths
        // follow the full screen width rather than the RecyclerView's own width.
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        // Subtracts 60dp from the screen width and splits the rest evenly. For a 1080 px screen
        // where 60dp maps to 180 px and two columns, each column gets (1080 - 180) / 2 = 450 px,
        // and itemHeight becomes 450 * 9 / 16 = 4050 / 16 = 253 after truncation.
        int rawItemwidth = (screenWidth - ViewUtils.dpToPixel(context, 60)) / spanCount;
        itemWidth = rawItemwidth;
        itemHeight = rawItemwidth * 9 / 16;
        // 20 / spanCount is integer division on dp before conversion. Two columns give 10dp, three
        // give 6dp (not 6.67), and more than 20 columns give 0.
        padding = ViewUtils.dpToPixel(context, 20 / spanCount);
        verticalPadding = ViewUtils.dpToPixel(context, 5);
    }

    /**
     * Turns each integer from getItemViewType into a layout and holder. Types 4 and 13 share the
     * genre layout and holder, and 7 and 10 inflate the same podcast layout but bind through
     * different holders. Any other value, including the 0 returned for unknown or missing types,
     * produces an empty row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());

        if (viewType == 2) {
            View itemView = layoutInflater.inflate(R.layout.listitem_recycleview_dj, viewGroup, false);
            itemView.setOnClickListener(this);
            return new DjHolder(itemView);

        } else if (viewType == 1) {
            View itemView = layoutInflater.inflate(R.layout.listitem_recycleview_playlist, viewGroup, false);
            itemView.setOnClickListener(this);
            return new PlaylistHolder(itemView);

        } else if (viewType == 3) {
            View itemView = layoutInflater.inflate(R.layout.listitem_recycleview_video, viewGroup, false);
            itemView.setOnClickListener(this);
            return new VideoHolder(itemView);

        } else if (viewType == 4 || viewType == 13) {
            View itemView = layoutInflater.inflate(R.layout.listitem_recycleview_genre, viewGroup, false);
            itemView.setOnClickListener(this);
            return new GenreHolder(itemView);

        } else if (viewType == 5) {
            View itemView = layoutInflater.inflate(R.layout.listitem_mixerbox_champion_playlist, viewGroup, false);
            itemView.setOnClickListener(this);
            return new ChampionPlaylistHolder(itemView);

        } else if (viewType == 6) {
            View itemView = layoutInflater.inflate(R.layout.listitem_text_message, viewGroup, false);
            itemView.setOnClickListener(this);
            return new TextMessageHolder(itemView);

        } else if (viewType == 8) {
            View itemView = layoutInflater.inflate(R.layout.listitem_recycleview_text_hint, viewGroup, false);
            itemView.setOnClickListener(this);
            return new TextHintHolder(itemView);

        } else if (viewType == 7) {
            View itemView = layoutInflater.inflate(R.layout.listitem_recycleview_podcast, viewGroup, false);
            itemView.setOnClickListener(this);
            return new PodcastHolder(itemView);

        } else if (viewType == 9) {
            View itemView = layoutInflater.inflate(R.layout.listitem_container_web_channel, viewGroup, false);
            itemView.setOnClickListener(this);
            return new WebChannelHolder(itemView);

        } else if (viewType == 10) {
            View itemView = layoutInflater.inflate(R.layout.listitem_recycleview_podcast, viewGroup, false);
            itemView.setOnClickListener(this);
            return new RadioStationHolder(itemView);

        } else if (viewType == 11) {
            // The comment input row gets no row listener, so taps on it never reach onClick. Its
            // send button is wired in onBindViewHolder instead.
            View itemView = layoutInflater.inflate(R.layout.griditem_social_comment_field, viewGroup, false);
            return new CommentFieldHolder(itemView);

        } else if (viewType == 12) {
            // Posted comments also skip the row listener. Their thumbnail, name span, like button
            // and like count get their own listeners during binding.
            View itemView = layoutInflater.inflate(R.layout.listitem_social_comment, viewGroup, false);
            return new SocialCommentHolder(itemView);

        } else {
            // Fallback for type 0 and any value not handled above. The empty row still gets the
            // adapter as its click listener, so tapping it passes the item to handleJsonAction.
            View itemView = layoutInflater.inflate(R.layout.listitem_empty, viewGroup, false);
            itemView.setOnClickListener(this);
            return new EmptyHolder(itemView);
        }
    }

    /**
     * Dispatches on the holder's class, not on the view type, so the GenreHolder branch covers
     * both type 4 and type 13. Each branch reads optional keys from the item and resets views that
     * an earlier item may have changed, because holders are recycled between positions.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // getItemCount equals items.size(), so i is always below the size and realPos equals i. An
        // empty list never reaches this line because no rows are requested.
        int realPos = i % items.size();
        JSONObject item = items.get(realPos);
        // onClick reads this index back with an int cast. It is set on every bind so a recycled
        // view never keeps the index of the item it showed before.
        viewHolder.itemView.setTag(realPos);

        if (viewHolder instanceof VideoHolder) {
            VideoHolder holder = (VideoHolder) viewHolder;
            holder.rootView.setPadding(padding, padding, padding, padding);
            SongItem songItem = new SongItem(item);
            holder.title.setText(songItem.getName());
            holder.title.setTextColor(ThemeManager.getSubtitleColor(context));
            holder.time.setVisibility(View.VISIBLE);
            // The time view is made visible on every bind, so a recycled row always shows the
            // current song's formatted duration.
            holder.time.setText(MixerBoxUtils.formatDuration(songItem.getTime()));

            final ViewGroup.LayoutParams thumbnailParams = holder.thumbnail.getLayoutParams();
            thumbnailParams.width = itemWidth;
            thumbnailParams.height = itemHeight;
            holder.thumbnail.setLayoutParams(thumbnailParams);

            final ViewGroup.LayoutParams overlayParams = holder.overlayIcon.getLayoutParams();
            // The overlay icon is a square two thirds of the thumbnail height. With the 253 px
            // height from the constructor example, that is 253 * 2 / 3 = 168 px.
            overlayParams.width = overlayParams.height = itemHeight * 2 / 3;
            holder.overlayIcon.setLayoutParams(overlayParams);

            try {
                // isNull is true both for a missing key and for an explicit JSON null, so either
                // case hides the subtitle. The else branch matters for recycled rows, which would
                // otherwise keep an earlier item's subtitle. The playlist, DJ, genre and radio
                // branches repeat the same pattern.
                if (!item.isNull("subText")) {
                    holder.subtitle.setText(item.getString("subText"));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder.overlayIcon.setLayoutParams(overlayParams);
            holder.rootView.setTag(realPos);

            String url = songItem.getThumbnail();

            // An empty thumbnail string falls back to a fixed image URL pattern assembled from the
            // item's video id.
            if (url.equals("")) {
                url = "http://i.ytimg.com/vi/"+songItem.getYtId()+"/mqdefault.jpg";
            }
            ImageLoader.loadCroppedImage(context, url, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 9);

        } else if (viewHolder instanceof PlaylistHolder) {
            PlaylistHolder holder = (PlaylistHolder) viewHolder;
            holder.rootLayout.setPadding(padding, padding, padding, padding);

            holder.title.setTextColor(ThemeManager.getTextColor(context));

            final ViewGroup.LayoutParams p = holder.thumbnail.getLayoutParams();
            p.width = itemWidth;
            p.height = itemHeight;
            holder.thumbnail.setLayoutParams(p);

            try {
                if (!item.isNull("subText")) {
                    holder.subtitle.setText(item.getString("subText"));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // getString throws when "name" is missing. The catch clears the title so a recycled
            // row does not keep the previous item's name.
            try {
                holder.title.setText(item.getString("name"));
            } catch (Exception e) {
                holder.title.setText("");
            }
            try {
                // autoPlay alone decides whether the thumbnail overlay is shown. A missing or null
                // value leaves it false and hides the overlay.
                boolean isPlaylist = false;
                if (!item.isNull("autoPlay")) {
                    isPlaylist = item.getBoolean("autoPlay");
                }
                if (isPlaylist) {
                    holder.thumbnailOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.thumbnailOverlay.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // When thumbnailHQ is missing, the catch still starts a load with an empty URL
                // instead of skipping it, so the image view always receives a new request for the
                // current item.
                String url = item.getString("thumbnailHQ");
                ImageLoader.loadCroppedImage(context, url, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 9);
            } catch (Exception e) {
                ImageLoader.loadCroppedImage(context, "", holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 9);
            }
        } else if (viewHolder instanceof DjHolder) {
            DjHolder holder = (DjHolder) viewHolder;
            holder.rootLayout.setPadding(padding, padding, padding, padding);
            holder.title.setTextColor(ThemeManager.getSubtitleColor(context));

            final ViewGroup.LayoutParams p = holder.thumbnail.getLayoutParams();
            // DJ thumbnails are square at the column width, unlike the 16:9 video and playlist
            // thumbnails.
            p.height = p.width = itemWidth;
            holder.thumbnail.setLayoutParams(p);

            try {
                if (!item.isNull("subText")) {
                    holder.subtitle.setText(item.getString("subText"));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                holder.title.setText(item.getString("title"));
            } catch (Exception e) {
                holder.title.setText("");
            }
            try {
                String url = item.getString("thumbnailHQ");
                // The fourth argument is half of the carousel_dj_iv_size dimension, truncated to
                // an int. The blue border color is used on both the normal path and the empty-URL
                // fallback.
                ImageLoader.loadCroppedImage(context, url, holder.thumbnail, (int)(context.getResources().getDimension(R.dimen.carousel_dj_iv_size)/2), ContextCompat.getColor(context, R.color.blue), 0, 4);
            } catch (Exception e) {
                ImageLoader.loadCroppedImage(context, "", holder.thumbnail, (int)(context.getResources().getDimension(R.dimen.carousel_dj_iv_size)/2), ContextCompat.getColor(context, R.color.blue), 0, 4);
            }
        } else if (viewHolder instanceof GenreHolder) {
            // Genre rows pad the whole item view instead of an inner root layout, using the 5dp
            // vertical padding above and below.
            viewHolder.itemView.setPadding(padding, verticalPadding, padding, verticalPadding);
            GenreHolder holder = (GenreHolder) viewHolder;
            holder.title.setTextColor(ThemeManager.getHeaderTextColor(context));

            // Stays null only when getString("thumbnailHQ") below throws. That null is what
            // triggers the imageUrl fallback in the second try block.
            String url1 = null;

            final ViewGroup.LayoutParams p = holder.thumbnail.getLayoutParams();
            final ImageView v = holder.thumbnail;
            final ImageView icon = holder.overlayIcon;
            icon.setColorFilter(Color.WHITE);

            p.width = itemWidth;
            p.height = itemHeight;
            holder.thumbnail.setLayoutParams(p);

            try {
                if (!item.isNull("subText")) {
                    holder.subtitle.setText(item.getString("subText"));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                holder.title.setText(item.getString("title"));
            } catch (Exception e) {
                holder.title.setText("");
            }
            try {
                url1 = item.getString("thumbnailHQ");
                ImageLoader.loadCroppedImage(context, url1, v, 4, context.getResources().getColor(R.color.transparent), 0, 10);
            } catch (Exception e) {
                ImageLoader.loadCroppedImage(context, "", v, 4, context.getResources().getColor(R.color.transparent), 0, 10);
            }
            // When thumbnailHQ was missing, an empty-URL load has already been started on the same
            // view, and this block then starts a second load for imageUrl. If imageUrl is missing
            // too, a second empty load is started.
            try {
                if (url1 == null) {
                    url1 = item.getString("imageUrl");
                    ImageLoader.loadCroppedImage(context, url1, v, 4, context.getResources().getColor(R.color.transparent), 0, 10);
                }
            } catch (Exception e) {
                ImageLoader.loadCroppedImage(context, "", v, 4, context.getResources().getColor(R.color.transparent), 0, 10);
            }
            // The overlay icon is tinted white above, but it is hidden on every genre bind.
            icon.setVisibility(View.GONE);

        } else if (viewHolder instanceof TextMessageHolder) {
            TextMessageHolder holder = (TextMessageHolder) viewHolder;
            TextView tv = holder.messageText;
            // optString with a fallback returns "" only when the key is absent, so the text view
            // is always given a string.
            String text = item.optString("title", "");
            tv.setText(text);

            tv.setTextColor(ThemeManager.getSubtitleColor(context));
        } else if (viewHolder instanceof TextHintHolder) {
            TextHintHolder hintHolder = (TextHintHolder) viewHolder;
            TextView tv = hintHolder.hintText;
            String text = item.optString("hint", "");
            tv.setText(text);

            tv.setTextColor(ThemeManager.getSubtitleColor(context));
        } else if (viewHolder instanceof ChampionPlaylistHolder) {
            ChampionPlaylistHolder container = (ChampionPlaylistHolder) viewHolder;
            ImageView iv_profile_photo = container.profilePhoto;
            TextView tv_owner_name = container.ownerName;
            TextView tv_playlist_name = container.playlistName;
            ImageView iv_vote_btn = container.voteButton;
            LinearLayout ll_ranking = container.rankingLayout;
            TextView tv_ranking = container.rankingText;
            ImageView iv_ranking = container.rankingIcon;
            TextView tv_vote_btn = container.voteText;

            // optString returns the fallback only for a missing key. An explicit JSON null comes
            // back as the text "null", which is why ownerThumbnail is compared against both "" and
            // "null" below.
            String ownerThumbnail = item.optString("ownerThumbnail", "");
            String ownerName = item.optString("ownerName", "");
            String playlistName = item.optString("name", "");
            String ownerId = item.optString("owner", "");

            boolean isOnPopularRanking = item.optBoolean("onPopularRanking", false);
            boolean isOnNewestRanking = item.optBoolean("isOnNewestRanking", false);
            boolean isOnMyBeat = item.optBoolean("isOnMyBeat", false);
            String playlistId = item.optString("id", "");
            // The "-1" default matches the -1 sentinel used later, so an item without a ranking
            // hides the ranking row when neither ranking flag is set.
            String ranking = item.optString("ranking", "-1");
            String cover = item.optString("cover", "");
            int itemCount = item.optInt("itemCount", 0);
            boolean isSubmitted = item.optBoolean("isSubmitted", false);

            ((MainPage) context).markPlaylistSeen(playlistId);

            // markPlaylistSeen, the profile image path and the more-button check all cast context
            // to MainPage, so ranked playlist rows throw ClassCastException in any other host.
            tv_owner_name.setText(ownerName);
            tv_playlist_name.setText(playlistName);
            tv_owner_name.setTextColor(ThemeManager.getHeaderTextColor(context));

            // On the user's own playlists (isOnMyBeat), the signed-in user's thumbnail from
            // MainPage is used instead of the item's ownerThumbnail. Otherwise the owner's
            // thumbnail is shown, or the default profile drawable when that value is empty or
            // "null".
            if (isOnMyBeat) {
                String url = ((MainPage) context).userThumbnail;
                int borderColor = context.getResources().getColor(R.color.transparent);
                ImageLoader.loadRoundedImage(context, url, iv_profile_photo, 40, borderColor, 0, 15);
            } else if (!ownerThumbnail.equals("") && !ownerThumbnail.equals("null")) {

                int borderColor = context.getResources().getColor(R.color.transparent);

                ImageLoader.loadRoundedImage(context, ownerThumbnail, iv_profile_photo, 40, borderColor, 0, 15);
            } else {
                int borderColor = context.getResources().getColor(R.color.transparent);
                ImageLoader.loadRoundedResourceImage(context, R.drawable.ic_user_profile_default, iv_profile_photo, 40, borderColor, 0, 15);
            }
            // Tapping the photo opens the owner's DJ page, unless the owner is the current user;
            // see createDjClickListener.
            iv_profile_photo.setOnClickListener(createDjClickListener(ownerId));

            if (isOnPopularRanking) {
                // popular
                ll_ranking.setVisibility(View.VISIBLE);
                // Popular and newest ranks show the raw ranking string beside an icon. The
                // transparent filter on the newest branch leaves that icon's own colors, and it
                // also replaces a red tint left on a recycled row.
                iv_ranking.setColorFilter(ContextCompat.getColor(context, R.color.badge_red));
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_fire, iv_ranking, 12);
                tv_ranking.setTextColor(ThemeManager.getHeaderTextColor(context));
                tv_ranking.setText(ranking);
            } else if (isOnNewestRanking) {
                // newest
                ll_ranking.setVisibility(View.VISIBLE);
                iv_ranking.setColorFilter(ContextCompat.getColor(context, R.color.transparent));
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_new, iv_ranking, 12);
                tv_ranking.setTextColor(ThemeManager.getHeaderTextColor(context));
                tv_ranking.setText(ranking);
            } else {
                // Reached only when neither flag is set. A ranking that is not an integer string
                // is treated as absent.
                int rankNumber;
                try {
                    rankNumber = Integer.parseInt(ranking);
                } catch (NumberFormatException e) {
                    rankNumber = -1;
                }
                if (rankNumber != -1) {
                    ll_ranking.setVisibility(View.VISIBLE);
                    iv_ranking.setColorFilter(ContextCompat.getColor(context, R.color.transparent));
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_crown, iv_ranking, 12);
                    tv_ranking.setTextColor(Color.BLUE);
                    // For example, ranking "7" with neither flag set shows the crown icon and
                    // "No.7" in blue.
                    String num = String.format(Locale.getDefault(), "No.%d", rankNumber);
                    tv_ranking.setText(num);
                } else {
                    ll_ranking.setVisibility(View.GONE);
                }
            }

            // The user's own playlists show either the text label (already submitted) or a submit
            // button (not yet submitted). Every other playlist shows a vote button whose icon
            // depends on the theme.
            if (isOnMyBeat) {
                if (isSubmitted) {
                    tv_vote_btn.setVisibility(View.VISIBLE);
                    tv_vote_btn.setTextColor(ThemeManager.getHeaderTextColor(context));
                    iv_vote_btn.setVisibility(View.GONE);
                    // The image view is recycled and may still hold a submit or vote listener from
                    // an earlier row, so it is cleared explicitly while the button is hidden.
                    iv_vote_btn.setOnClickListener(null);
                } else {
                    tv_vote_btn.setVisibility(View.GONE);
                    iv_vote_btn.setVisibility(View.VISIBLE);
                    iv_vote_btn.setColorFilter(ThemeManager.getHeaderTextColor(context));
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_submit_to_leaderboard, iv_vote_btn, 12);
                    // The lambda passed to submitPlaylistToLeaderboard calls showSubmittedState
                    // with both vote views, so this row can change without rebinding.
                    iv_vote_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MixerBoxUtils.submitPlaylistToLeaderboard(context, playlistId,
                                    () -> MixerBoxUtils.showSubmittedState(iv_vote_btn, tv_vote_btn));
                        }
                    });
                }
            } else {
                tv_vote_btn.setVisibility(View.GONE);
                iv_vote_btn.setVisibility(View.VISIBLE);
                int id;

                // 0 is the dark theme
                if (ThemeManager.getLightThemeFlag() == 0) {
                    id = R.drawable.vote_black;
                } else {
                    id = R.drawable.vote;
                }
                ImageLoader.loadImageNoPlaceholder(context, id, iv_vote_btn, 12);
                // Voting goes through createPlaylistClickListener, which rejects the user's own
                // playlists and asks for login when required.
                iv_vote_btn.setOnClickListener(createPlaylistClickListener(playlistId, playlistName));
            }

            ImageView iv_more = container.moreButton;

            // INVISIBLE rather than GONE keeps the button's space, so the row layout is the same
            // for own and others' playlists.
            if (ownerId.equals(((MainPage) context).userId) || isOnMyBeat) {
                iv_more.setVisibility(View.INVISIBLE);
            } else {
                iv_more.setVisibility(View.VISIBLE);
            }

            // The menu has a single entry with id 0, report violation. Choosing it opens the
            // report dialog with the owner id, the "leaderboard" source and the playlist id as
            // extra parameters.
            iv_more.setOnClickListener((View v) -> {
                ArrayList menuItems = new ArrayList<>();
                MixerBoxUtils.addMenuItem(menuItems, context.getResources().getString(R.string.report_violation), R.drawable.ic_report_violation_black, 0);

                DialogUtils.createMenuDialog(context, menuItems, which -> {
                    if (which == 0) {
                        JSONObject params = new JSONObject();
                        try {
                            params.put("playlistId", playlistId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ReportDialogs.showReportDialog(context, ownerId, "leaderboard", params);
                    }
                }, false).show();
            });


        } else if (viewHolder instanceof PodcastHolder) {
            PodcastHolder container = (PodcastHolder) viewHolder;
            // With verticalPadding at 5dp, podcast rows get 5dp above and 20dp below.
            container.rootView.setPadding(padding, verticalPadding, padding,  verticalPadding*4);

            TextView title = container.title;
            TextView subtitle = container.subtitle;
            ImageView thumbnail = container.thumbnail;
            TextView followButton = container.followButton;
            title.setTextColor(ThemeManager.getHeaderTextColor(context));

            try {
                if (!item.isNull("title"))
                    title.setText(item.getString("title"));
                // image_original_url takes precedence over image_url. With neither key, no load is
                // started, and the image view keeps whatever it showed before.
                if (!item.isNull("image_original_url"))
                    ImageLoader.loadCroppedImage(context, item.optString("image_original_url"), thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);
                else if (!item.isNull("image_url"))
                    ImageLoader.loadCroppedImage(context, item.optString("image_url"), thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);

                if (!item.isNull("publisher")) {
                    subtitle.setText(item.optString("publisher"));
                } else {
                    subtitle.setVisibility(View.GONE);
                }


                // The follow button is set up only when the item has an mbId and the context is
                // MainPage. It receives the show's id, title, publisher and image, with "from"
                // defaulting to "grid".
                if (!item.isNull("mbId")) {
                    String mbId = item.optString("mbId");
                    String catchImage = item.optString("image_url", "");
                    String author = item.optString("publisher", "");
                    String channelId = item.optString("id", "");
                    String channelTitle = item.optString("title", "");
                    String from = item.optString("from", "grid");

                    if (context instanceof MainPage) {
                        MixerBoxUtils.setupPodcastFollowButton(context, followButton, mbId, channelId, author, catchImage, channelTitle, from, "");
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


            subtitle.setVisibility(View.GONE);

            // The hint appears only when the item asks for it, the category hint has already been
            // shown, and this hint has not. The shown callback sets hasshowclickpodcasthint, so
            // later binds skip it.
            if (item.optBoolean("showHint", false) && Preferences.getBoolean(context, "hasshowpodcastcategoryhint", false) && !Preferences.getBoolean(context, "hasshowclickpodcasthint", false)) {
                // post runs the tooltip setup on the view's message queue after this bind returns,
                // rather than during binding.
                container.rootView.post(() -> {
                    Tooltip.Builder builder = new Tooltip.Builder(context);
                    builder.anchor(container.rootView, 0, 0, true);
                    builder.text("Check out the show!");
                    builder.showArrow = true;
                    builder.overlay = true;
                    builder.styleId(R.style.ToolTipAltStyle);

                    ClosePolicy c = new ClosePolicy((0 | 2 | 4) & ~8);

                    builder.closePolicy(c);
                    Tooltip tt = builder.create();
                    // The callback ignores the tooltip it receives. It only logs the event and
                    // stores the preference flag that the condition above checks.
                    tt.shownCallback = new Function1() {
                        @Override
                        public Object invoke(Object o) {
                            Tooltip t = (Tooltip) o;
                            MixerBoxUtils.logEvent(context, "showClickShowHint", null);
                            Preferences.putBoolean(context, "hasshowclickpodcasthint", true);
                            return null;
                        }
                    };
                    tt.show(container.rootView, Tooltip.Gravity.BOTTOM, false);
                });
            }


        } else if (viewHolder instanceof WebChannelHolder) {
            WebChannelHolder container = (WebChannelHolder) viewHolder;

            View v = container.itemView;
            TextView title = container.title;
            TextView subtitle = container.subtitle;
            TextView subscript = container.subscript;
            ImageView thumbnail = container.thumbnail;
            RelativeLayout thumbnailContainer = container.thumbnailContainer;

            title.setTextColor(ThemeManager.getHeaderTextColor(context));

            // Both the thumbnail container and the whole item view take the column width, so web
            // channel cells match the other grid columns.
            final ViewGroup.LayoutParams p = thumbnailContainer.getLayoutParams();
            p.height = itemHeight;
            p.width = itemWidth;
            thumbnailContainer.setLayoutParams(p);

            // This cast assumes the RecyclerView uses a GridLayoutManager. Under another layout
            // manager the item's params are of a different class and the cast throws.
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) v.getLayoutParams();

            lp.width = itemWidth;
            v.setLayoutParams(lp);

            try {
                if (!item.isNull("mainTitle"))
                    title.setText(item.getString("mainTitle"));

                // thumbnailHQ takes precedence over thumbnail. With neither key, no load is
                // started.
                if (!item.isNull("thumbnailHQ"))
                    ImageLoader.loadCroppedImage(context, item.optString("thumbnailHQ"), thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);
                else if (!item.isNull("thumbnail"))
                    ImageLoader.loadCroppedImage(context, item.optString("thumbnail"), thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 11);

                // The subtitle is shown only when subTitle is present, not null and non-empty; an
                // empty string hides it just like a missing key.
                if (!item.isNull("subTitle")) {
                    String text = item.optString("subTitle");

                    if (!TextUtils.isEmpty(text)) {
                        subtitle.setVisibility(View.VISIBLE);
                        subtitle.setText(text);
                    } else
                        subtitle.setVisibility(View.GONE);
                } else
                    subtitle.setVisibility(View.GONE);

                // A missing subscript hides the view, and a present one shows it again.
                if (!item.isNull("subscript")) {
                    subscript.setText(item.optString("subscript"));
                    subscript.setVisibility(View.VISIBLE);
                } else
                    subscript.setVisibility(View.GONE);

                // Replaces any padding on the item view with 10dp at the bottom only.
                v.setPadding(0,0,0, ViewUtils.dpToPixel(context, 10));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else if (viewHolder instanceof RadioStationHolder) {
            RadioStationHolder holder = (RadioStationHolder) viewHolder;
            holder.rootView.setPadding(0,0,0, ViewUtils.dpToPixel(context, 10));

            // Radio rows reuse the podcast layout, so the follow button template it contains is
            // looked up by id and hidden.
            View followButton = holder.rootView.findViewById(R.id.podcast_follow_btn_template);
            followButton.setVisibility(View.GONE);

            TextView title = holder.title;
            title.setTextColor(ThemeManager.getSubtitleColor(context));

            final ImageView v = holder.thumbnail;
            final ViewGroup.LayoutParams p = v.getLayoutParams();
            p.height = p.width = itemWidth;
            v.setLayoutParams(p);

            try {
                if (!item.isNull("subText")) {
                    holder.subtitle.setText(item.getString("subText"));
                    holder.subtitle.setVisibility(View.VISIBLE);
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                title.setText(item.getString("title"));

                // The title's height switches to wrap content with at most two lines, so long
                // station names wrap instead of being cut to the layout's fixed height.
                final ViewGroup.LayoutParams titleParams = title.getLayoutParams();
                titleParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                title.setLayoutParams(titleParams);
                title.setMaxLines(2);

            } catch (Exception e) {
                title.setText("");
            }
            try {
                // Radio rows read "thumbnail" rather than "thumbnailHQ". A missing key loads an
                // empty URL with the blue border.
                String url = item.getString("thumbnail");
                ImageLoader.loadCroppedImage(context, url, v, 4, ContextCompat.getColor(context, R.color.blue), 0, 4);
            } catch (Exception e) {
                ImageLoader.loadCroppedImage(context, "", v, 4, ContextCompat.getColor(context, R.color.blue), 0, 4);
            }
        }

        else if (viewHolder instanceof CommentFieldHolder) {
            Context c = context;


            // The comment field needs MainPage for the current user's thumbnail and id. In any
            // other context the row is left unbound.
            if (!(c instanceof MainPage))
                return;


            MainPage page = (MainPage) c;

            String userThumbnail = page.userThumbnail;
            // The item's commentId is the id of the object being commented on; postComment sends
            // it as objectId. isMeTopFans is passed on as the membership flag of the new comment's
            // operator.
            String objectId = item.optString("commentId");
            boolean membership = item.optBoolean("isMeTopFans");
            CommentFieldHolder holder = (CommentFieldHolder) viewHolder;


            if(!TextUtils.isEmpty(userThumbnail))
                ImageLoader.loadCroppedImage(page, userThumbnail, holder.userThumbnail, 35, page.getResources().getColor(R.color.transparent), 0, 14);
            else {
                ImageLoader.loadRoundedResourceImage(page, R.drawable.ic_user_profile_default, holder.userThumbnail, 35, page.getResources().getColor(R.color.transparent), 0, 14);
            }

            holder.editText.addTextChangedListener(createCommentTextWatcher(holder));

            // The listener reads the text at tap time. postComment trims it and does nothing when
            // the result is empty.
            holder.sendButton.setOnClickListener(v -> {
                CommentFieldHolder fieldHolder = (CommentFieldHolder) viewHolder;
                postComment(fieldHolder.editText.getText().toString(), objectId, membership, page, fieldHolder);
            });
            holder.editText.setShowSoftInputOnFocus(true);
            // Sets the initial enabled state, since the text watcher only reacts to later edits.
            updateSendButtonState(holder);

            if (ThemeManager.isDarkTheme()) {
                holder.textContainer.setBackgroundResource(R.drawable.bg_circled_dark_gray);
            }

            holder.editText.setTextColor(ThemeManager.getSubtitleColor(page));


        }
        else if (viewHolder instanceof SocialCommentHolder) {
            // reaction.like is the total like count shown beside the button, defaulting to 0.
            // isLike is true only when myReactionMode is exactly "like".
            String commentId = item.optString("commentId");
            JSONObject reaction = item.has("reaction") ? item.optJSONObject("reaction") : null;
            int myLikeCount = reaction == null ? 0 : reaction.optInt("like", 0);
            boolean isLike = item.has("myReactionMode") && item.optString("myReactionMode").equals("like");

            String message = item.isNull("message") ? "" : item.optString("message");
            // createdAt is stored in seconds and converted to milliseconds for DateUtils. A
            // missing value gives 0.
            long createdAt = item.optLong("createdAt") * 1000;

            // Membership is decided by the key's presence, whatever its value. It switches the row
            // to the blue bubble, black text, gray timestamp and visible badge.
            boolean isMembership = item.has("membership");

            JSONObject operatorJson = item.optJSONObject("operator");
            ArtistInfo operator = operatorJson != null ? new ArtistInfo(operatorJson) : null;
            // Without an operator the default profile image is used, and the name span below is
            // empty.
            String url = operator != null ? operator.getThumbnail() : "";

            // An empty or missing operator thumbnail falls back to the default profile drawable,
            // so a recycled row never keeps another user's picture.
            if (!TextUtils.isEmpty(url)) {
                ImageLoader.loadCroppedImage(context, url, ((SocialCommentHolder) viewHolder).userThumbnail, 20, context.getResources().getColor(R.color.transparent), 0, 14);
            }
            else {
                ImageLoader.loadRoundedResourceImage(context, R.drawable.ic_user_profile_default, ((SocialCommentHolder) viewHolder).userThumbnail, 20, context.getResources().getColor(R.color.transparent), 0, 14);
            }

            ((SocialCommentHolder) viewHolder).userThumbnail.setOnClickListener((v) -> {
                openSocialUser(operator, "userThumbnail");
            });

            if (isMembership) {
                ((SocialCommentHolder) viewHolder).messageContainer.setBackgroundResource(R.drawable.bg_circled_soical_comment_top_fans_blue);
                ((SocialCommentHolder) viewHolder).likeCountContainer.setBackgroundResource(R.drawable.bg_circled_soical_comment_top_fans_blue);
                AppUtils.setTextViewColor(context, R.color.black, ((SocialCommentHolder) viewHolder).likeCountText);
            }
            else if (ThemeManager.isDarkTheme()) {
                ((SocialCommentHolder) viewHolder).messageContainer.setBackgroundResource(R.drawable.bg_circled_dark_gray);
                ((SocialCommentHolder) viewHolder).likeCountContainer.setBackgroundResource(R.drawable.bg_circled_dark_gray);
                ((SocialCommentHolder) viewHolder).likeCountText.setTextColor(ThemeManager.getSubtitleColor(context));
            }
            else {
                ((SocialCommentHolder) viewHolder).messageContainer.setBackgroundResource(R.drawable.bg_circled_light_gray);
                ((SocialCommentHolder) viewHolder).likeCountContainer.setBackgroundResource(R.drawable.bg_circled_light_gray);
                AppUtils.setTextViewColor(context, R.color.divider_gray, ((SocialCommentHolder) viewHolder).likeCountText);
            }



            // create a SpannableString and make the user name clickable
            final ArtistInfo authorCopy = operator;

            // Without an operator object the name span is empty.
            SpannableString ss = new SpannableString(operator != null ? operator.getName() : "");

            // The span covers the whole name, so any tap on it calls openSocialUser with source
            // "text". updateDrawState draws the name bold.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View textView) {
                    // handle the click event on the user name
                    openSocialUser(authorCopy, "text");
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false); // remove the underline
                    ds.setFakeBoldText(true);
                }
            };

            // The LinkMovementMethod set on userName below is what lets the TextView pass taps to
            // this span.
            ss.setSpan(clickableSpan, 0, ss.length(), 17);


            // set the content of the views
            ((SocialCommentHolder) viewHolder).userName.setText(ss);
            ((SocialCommentHolder) viewHolder).userName.setTextColor(isMembership ? context.getResources().getColor(R.color.black) : ThemeManager.getSubtitleColor(context));
            ((SocialCommentHolder) viewHolder).userName.setMovementMethod(LinkMovementMethod.getInstance());
            ((SocialCommentHolder) viewHolder).messageText.setText(message);
            ((SocialCommentHolder) viewHolder).messageText.setTextColor(isMembership ? context.getResources().getColor(R.color.black) : ThemeManager.getSubtitleColor(context));

            // Relative time is measured against the clock at bind time with second granularity, so
            // it only changes when the row is bound again. For example, a createdAt 90 seconds
            // earlier reads as one minute ago in the device language.
            CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(createdAt, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
            ((SocialCommentHolder) viewHolder).timestamp.setText(relativeTime);

            if (isMembership)
                AppUtils.setTextViewColor(context, R.color.text_gray, ((SocialCommentHolder) viewHolder).timestamp);
            else if (ThemeManager.isDarkTheme()) {
                AppUtils.setTextViewColor(context, R.color.rank_gray, ((SocialCommentHolder) viewHolder).timestamp);
            }
            else
                AppUtils.setTextViewColor(context, R.color.gray, ((SocialCommentHolder) viewHolder).timestamp);

            ((SocialCommentHolder) viewHolder).replyButton.setVisibility(View.GONE);
            ((SocialCommentHolder) viewHolder).replyList.setVisibility(View.GONE);


            ((SocialCommentHolder) viewHolder).userBadge.setVisibility(isMembership ? View.VISIBLE : View.GONE);

            // bindCommentActions wires the like button and count container from the liked flag and
            // count computed above.
            bindCommentActions(isLike, (SocialCommentHolder) viewHolder, commentId, myLikeCount, item);

        }
    }



    /**
     * Finds the item through the index stored in the tag by onBindViewHolder. Podcasts log their
     * id, title, publisher and category before the action runs. Every other type goes straight to
     * handleJsonAction.
     */
    @Override
    public void onClick(View v) {
        int position = (int) v.getTag();
        final JSONObject data = items.get(position);
        if (data.optString("type","").equals("mixerbox_champion_playlist")) {
            try {
                // The item is copied through its JSON text before being retyped as "playlist". The
                // stored item keeps type "mixerbox_champion_playlist", so its row stays view type
                // 5. Any exception here is ignored and the tap does nothing.
                JSONObject obj = new JSONObject(data.toString());
                obj.putOpt("type", "playlist");

                DialogUtils.handleJsonAction(context, obj, null, null, null);
            } catch (Exception e) {
            }
        }
        else if (data.optString("type", "").equals("podcast")) {
            JSONObject params = new JSONObject();
            try {
                // The same id is sent as both podcast_id and mbId.
                params.put("podcast_id", data.optString("id"));
                params.put("mbId", data.optString("id"));
                params.put("itunes_id", data.optString("itunes_id"));
                params.put("title", data.optString("title"));

                // Recommended podcasts log category "recommendation" instead of their own
                // category.
                if (data.optBoolean("isRecommendation", false)) {
                    params.put("category", "recommendation");
                }
                else
                    params.put("category", data.optString("category"));

                params.put("publisher", data.optString("publisher"));


            } catch (Exception e) {
                e.printStackTrace();
            }

            MixerBoxUtils.logEvent(context, "clickDiscoverPodcast", params);


            DialogUtils.handleJsonAction(context, data, null, null, null);
        }
        else {
            DialogUtils.handleJsonAction(context, data, null, null, null);

            if (data.optString("type", "").equals("podcast")) {
                JSONObject params = new JSONObject();

                try {
                    params.put("podcast_id", data.optString("show_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MixerBoxUtils.logEvent(context, "ClickPodcastFromTab", params);
            }
        }
    }

    /**
     * Counts each item once; onBindViewHolder's modulo mapping therefore never wraps.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A missing "type" makes getString throw, and both that case and unrecognized strings return
     * 0, the empty row. Every number here must match a branch in onCreateViewHolder; "button" maps
     * to 13, which shares the genre layout.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            String type = items.get(position).getString("type");
            if (type.equals("music"))
                return 3;
            else if (type.equals("playlist"))
                return 1;
            else if (type.equals("dj"))
                return 2;
            else if (type.equals("genre"))
                return 4;
            else if (type.equals("mixerbox_champion_playlist"))
                return 5;
            else if (type.equals("text_message"))
                return 6;
            else if (type.equals("text_hint"))
                return 8;
            else if (type.equals("podcast"))
                return 7;
            else if (type.equals("webChannel"))
                return 9;
            else if (type.equals("radio_station"))
                return 10;
            else if (type.equals("comment_field"))
                return 11;
            else if (type.equals("socialFeedComment"))
                return 12;
            else if (type.equals("button"))
                return 13;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Views of a DJ row, looked up once when the row is inflated so each bind reuses them.
     */
    public static class DjHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public ImageView thumbnail;
        public TextView title;
        public TextView subtitle;

        public DjHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.root);
            thumbnail = v.findViewById(R.id.iv);
            title = v.findViewById(R.id.tv_title);
            subtitle = v.findViewById(R.id.tv_subtitle);
        }

    }

    /**
     * Views of a playlist row; thumbnailOverlay is shown only for items whose autoPlay is true.
     */
    public static class PlaylistHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public ImageView thumbnail;
        public TextView title;
        public TextView subtitle;
        public RelativeLayout thumbnailOverlay;

        public PlaylistHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.root);
            thumbnail = v.findViewById(R.id.iv);
            title = v.findViewById(R.id.tv_title);
            subtitle = v.findViewById(R.id.tv_subtitle);
            thumbnailOverlay = v.findViewById(R.id.thumbnail_overlay);
        }
    }

    /**
     * rootView is the item view itself, which onBindViewHolder pads and tags.
     */
    public static class VideoHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView time;
        public TextView title;
        public ImageView overlayIcon;
        public TextView subtitle;

        public VideoHolder(View v) {
            super(v);
            rootView = v;
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            time = v.findViewById(R.id.tv_time);
            title = v.findViewById(R.id.tv_video_name);
            overlayIcon = v.findViewById(R.id.thumbnail_overlay_icon);
            subtitle = v.findViewById(R.id.tv_subtitle);
        }

    }

    /**
     * Also serves "button" items (view type 13), which bind through the same genre branch.
     */
    public static class GenreHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public TextView title;
        public ImageView overlayIcon;
        public TextView subtitle;

        public GenreHolder(View v) {
            super(v);
            rootView = v;
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            title = v.findViewById(R.id.tv_video_name);
            overlayIcon = v.findViewById(R.id.thumbnail_overlay_icon);
            subtitle = v.findViewById(R.id.tv_subText);
        }

    }

    /**
     * Views of a ranked playlist row. voteText and voteButton take turns depending on submission
     * state, and moreButton opens the report menu.
     */
    public static class ChampionPlaylistHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView profilePhoto;
        public TextView ownerName;
        public TextView playlistName;
        public ImageView moreButton;
        public ImageView voteButton;
        public LinearLayout rankingLayout;
        public TextView rankingText;
        public ImageView rankingIcon;
        public TextView voteText;

        public ChampionPlaylistHolder(View v) {
            super(v);
            rootView = v;
            profilePhoto = v.findViewById(R.id.iv_profile_photo);
            ownerName = v.findViewById(R.id.tv_owner_name);
            playlistName = v.findViewById(R.id.tv_playlist_name);
            voteButton = v.findViewById(R.id.iv_vote_btn);
            rankingLayout = v.findViewById(R.id.ll_ranking);
            rankingText = v.findViewById(R.id.tv_ranking);
            rankingIcon = v.findViewById(R.id.iv_ranking);
            voteText = v.findViewById(R.id.tv_vote_btn);
            moreButton = v.findViewById(R.id.iv_more);
        }

    }

    /**
     * Shows the item's "title" text.
     */
    public static class TextMessageHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView messageText;

        public TextMessageHolder(View v) {
            super(v);
            rootView = v;
            messageText = v.findViewById(R.id.tv_text);
        }

    }

    /**
     * Shows the item's "hint" text in a view with the same id as the text message row.
     */
    public static class TextHintHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView hintText;

        public TextHintHolder(View v) {
            super(v);
            rootView = v;
            hintText = v.findViewById(R.id.tv_text);
        }

    }

    /**
     * Holder for view type 0 and unknown types. Binding only sets its tag, because no branch of
     * onBindViewHolder matches it.
     */
    public static class EmptyHolder extends RecyclerView.ViewHolder {

        public EmptyHolder(View v) {
            super(v);

        }
    }

    /**
     * followButton is only configured for items with an mbId hosted in MainPage.
     */
    public static class PodcastHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageView thumbnail;
        public TextView subtitle;
        public TextView followButton;
        public View rootView;

        public PodcastHolder(View v) {
            super(v);
            title = v.findViewById(R.id.tv_video_name);
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            subtitle = v.findViewById(R.id.tv_subText);
            followButton = v.findViewById(R.id.podcast_follow_btn);
            rootView = v;

        }
    }

    /**
     * thumbnailContainer, not the image itself, is resized to the column size during binding.
     */
    public static class WebChannelHolder extends RecyclerView.ViewHolder {
        public LinearLayout rootLayout;
        public RelativeLayout thumbnailContainer;
        public ImageView thumbnail;
        public TextView title;
        public TextView subscript;
        public TextView subtitle;

        public WebChannelHolder(View v) {
            super(v);
            rootLayout = v.findViewById(R.id.root);
            thumbnailContainer = v.findViewById(R.id.iv_container);
            thumbnail = v.findViewById(R.id.iv);
            subscript = v.findViewById(R.id.tv_subscript);
            title = v.findViewById(R.id.tv_title);
            subtitle = v.findViewById(R.id.tv_subtitle);
        }
    }

    /**
     * Binds the podcast layout without a follow button field; onBindViewHolder hides that layout's
     * follow template by id.
     */
    public static class RadioStationHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public View rootView;
        public TextView subtitle;

        public RadioStationHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.iv_thumbnail);
            title = v.findViewById(R.id.tv_video_name);
            subtitle = v.findViewById(R.id.tv_subText);
            rootView = v;

        }
    }

    /**
     * replyButton and replyList are always hidden by onBindViewHolder. likeButton's tag holds the
     * liked flag that LikeClickListener reads.
     */
    public static class SocialCommentHolder extends RecyclerView.ViewHolder {
        public ImageView userThumbnail;
        public TextView userName;
        public TextView timestamp;
        public View userBadge;
        public TextView messageText;
        public TextView replyButton;
        public TextView likeButton, likeCountText;
        public View likeCountContainer;
        public RecyclerView replyList;
        public View rootView;
        public View messageContainer;

        public SocialCommentHolder(View v) {
            super(v);
            rootView = v;
            userThumbnail = v.findViewById(R.id.user_thumbnail);
            userName = v.findViewById(R.id.user_name);
            timestamp = v.findViewById(R.id.timestamp);
            userBadge = v.findViewById(R.id.user_badge);
            messageText = v.findViewById(app.draritra.R.id.message);
            messageContainer = v.findViewById(R.id.message_container);
            replyButton = v.findViewById(R.id.reply);
            replyList = v.findViewById(R.id.reply_view);
            likeButton = v.findViewById(R.id.tv_like);
            likeCountText = v.findViewById(R.id.tv_like_cnt);
            likeCountContainer = v.findViewById(R.id.like_cnt_container);
        }
    }

    /**
     * sendButton and sendingProgress swap visibility while postComment's request is in flight.
     */
    public static class CommentFieldHolder extends RecyclerView.ViewHolder {
        public ImageView userThumbnail;
        public EditText editText;
        public ProgressBar sendingProgress;
        public ImageView sendButton;
        public View rootView, textContainer;

        public CommentFieldHolder(View v) {
            super(v);
            rootView = v;
            userThumbnail = v.findViewById(R.id.comment_field_user_thumbnail);
            sendingProgress = v.findViewById(R.id.comment_field_sending_progress_bar);
            editText = v.findViewById(R.id.comment_field_edit_text);
            sendButton = v.findViewById(R.id.comment_field_send_button);
            textContainer = v.findViewById(R.id.comment_field_text_container);

        }
    }

    /**
     * Only afterTextChanged acts, re-checking the send button after every edit.
     */
    public final TextWatcher createCommentTextWatcher(CommentFieldHolder holder) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSendButtonState(holder);
            }
        };
    }

    /**
     * A null operator opens nothing; context must be MainPage. The profile opened depends on
     * whether the id is the current user's and on isArtist.
     */
    public final void openSocialUser(ArtistInfo operator, String from) {
        if (operator == null) return;
        // The click is logged with its source and target before navigation, including when the
        // target is the current user.
        JSONObject params = new JSONObject();
        try {
            params.put("clickFrom", from);
            params.put("djId", operator.id);
            params.put("djIsArtist", operator.isArtist);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(context, "SocialCommentClickUser", params);
        if (operator.id.equals(((MainPage) context).userId)) {
            ((MainPage) context).openMyProfile();
        }
        else {
            // Artists open a "dj" page that is then reloaded; other users open a user profile by
            // id.
            if (operator.isArtist) {
                ((MainPage) context).openVectorPage(operator.id, "dj", 0, operator.name).reload();
            }
            else {
                ((MainPage) context).openUserProfile(operator.id);
            }
        }
    }

    /**
     * Whitespace-only text counts as empty. For example, "  " disables the button at half opacity,
     * while " hi " enables it at full opacity.
     */
    public final void updateSendButtonState(CommentFieldHolder holder) {
        if (TextUtils.isEmpty(holder.editText.getText().toString().trim())) {
            holder.sendButton.setEnabled(false);
            holder.sendButton.setAlpha(0.5f);
        } else {
            holder.sendButton.setEnabled(true);
            holder.sendButton.setAlpha(1f);
        }
    }

    /**
     * Sends a comment for objectId and, on success, inserts the returned comment at the top of
     * this list. Empty input (after trimming) or a missing objectId returns before any view or
     * network change. The send button is swapped for a progress bar until either callback restores
     * it.
     */
    public final void postComment(String message, String objectId, boolean isMembership, MainPage page, CommentFieldHolder holder) {
        message = message.trim();

        if (TextUtils.isEmpty(objectId) || TextUtils.isEmpty(message))
            return;

        holder.sendButton.setVisibility(View.INVISIBLE);
        holder.sendingProgress.setVisibility(View.VISIBLE);

        // Builds the endpoint by appending &action=comment, the object id and &type=comment to the
        // SocialFeed API URL.
        String url = String.format("%s&action=comment&objectId=%s&type=comment", ApiClient.getApiUrl(page, "SocialFeed"), objectId);
        JSONObject params = new JSONObject();

        try {
            params.put("message", message);
            params.put("messageLength", message.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // message was reassigned by trim above, so a copy is needed for the anonymous callback to
        // capture it.
        String finalMessage = message;
        ApiClient.postJson(url, params, new NetworkResponseCallback(page, true, false) {
            @Override
            public void handleSuccess(String response, Response request, Request info) {
                super.handleSuccess(response, request, info);

                // Clears the input, hides the keyboard and drops focus. If the comments fragment
                // is attached, it also bumps that fragment's count for this object. Any exception
                // in this UI step is ignored.
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            holder.editText.setText("");
                            InputMethodManager imm = (InputMethodManager)
                                    page.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(holder.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            }
                            holder.editText.clearFocus();

                            if (page.episodeCommentsFragment != null && page.episodeCommentsFragment.isAdded()) {
                                page.episodeCommentsFragment.incrementReactionCount(objectId);
                            }
                        } catch (Exception e) {
                        }
                    }
                });
                String episodeId = null;
                try {
                    // The operator is built from MainPage's current-user fields and attached to
                    // the returned comment, so the new row shows the user's own name and thumbnail
                    // and opens their profile.
                    JSONObject operator = new JSONObject();
                    operator.put("id", page.userId);
                    operator.put("name", page.userName);
                    operator.put("thumbnail", page.userThumbnail);
                    operator.put("isArtist", false);

                    if (isMembership) {
                        operator.put("membership", "{}");
                    }


                    // The response must contain a socialFeed object with commentId and objectId.
                    // If either is missing, JSONException skips the insert and the log, and
                    // episodeId stays null.
                    JSONObject potentialComment = new JSONObject(response);
                    JSONObject comment = potentialComment.getJSONObject("socialFeed");
                    String commentId = comment.getString("commentId");
                    episodeId = comment.getString("objectId");
                    comment.put("type", "socialFeedComment");
                    comment.put("operator", operator);

                    // The comment is tagged socialFeedComment so getItemViewType gives it type 12.
                    // It is inserted at index 0, and notifyDataSetChanged rebinds every row,
                    // because all stored indices after it have shifted.
                    postToHandler(() -> {
                        FeedAdapter.this.items.add(0, comment);
                        FeedAdapter.this.notifyDataSetChanged();
                    });


                    JSONObject params = new JSONObject();

                    try {
                        params.put("comment", finalMessage);
                        params.put("messageLength", finalMessage.length());
                        params.put("commentId", commentId);
                        params.put("isReply", true);

                        MixerBoxUtils.logEvent(page, "CommentEpisodeFeed", params);
                    } catch (Exception e) {
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String finalObjectId = episodeId;
                // Restores the send button whether or not the response parsed.
                postToHandler(() -> {
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.sendingProgress.setVisibility(View.INVISIBLE);
                });

                // Posted on EventBus after success even when parsing failed, in which case postId
                // is null.
                BusEvent event = new BusEvent(13);
                event.postId = finalObjectId;
                EventBus.getDefault().post(event);

            }

            @Override
            public void handleFailure(String response, Response request, Throwable throwable) {
                super.handleFailure(response, request, throwable);

                // On failure the input text is kept, a retry toast is shown and the send button
                // comes back.
                postToHandler(() -> {
                    ViewUtils.showToast(page, page.getString(R.string.try_again_later), Toast.LENGTH_LONG);
                    holder.sendButton.setVisibility(View.VISIBLE);
                    holder.sendingProgress.setVisibility(View.INVISIBLE);
                });
            }
        });
    }

    public final View.OnClickListener createDjClickListener(String id) {
        return (v) -> {
            // Tapping the current user's own photo does nothing. Other owners open as non-artist
            // DJ pages through handleJsonAction, with ref set to their id.
            if (!id.equals(((MainPage) context).userId)) {
                try {
                    JSONObject playlist = new JSONObject();
                    playlist.put("type", "dj");
                    playlist.put("isArtist", false);
                    playlist.put("ref", id);
                    MixerBoxUtils.logEvent(context, "clickDJFromMixerBoxChampion", null);

                    DialogUtils.handleJsonAction(context, playlist, null, null, null);

                } catch (Exception e) {}
            }

        };
    }

    public final View.OnClickListener createPlaylistClickListener(String id, String name) {
        return (v) -> {
            // Playlists found in the user's own playlist ids cannot be voted on; a toast explains
            // this and nothing else happens.
            if (((MainPage) context).playlistData.playlistIds.contains(id)) {
                Toast.makeText(context, context.getResources().getString(R.string.cannot_vote_own_playlist), Toast.LENGTH_SHORT).show();
                return;
            }

            if (MixerBoxUtils.isLoginRequired(context)) {
                MixerBoxUtils.showLoginRequired(context);
            } else {
                Dialog dialog = DialogUtils.createVoteDialog(context, id, name);
                // Skips showing the dialog when the activity is already finishing.
                if (!((Activity) context).isFinishing())
                    dialog.show();
            }
        };
    }

    /**
     * counter is the single mutable like count for this row, shared by reference with
     * LikeClickListener and, through it, with the failure callbacks. For example, with 2 likes and
     * not liked, a tap makes counter 3 and sets the tag to true. If that like request then fails,
     * UnlikeDecrementTask brings it back to 2.
     */
    public final void bindCommentActions(boolean isLike, SocialCommentHolder holder, String commentId, int likeCount, JSONObject comment) {
        if (isLike) {
            AppUtils.setTextViewString(context, R.string.podcast_comment_liked, holder.likeButton);
        }
        else {
            AppUtils.setTextViewString(context, R.string.podcast_comment_like, holder.likeButton);
        }
        // LikeClickListener unboxes this tag as a boolean, so it is set on every bind before any
        // tap can happen.
        holder.likeButton.setTag(isLike);

        int[] counter = new int[]{likeCount};

        holder.likeButton.setOnClickListener(new LikeClickListener(this, counter, holder, commentId, comment));

        if (likeCount > 0) {
            holder.likeCountContainer.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(counter[0] + "");

            // Opens the list of reactions for this comment and logs the event. Any failure is sent
            // to ErrorReporter instead of crashing the tap.
            holder.likeCountContainer.setOnClickListener((v) -> {
                try {
                    ReactionListDialog dialog = new ReactionListDialog(context, commentId);
                    dialog.show();

                    JSONObject params = new JSONObject();
                    params.put("commendId", commentId);
                    MixerBoxUtils.logEvent(context, "OpenReplyLikeList", params);
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            });
        }
        else {
            holder.likeCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the label and the tag together, so the next tap reads the state that is shown. Counts
     * of zero or below hide the count container.
     */
    public static void updateLikeUi(FeedAdapter adapter, boolean isAddLike, SocialCommentHolder holder, int likeCount) {
        if (!isAddLike) {
            AppUtils.setTextViewString(adapter.context, R.string.podcast_comment_like, holder.likeButton);
            holder.likeButton.setTag(false);
        }
        else {
            AppUtils.setTextViewString(adapter.context, R.string.podcast_comment_liked, holder.likeButton);
            holder.likeButton.setTag(true);
        }

        if (likeCount > 0) {
            holder.likeCountContainer.setVisibility(View.VISIBLE);
            holder.likeCountText.setText(likeCount + "");
        } else {
            holder.likeCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Copies only the keys the comment actually has into the event parameters, then logs a like or
     * unlike event. Any exception is ignored.
     */
    public static void sendLikeEvent(FeedAdapter adapter, JSONObject comment, boolean isLike) {
        JSONObject params = new JSONObject();
        try {
            if (comment.has("commentId"))
                params.put("commentId", comment.optString("commentId", ""));

            if (comment.has("mbId"))
                params.put("mbId", comment.optString("mbId", ""));

            if (comment.has("guid"))
                params.put("guid", comment.optString("guid", ""));

            if (isLike) {
                MixerBoxUtils.logEvent(adapter.context, "likeComment", params);
            } else {
                MixerBoxUtils.logEvent(adapter.context, "unlikeComment", params);
            }

        }
        catch (Exception e) {

        }
    }
}
