/*
 * Turns one song's JSON record into a list row, reading its fields once in the constructor and
 * then binding them to a reused listitem_song view in createView. The row shows the title, the
 * artist (an alias first), the duration, a rank badge, a thumbnail or play icon, and one action
 * button. That button's role depends on hideButton, showCheckbox, showHeart, source,
 * isOwnedPlaylist and hasCustomAddAction. setPlayingIndicator then checks MainPage's player state
 * and marks the row as playing, loading or paused when this exact occurrence is the one playing.
 * The context must be a MainPage, since most methods cast it to one.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

/**
 * A list row for one song; public flags set after construction (selected, showCheckbox,
 * isOwnedPlaylist, setPlaylistInfo and so on) take effect on the next createView call.
 */
public class SongRowItem implements ContainerItem {
    /**
     * The record this row was built from; toJson returns it and toSongItem builds a new SongItem
     * from it on each call.
     */
    public JSONObject json;
    public Context context;
    // 1 = YouTube, 2 = MP3
    public int source;
    public String title = "";
    public String type;
    public String duration = "";
    public String artistKey = "";
    public String songId = "";
    public String youtubeId = "";
    public String artistName = "";
    /**
     * When true, the action button becomes a more-menu button that hands this row to moreListener,
     * for both sources.
     */
    public boolean isOwnedPlaylist = false;

    public String thumbnailUrl = "";
    /**
     * Read only while showCheckbox is set and hideButton is not: 1 shows a check mark on checked
     * rows and hides the button on the others, 2 shows a checked or unchecked box on every row;
     * other values leave the button as the reused view had it, apart from clickability.
     */
    public int displayMode;
    public boolean showThumbnail = false;
    /**
     * When false, the row's mask is shown and the title and time drop to 0.3 alpha.
     */
    public boolean enabled = true;
    public boolean checked = false;
    public boolean showCheckbox = false;
    /**
     * Takes priority over showCheckbox and showHeart in createView.
     */
    public boolean hideButton = false;
    public boolean showHeart = false;
    /**
     * Uses two sentinels: 99999 marks a new entry and -99999 means no rank; the constructor always
     * replaces this default.
     */
    public int rank = 99999;
    /**
     * Background color used instead of the theme selector while selected is true.
     */
    public int highlightColor;
    /**
     * Filled from the record's "pbl" array, in order, one string per element.
     */
    public ArrayList<String> playlistIds;
    public String playlistId;
    /**
     * Called with this row when the more button is tapped; a null listener makes the tap do
     * nothing.
     */
    public ItemClickListener moreListener = null;
    /**
     * Set only through setPlaylistInfo; switches the YouTube add button from the add-to-playlist
     * chooser to adding straight into playlistId.
     */
    public boolean hasCustomAddAction = false;

    /**
     * When true, the custom add action sends a copy of the song whose first SongItem argument is
     * "" rather than the song itself.
     */
    public boolean useBlankId = false;
    // the song's place in its list (the row's "musicIndex", else the position it was made at)
    public int musicIndex;

    public boolean selected = false;
    /**
     * When true, the title keeps its layout color and the dark-theme icon tint is skipped.
     */
    public boolean noTheme = false;

    /**
     * Delegates with showThumb set to true, so the thumbnail shows whenever a URL can be derived.
     */
    public SongRowItem(Context context, JSONObject json, int musicIndex, int dbIndex) {
        this(context, json, musicIndex, true);
    }

    /**
     * Each field is read in its own try block, so a missing or mistyped key leaves only that field
     * at its default ("" for strings) and never aborts construction.
     */
    public SongRowItem(Context context, JSONObject json, int musicIndex, boolean showThumb) {
        this.json = json;
        this.context = context;
        this.musicIndex = musicIndex;
        this.showThumbnail = showThumb;
        this.playlistIds = new ArrayList<>();
        // optJSONArray gives null when "pbl" is absent or not an array, which leaves playlistIds
        // empty.
        JSONArray pbArray = json.optJSONArray("pbl");
        if (pbArray != null) {
            for (int i = 0; i < pbArray.length(); i++) {
                playlistIds.add(pbArray.optString(i));
            }
        }
        try {
            // Picks the YouTube id: "ytId" when present and not null, else "f", else ""; isNull is
            // true both for a missing key and for JSON null.
            if (json.isNull("ytId")) {
                if (json.isNull("f"))
                    this.youtubeId = "";
                else
                    this.youtubeId = json.getString("f");
            } else {
                this.youtubeId = json.getString("ytId");
            }
        } catch (JSONException e) {
        }
        try {
            this.title = json.getString("tt");
        } catch (JSONException e) {
            this.title = "";
        }
        try {
            this.duration = json.getString("tm");
        } catch (JSONException e) {
            this.duration = "";
        }
        try {
            // The "f" key also feeds artistKey, which getArtistText and getTitleText use for alias
            // lookups and which builds the YouTube thumbnail URL below.
            this.artistKey = json.getString("f");
        } catch (JSONException e) {
            this.artistKey = "";
        }
        try {
            json.getString("action");
        } catch (JSONException e) {
        }
        try {
            this.songId = json.getString("_id");
        } catch (JSONException e) {
            this.songId = "";
        }
        try {
            // getInt also accepts a numeric string such as "7"; a non-numeric value throws and
            // leaves the constructor argument in place.
            this.musicIndex = json.getInt("musicIndex");
        } catch (Exception e) {
        }
        try {
            json.getInt("dbIndex");
        } catch (Exception e) {
        }
        try {
            // Maps the record's source: missing, null or "youtube" gives 1; a number or numeric
            // string such as "2" gives that number; any other string makes getInt throw and leaves
            // source at 0. A row with source 0 gets no thumbnail and no add action, and is matched
            // by songId in setPlayingIndicator.
            if (json.isNull("source")) {
                // YouTube
                this.source = 1;
            } else {
                if (json.getString("source").equals("youtube")) {
                    // YouTube
                    this.source = 1;
                } else {
                    this.source = json.getInt("source");
                }
            }
        } catch (JSONException e) {
        }
        // MP3 rows take their thumbnail URL from "thumb"; YouTube rows build an i.ytimg.com URL
        // from artistKey and keep "" when that key is empty.
        if (this.source == 2) {
            this.thumbnailUrl = "";
            try {
                this.thumbnailUrl = json.getString("thumb");
            } catch (JSONException e) {
            }
        } else if (this.source == 1) {
            if (this.artistKey != null && !this.artistKey.isEmpty()) {
                this.thumbnailUrl = "http://i.ytimg.com/vi/" + artistKey + "/mqdefault.jpg";
            }
        }

        try {
            // An array gives its first element's "name" and a string is used as is; any other
            // type, or an empty array (getJSONObject(0) throws), leaves artistName as "".
            if(!json.isNull("artist")){
                Object artistObj = json.get("artist");
                if(artistObj instanceof JSONArray){
                    JSONArray artistArray = (JSONArray) artistObj;
                    artistName = artistArray.getJSONObject(0).getString("name");
                }else if(artistObj instanceof String){
                    artistName = (String)artistObj;
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // The rank text becomes the badge: "new" gives 99999 (blue circle), "3" gives 3 (green up
        // triangle), "-2" gives -2 (red down triangle showing 2), and "0" gives a gray rectangle;
        // a missing key or unparsable text gives -99999, which hides the badge.
        if(!json.isNull("rank")){
            try{
                String rankStr = json.getString("rank");
                if (rankStr.equals("new")){
                    rank=99999;
                }else{
                    rank = Integer.parseInt(rankStr);
                }
            }catch (Exception e){
                e.printStackTrace();
                rank = -99999;
            }
        }else {
            rank = -99999;
        }
    }

    /**
     * Treats view types 5, 41 and 42 as song rows; this class reports 5 from getViewType.
     */
    public static boolean isMusicItemType(ContainerItem item) {
        // music item, playable music item, unplayable music item
        if (item.getViewType() == 5
                || item.getViewType() == 41
                || item.getViewType() == 42) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {

        ViewHolder holder;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_song, null);
            holder = new ViewHolder();
            holder.divider = convertView.findViewById(R.id.divider);
            holder.container = (ViewGroup) convertView.findViewById(R.id.music_item_container);
            holder.nameText = (TextView) convertView.findViewById(R.id.song_listitem_tv_name);
            holder.timeText = (TextView) convertView.findViewById(R.id.song_listitem_tv_time);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.music_item_thumbnail);
            holder.playButton = (ImageView) convertView.findViewById(R.id.music_item_play);
            holder.addButton = (ImageView) convertView.findViewById(R.id.music_item_add);
            holder.mask = convertView.findViewById(R.id.music_item_mask);
            holder.artistText = (TextView) convertView.findViewById(R.id.song_listitem_tv_artist);

            //Rank
            holder.rankContainer = (LinearLayout) convertView.findViewById(R.id.ll_rank_container);
            holder.rankIcon = (ImageView) convertView.findViewById(R.id.iv_rank);
            holder.rankText = (TextView) convertView.findViewById(R.id.tv_rank);
            // The holder is stored on the view so later binds skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Selection wins over the theme; otherwise the theme flag picks the dark or light
        // background selector.
        if (selected)
            convertView.setBackgroundColor(highlightColor);
        else if (ThemeManager.lightThemeFlag == 0) // dark theme
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, convertView);
        else
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, convertView);
        if (!noTheme)
            holder.nameText.setTextColor(ThemeManager.getSubtitleColor(context));
        // With a thumbnail, the play icon is hidden and the thumbnail resized against the
        // container; without one, the play icon shows. setPlayingIndicator later draws on
        // whichever of the two is visible.
        if (showThumbnail && thumbnailUrl != null && thumbnailUrl.length() > 0) {
            ImageLoader.loadCroppedImage(
                    context, thumbnailUrl,
                    holder.thumbnail,
                    4,
                    context.getResources().getColor(R.color.transparent),
                    0,
                    1);

            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.playButton.setVisibility(View.GONE);
            MixerBoxUtils.resizeThumbnail(context, holder.thumbnail, holder.container, (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
                    (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4.0f);
        } else {
            holder.thumbnail.setVisibility(View.GONE);
            holder.playButton.setVisibility(View.VISIBLE);
        }
        String artistText = getArtistText();
        // The title is limited to one line only when an artist line is shown.
        if (artistText == null || artistText.isEmpty()) {
            holder.artistText.setVisibility(View.GONE);
        } else {
            holder.artistText.setText(artistText);
            holder.artistText.setVisibility(View.VISIBLE);
            holder.nameText.setMaxLines(1);
        }
        holder.nameText.setText(getTitleText());
        // setPlayingIndicator may later overwrite this duration text with a playback status, so it
        // has to run after this line.
        MixerBoxUtils.setSubtitleText(holder.timeText, MixerBoxUtils.formatDuration(this.duration), 0.4f);
        // INVISIBLE, unlike GONE, keeps the badge's space in the layout.
        if (this.rank == -99999) {
            holder.rankContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.rankContainer.setVisibility(View.VISIBLE);
            // Padding is cleared first because a reused view may still carry the 1dp padding of a
            // "new" badge.
            holder.rankIcon.setPadding(0,0,0,0);
            int color,resId;
            // Each case picks a tint and a drawable, and the rank text and the icon share the
            // tint; only positive and negative ranks show a number, and negative ones show it
            // without the minus sign.
            if (this.rank == 99999){
                color = context.getResources().getColor(R.color.blue);
                resId = R.drawable.ic_circle;
                holder.rankText.setVisibility(View.GONE);
                int shortDimen1 = ViewUtils.dpToPixel(context,1);
                holder.rankIcon.setPadding(shortDimen1,shortDimen1,shortDimen1,shortDimen1);
            }else if(this.rank > 0){
                color = context.getResources().getColor(R.color.rank_green);
                holder.rankText.setText(this.rank+"");
                holder.rankText.setVisibility(View.VISIBLE);
                resId = R.drawable.hint_top_triangle;
            }else if (this.rank < 0){
                color = context.getResources().getColor(R.color.rank_red);
                holder.rankText.setText(-this.rank+"");
                holder.rankText.setVisibility(View.VISIBLE);
                resId = R.drawable.hint_bottom_triangle;
            }else if(this.rank == 0 ){
                color = context.getResources().getColor(R.color.rank_gray);
                resId = R.drawable.hint_rect;
                holder.rankText.setVisibility(View.GONE);
            }else{
                color = 0;
                resId = 0;
            }
            holder.rankText.setTextColor(color);
            holder.rankIcon.setColorFilter(color);
            ImageLoader.loadImageNoPlaceholder(context,resId,holder.rankIcon,9);
        }

        // The action button has four modes in priority order: hidden, checkbox, heart, and then
        // the source-specific add or more button.
        if (hideButton) {
            holder.addButton.setVisibility(View.GONE);
            holder.addButton.setClickable(false);
        } else if (showCheckbox) {
            holder.addButton.setClickable(false);
            if (displayMode == 1) {
                if (this.checked) {
                    holder.addButton.setVisibility(View.VISIBLE);
                    int padding = (int) context.getResources().getDimension(R.dimen.music_item_more_padding);
                    holder.addButton.setPadding(padding, padding, padding, padding);
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_checked, holder.addButton, 9);
                } else
                    holder.addButton.setVisibility(View.INVISIBLE);
            } else if (displayMode == 2) {
                int padding = (int) context.getResources().getDimension(R.dimen.music_item_more_padding);
                holder.addButton.setPadding(padding, padding, padding, padding);
                holder.addButton.setVisibility(View.VISIBLE);
                applyIconTint(holder.addButton);
                int drawableId;
                if (this.checked) {
                    drawableId = R.drawable.ic_checkbox_checked;
                } else {
                    drawableId = R.drawable.ic_checkbox_unchecked;
                }
                ImageLoader.loadImageNoPlaceholder(context, drawableId, holder.addButton, 9);
            }
        } else {
            // Clickability, visibility and tint are reset here because a reused view may come from
            // a hidden or checkbox row.
            holder.addButton.setClickable(true);
            holder.addButton.setVisibility(View.VISIBLE);
            holder.addButton.clearColorFilter();
            // The heart adds the song to liked music through MainPage, using ClickAction's
            // onSingleClick rather than a plain click listener.
            if(showHeart){
                holder.addButton.setColorFilter(context.getResources().getColor(R.color.blue));
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_song_heart, holder.addButton, 9);
                holder.addButton.setOnClickListener(new ClickAction() {
                    @Override
                    public void onSingleClick(View v) {
                            ((MainPage) context).addToLikedMusic(toSongItem(), true);
                    }
                });
                int padding = (int) context.getResources().getDimension(R.dimen.music_item_add_padding);
                holder.addButton.setPadding(padding, padding, padding, padding);
            }else{
                if (source == 1) {
                    if (!isOwnedPlaylist) {
                        ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_item_add, holder.addButton, 9);

                        // setPlaylistInfo turns this on, so the button adds straight into
                        // playlistId instead of opening a chooser.
                        if (hasCustomAddAction) {
                            holder.addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (context != null && context instanceof MainPage) {
                                        SongItem song = toSongItem();
                                        // The logged event carries the YouTube id, the target
                                        // playlist and, when set, the type.
                                        JSONObject json = new JSONObject();
                                        try {
                                            json.put("ytId", song.ytId);
                                            json.put("playlistId", playlistId);
                                            if(type != null)
                                                json.put("type", type);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        MixerBoxUtils.logEvent(context, "AddRecommendedSong", json);
                                        MainPage mainPage = (MainPage) context;
                                        // Signed-in users add through MixerBoxUtils. Signed-out
                                        // users can add only to a playlist that MainPage reports
                                        // as theirs, with a confirm dialog when PlaylistDatabase
                                        // finds the song already in it; other playlists get an
                                        // unavailable notice.
                                        if (ApiRequests.isLoggedIn(mainPage)) {
                                            if (useBlankId) {
                                                MixerBoxUtils.addSongToPlaylist(mainPage, playlistId,
                                                        new SongItem("", song.name, song.time, song.ytId, song.order, song.source,
                                                                song.thumbnail), true, "", null, true, false);
                                            } else {
                                                MixerBoxUtils.addSongToPlaylist(mainPage, playlistId, song, true, "", null, true, false);
                                            }
                                        } else if (mainPage.isMyPlaylist(playlistId)) {
                                            ArrayList<SongItem> duplicates = new ArrayList<>();
                                            ArrayList<SongItem> songs = new ArrayList<>();
                                            songs.add(song);
                                            PlaylistItem playlist = mainPage.getPlaylist(playlistId, "");
                                            if (PlaylistDatabase.getInstance(mainPage).findDuplicates(songs, playlist, duplicates)) {
                                                Dialog dialog = DialogUtils.showConfirmDialog(mainPage,
                                                        mainPage.getResources().getString(R.string.add_to_playlist),
                                                        mainPage.getResources().getString(R.string.duplicate_song_confirm),
                                                        mainPage.getResources().getString(R.string.dialog_yes),
                                                        mainPage.getResources().getString(R.string.dialog_cancel),
                                                        new ConfirmAddSongListener(mainPage, playlistId, song), null);
                                                if (!mainPage.isFinishing()) {
                                                    dialog.show();
                                                }
                                            } else {
                                                mainPage.addSong(playlistId, song);
                                            }
                                        } else {
                                            PlaylistNotices.showPlaylistUnavailable(mainPage);
                                        }
                                        // On the add-song recommendation screen, the added song is
                                        // removed from the list of the page in view (0
                                        // recommended, 1 recently played, 2 genre) and the adapter
                                        // gets the shortened list; any other page value leaves the
                                        // lists alone.
                                        if (mainPage.currentFragmentType == AppConstants.FragmentType.FRAGMENT_ADD_SONG_RECOMMEND) {
                                            Fragment fragment = mainPage.fragmentController.getCurrentFragment();
                                            if (fragment instanceof RecommendFragment) {
                                                RecommendFragment recommendFragment = (RecommendFragment) fragment;
                                                if (recommendFragment == null) {
                                                    throw null;
                                                }
                                                String ytId = song.ytId;
                                                ArrayList<ContainerItem> items = null;
                                                ListItemAdapter adapter = null;
                                                if (recommendFragment.currentPage == 0) {
                                                    adapter = recommendFragment.recommendedAdapter;
                                                    items = recommendFragment.recommendedItems;
                                                } else if (recommendFragment.currentPage == 1) {
                                                    adapter = recommendFragment.recentAdapter;
                                                    items = recommendFragment.recentlyPlayedItems;
                                                } else if (recommendFragment.currentPage == 2) {
                                                    adapter = recommendFragment.genreAdapter;
                                                    items = recommendFragment.genreItems;
                                                }
                                                if (items != null && adapter != null) {
                                                    // Matches rows by YouTube id and removes only the
                                                    // first match; the break also ends the for-each
                                                    // right after the removal, which would otherwise
                                                    // throw ConcurrentModificationException on the next
                                                    // step.
                                                    for (ContainerItem item : items) {
                                                        if (item instanceof SongRowItem) {
                                                            if (((SongRowItem) item).toSongItem().ytId.equals(ytId)) {
                                                                items.remove(item);
                                                                adapter.replaceItems(items);
                                                                break;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {
                            holder.addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MixerBoxUtils.logEvent(context, "ClickMusicItemAddButton", null);
                                    // With no playlists yet, the new-playlist dialog opens with
                                    // this song and is passed whether its source is 2; otherwise
                                    // the add-to-playlist chooser opens.
                                    if (((MainPage) context).playlists
                                            .size() == 0) {
                                        SongItem song = toSongItem();
                                        ArrayList<SongItem> songs = new ArrayList<>();
                                        songs.add(song);
                                        DialogUtils.showNewPlaylistDialog((Activity) context,
                                                "", songs, null, song.source == 2, null);
                                    } else {
                                        MixerBoxUtils.showAddToPlaylist(context, toSongItem(), "");
                                    }
                                }
                            });
                        }
                        // Add icons use music_item_add_padding, while the more and checkbox icons
                        // use music_item_more_padding.
                        int padding = (int) context.getResources().getDimension(R.dimen.music_item_add_padding);
                        holder.addButton.setPadding(padding, padding, padding, padding);
                    } else { // owned list
                        // In an owned playlist, the button opens the row menu through moreListener
                        // instead of adding.
                        ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_more_gray, holder.addButton, 9);
                        applyIconTint(holder.addButton);
                        holder.addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (moreListener != null)
                                    moreListener.showItemMenu(SongRowItem.this);
                            }
                        });
                        int padding = (int) context.getResources().getDimension(R.dimen.music_item_more_padding);
                        holder.addButton.setPadding(padding, padding, padding, padding);
                    }
                } else if (source == 2) {
                    if (isOwnedPlaylist) {
                        ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_more_gray, holder.addButton, 9);
                        applyIconTint(holder.addButton);
                        holder.addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (moreListener != null)
                                    moreListener.showItemMenu(SongRowItem.this);
                            }
                        });
                        int padding = (int) context.getResources().getDimension(R.dimen.music_item_more_padding);
                        holder.addButton.setPadding(padding, padding, padding, padding);
                    } else {
                        ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_item_add, holder.addButton, 9);
                        int padding = (int) context.getResources().getDimension(R.dimen.music_item_add_padding);
                        holder.addButton.setPadding(padding, padding, padding, padding);
                        holder.addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MixerBoxUtils.showAddToPlaylist(context, toSongItem(), "");
                            }
                        });
                    }
                } else {
                    // Any other source clears the listener so that a reused view's earlier action
                    // does not run; the icon is left as it was.
                    holder.addButton.setOnClickListener(null);
                }
            }

        }

        // Runs after the thumbnail and play icon are set, so the now-playing icon replaces
        // whichever one is visible.
        if (holder.playButton.getVisibility() == View.VISIBLE)
            setPlayingIndicator(holder.playButton, holder.timeText, position);
        else
            setPlayingIndicator(holder.thumbnail, holder.timeText, position);
        // The divider margins and color are set on every bind.
        int padding = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
        params.setMargins(padding, 0, padding, 0);
        holder.divider.setLayoutParams(params);
        AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);

        // Disabled rows keep their content but are covered by the mask and dimmed; enabled rows
        // reset both for reused views.
        if (this.enabled) {
            holder.mask.setVisibility(View.GONE);
            holder.nameText.setAlpha(1.0f);
            holder.timeText.setAlpha(1.0f);
        } else {
            holder.mask.setVisibility(View.VISIBLE);
            holder.nameText.setAlpha(0.3f);
            holder.timeText.setAlpha(0.3f);
        }
        return convertView;
    }

    /**
     * 5 is one of the values isMusicItemType accepts.
     */
    @Override
    public int getViewType() {
        // music item
        return 5;
    }

    /**
     * Marks the row as now playing only when it is the exact occurrence the player is on;
     * otherwise it resets the play icon. A match needs three things: the player's current song
     * matches this row (youtubeId for source 1, songId otherwise), the open SongFragment shows the
     * same playlist id as the player, and this row is the same repeat of that id.
     */
    public void setPlayingIndicator(ImageView imageView, TextView textView, int position) {
        boolean isCurrentSong = false;
        if (source == 1) {
            isCurrentSong = ((MainPage) context).isCurrentSong(youtubeId, true);
        } else {
            isCurrentSong = ((MainPage) context).isCurrentSong(songId, false);
        }
        if (((MainPage) context).hasPlayer() && isCurrentSong) {
            boolean isCurrentList = false;
            if (((MainPage) context).playerBinder != null && ((MainPage) context).playerBinder.service.playlist != null
                    && ((MainPage) context).fragmentController.getCurrentFragment() instanceof SongFragment
                    && ((SongFragment) ((MainPage) context).fragmentController.getCurrentFragment()).playlist != null) {
                String opened = ((SongFragment) ((MainPage) context).fragmentController.getCurrentFragment()).playlist.id;
                String player = ((MainPage) context).playerBinder.service.playlist.id;
                isCurrentList = !TextUtils.isEmpty(opened) && !TextUtils.isEmpty(player) && opened.equals(player);
            }
            if (isCurrentList) {
                String id = songId;
                MainPage mainPage = (MainPage) context;
                boolean sameMusicItem = false;
                if (mainPage.fragmentController.getCurrentFragment() instanceof SongFragment) {
                    if (mainPage.playerBinder != null) {
                        int openedIndex = 0;
                        ListItemAdapter adapter = (ListItemAdapter) MixerBoxUtils.toBaseAdapter(((SongFragment) mainPage.fragmentController.getCurrentFragment()).songListView.getAdapter());
                        // Counts earlier rows with the same songId, then earlier player songs with
                        // that id before currentIndex; equal counts mean the same occurrence. For
                        // example, with id X at rows 1 and 4 and the player on the second X, row 4
                        // gets 1 and 1 and is marked, while row 1 gets 0 and 1 and is not.
                        for (int i = 0; i < position; i++) {
                            if (adapter.itemAt(i) instanceof SongRowItem && ((SongRowItem) adapter.itemAt(i)).songId.equals(id)) {
                                openedIndex++;
                            }
                        }
                        int playingIndex = 0;
                        MixerBoxMusicPlayerService service = mainPage.playerBinder.service;
                        int currentIndex = service.currentIndex;
                        ArrayList<SongItem> songList = service.songs;
                        // A currentIndex at or past the end of the player's song list never marks
                        // a row.
                        if (currentIndex < songList.size()) {
                            for (int i = 0; i < currentIndex; i++) {
                                if (songList.get(i).id.equals(id))
                                    playingIndex++;
                            }
                            if (openedIndex == playingIndex)
                                sameMusicItem = true;
                        }
                    }
                }
                if (sameMusicItem) {
                    showNowPlayingState(imageView, textView);
                    return;
                }
            }
        }
        // For MP3 rows in OfflineMusicFragment while the player has no playlist, the song match
        // alone marks the row.
        if (source == 2) {
            MixerBoxMusicPlayerService.PlayerBinder binder = ((MainPage) context).playerBinder;
            PlaylistItem playingList = binder == null ? null : binder.service.playlist;
            if (((MainPage) context).fragmentController.getCurrentFragment() instanceof OfflineMusicFragment && playingList == null
                    && ((MainPage) context).hasPlayer() && isCurrentSong) {
                showNowPlayingState(imageView, textView);
                return;
            }
        }
        // Only the round play icon is reset; a thumbnail was already reloaded earlier in
        // createView.
        if (imageView.getId() == R.id.music_item_play) {
            ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_item_play, imageView, 9);
        }
    }

    /** The text a list's search filter (ListItemAdapter.ItemFilter) matches: the title. */
    @Override
    public String toString() {
        return title;
    }

    @Override
    public JSONObject toJson() {
        return this.json;
    }

    /**
     * An artist alias (kind 1) keyed by artistKey replaces artistName whenever MainPage returns a
     * non-empty one.
     */
    public String getArtistText() {
        // 1 = artist alias
        String alias = ((MainPage) context).getAlias(this.artistKey, 1);
        if (alias != null && alias.length() != 0)
            return alias;
        return this.artistName;
    }

    /**
     * Same lookup as getArtistText but with kind 0 and the same artistKey, falling back to title.
     */
    public String getTitleText() {
        // 0 = song alias
        String alias = ((MainPage) context).getAlias(this.artistKey, 0);
        if (alias != null && alias.length() != 0)
            return alias;
        return this.title;
    }

    /**
     * Rows in the dark theme without noTheme get the header text color; otherwise the icon gets a
     * transparent filter, which replaces any tint left by a reused row.
     */
    private void applyIconTint(ImageView imageView) {
        if (ThemeManager.lightThemeFlag == 0 && !noTheme) // dark theme
            imageView.setColorFilter(ThemeManager.getHeaderTextColor(context));
        else
            imageView.setColorFilter(context.getResources().getColor(R.color.transparent));
    }

    /**
     * The round indicator goes on the play-icon view and the square one on the thumbnail. The time
     * text becomes now_playing while playing and prepared, now_loading while not prepared, and
     * now_paused when prepared but not playing.
     */
    private void showNowPlayingState(ImageView imageView, TextView textView) {
        int drawableId;
        if (imageView.getId() == R.id.music_item_play)
            drawableId = R.drawable.ic_indicator_play;
        else
            drawableId = R.drawable.ic_indicator_play_square;
        if (((MainPage) context).isPlaying() && ((MainPage) context).isPrepared()) {
            ImageLoader.loadImageNoPlaceholder(context, drawableId, imageView, 9);
            MixerBoxUtils.setSubtitleText(textView,
                    context.getResources().getString(R.string.now_playing), 0.4f);
        } else {
            ImageLoader.loadImageNoPlaceholder(context, drawableId, imageView, 9);
            if (!((MainPage) context).isPrepared())
                MixerBoxUtils.setSubtitleText(textView, context.getResources().getString(R.string.now_loading), 0.4f);
            else
                MixerBoxUtils.setSubtitleText(textView, context.getResources().getString(R.string.now_paused), 0.4f);
        }
    }

    /**
     * Gives the row a target playlist and turns on the custom add action; b becomes useBlankId,
     * and type is sent with the logged add event.
     */
    public void setPlaylistInfo(String id, boolean b, String type) {
        this.useBlankId = b;
        this.type = type;
        hasCustomAddAction = true;
        playlistId = id;
    }

    /**
     * Caches the child views of listitem_song; createView stores it as the view's tag.
     */
    public static class ViewHolder {
        public View divider;
        public ViewGroup container;
        public TextView nameText;
        public TextView timeText;
        public TextView artistText;
        public ImageView thumbnail;
        public ImageView playButton;
        public ImageView addButton;
        public ViewGroup rankContainer;
        public ImageView rankIcon;
        public TextView rankText;
        public View mask;
    }

    /**
     * Creates a new SongItem from the record on each call, so changes to the result don't touch
     * this row.
     */
    public SongItem toSongItem() {
        return new SongItem(json);
    }

    /** The row's song with its index in the list (musicIndex), which SongFragment.playSong plays from. */
    public SongItem getSong() {
        // The copy is fresh, so setting index here changes only the returned song.
        SongItem song = toSongItem();
        song.index = musicIndex;
        return song;
    }
}
