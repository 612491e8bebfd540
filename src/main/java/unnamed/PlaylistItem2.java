/*
 * Turns one playlist JSONObject into a list row and binds it into a recycled view. The constructor
 * accepts two JSON shapes. When both "thumbnail" and "title" are null, it reads the raw keys
 * (name, cover, _id, owner...) and writes normalized keys (title, thumbnail, ref, size...) back
 * into the same object. Otherwise it reads the normalized keys directly. createView combines these
 * fields with the mode set through setMode, isSelected and checkedCount to choose the thumbnail,
 * the trailing button, the lock and TV overlays and the ranking badges. toJson hands back that
 * same, possibly extended, JSONObject.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistItem2 implements ContainerItem{
    public Context context;

    public String name, subText;
    public int itemCount;

    public JSONObject json;
    public String thumbnailUrl;
    /**
     * When true, createView gives the row a 1-pixel height and makes it GONE instead of removing
     * it.
     */
    public boolean hidden = false;
    public String ref;
    public String owner;

    public boolean isPublic = true;

    public boolean onPopularRanking = false;
    public boolean onNewestRanking = false;
    public boolean onMyBeat = false;
    public boolean isSubmitted = false;
    /**
     * Stays -1 when the JSON has no "ranking"; createView shows -1 as "-" in the MyBeat rank text.
     */
    public int ranking = -1;
    /**
     * Selects the trailing-button behaviour in createView. 0 hides both buttons; 1 to 6 each have
     * their own case; any other value leaves the play button visible with nothing loaded into it.
     */
    public int mode = 1;

    /**
     * False when ref is missing or is one of "-999", "PLAYLISTMP3ID" or "PLAYLISTHISTORYID". It
     * decides getViewType and whether the mode-2 more button shows.
     */
    public boolean isRealPlaylist = false;

    public boolean isSelected = false;

    public boolean isTV = false;
    public int source;

    /**
     * Read only in mode 4 for a selected row: a positive value shows the extra button and is
     * passed to ImageLoader.loadImageNoPlaceholder; zero or less keeps that button invisible.
     */
    public int checkedCount;

    public ItemClickListener listener = null;
    public int textColor;
    /**
     * Applied at the very end of createView, so it overrides every subtitle branch.
     */
    public boolean hideSubtext = false;

    public ListItemAdapter adapter;

    public PlaylistItem2(Context context,JSONObject json){
        this.textColor = ThemeManager.getSubtitleColor(context);
        // Raw-shape detection: both keys are absent or JSON null. A JSON with only one of them
        // goes to the normalized branch.
        if (json.isNull("thumbnail") && json.isNull("title")){
            this.json=json;
            this.context = context;
            this.name = json.optString("name");
            this.subText = json.optString("subText");
            try{
                // optString yields "-1" when the key is absent, and text such as "abc" throws and
                // also ends at -1. So itemCount is -1 whenever the count is unknown.
                itemCount = Integer.parseInt(json.optString("itemCount","-1"));
            }
            catch (NumberFormatException ex){
                itemCount = -1;
            }
            // These puts change the caller's JSONObject itself. Order matters: "owner" is copied
            // to "ownerId" before "ownerName" overwrites "owner", so swapping those two steps
            // would lose the owner id.
            try {
                if (!json.isNull("_id"))
                    json.put("ref", json.getString("_id"));
                if (!json.isNull("name"))
                    json.put("title", json.getString("name"));
                if (!json.isNull("coverhq"))
                    json.put("thumbnailHQ", json.getString("coverhq"));
                if (!json.isNull("cover"))
                    json.put("thumbnail", json.getString("cover"));
                if(!json.isNull("owner"))
                    json.put("ownerId",json.getString("owner"));
                if(!json.isNull("ownerName"))
                    json.put("owner",json.getString("ownerName"));
                if(!json.isNull("itemCount"))
                    json.put("size",json.get("itemCount"));
            } catch (JSONException e) {
                // If one put throws, the copies after it are skipped and the earlier ones stay in
                // the object.
                e.printStackTrace();
            }

            // Prefers "coverhq" and falls back to "cover" when it is absent or empty.
            this.thumbnailUrl = json.optString("coverhq");
            if (this.thumbnailUrl.isEmpty()) {
                this.thumbnailUrl = json.optString("cover");
            }

        }
        else {
            this.json=json;
            this.context = context;
            this.name = json.optString("title");
            this.subText = json.optString("subText");
            // Only this branch fills the owner field; in the raw shape it stays null.
            this.owner = json.optString("owner");
            this.isPublic = json.optBoolean("isPub", true);
            this.onPopularRanking = json.optBoolean("isOnPopularRanking");
            this.onNewestRanking = json.optBoolean("isOnNewestRanking");
            this.ranking = json.optInt("ranking", -1);

            this.onMyBeat = json.optBoolean("isOnMyBeat");
            this.isSubmitted = json.optBoolean("isSubmitted");
            try {
                // The normalized count lives under "size" and is parsed the same way, with -1 when
                // it is missing or not an integer.
                itemCount = Integer.parseInt(json.optString("size", "-1"));
            } catch (NumberFormatException e) {
                itemCount = -1;
            }

            this.thumbnailUrl = json.optString("thumbnailHQ");
            if (this.thumbnailUrl.isEmpty()) {
                this.thumbnailUrl = json.optString("thumbnail");
            }
        }

        // Read after both branches, so in the raw shape ref comes from the "_id" copy. Without it
        // ref stays null, and the ref.equals chain in createView then throws into the catch, which
        // loads the default thumbnail.
        if (!this.json.isNull("ref")){
            ref = this.json.optString("ref");
            // Only the three listed refs are excluded. For example, "PLAYLISTMP3FOLDERID" still
            // counts as a real playlist.
            isRealPlaylist = !((ref.equals("-999")) || (ref.equals("PLAYLISTMP3ID") || (ref.equals("PLAYLISTHISTORYID"))));
        }

        // A source of 2 with an empty thumbnailUrl makes createView load the blue default
        // thumbnail.
        this.source = json.optInt("source", 1);
        this.isTV = json.optBoolean("isTV");

        boolean autoPlay = json.optBoolean("autoPlay");
    }


    /**
     * Caches the child views of listitem_playlists on the row's tag. thumbnailScaleType keeps the
     * layout's own scale type, so a row reused after the liked-music branch set FIT_CENTER can be
     * restored.
     */
    public static class ViewHolder{
        public View divider;
        public TextView mainText;
        public TextView subText;
        public ImageView thumbnail;
        public ImageView.ScaleType thumbnailScaleType;
        public ImageView playButton;
        public ImageView extraButton;
        public ImageView maskTv;
        public ImageView lockIcon;
        public ImageView competitionIcon;

        public TextView rankText;
        public LinearLayout rankContainer;
    }

    /**
     * Returns 4 for real playlists and 33 for the sentinel refs or a missing ref.
     */
    @Override
    public int getViewType(){
        if(isRealPlaylist){
            return 4;
        }
        else{
            return 33;
        }
    }

    public void setMode(int mode){
        this.mode = mode;
    }
    /**
     * Saturation-0 matrix built once when the class loads. It is shared by every instance to grey
     * out unselected thumbnails in modes 3, 4 and 6.
     */
    public static ColorMatrixColorFilter grayscaleFilter;
    static{
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        PlaylistItem2.grayscaleFilter = new ColorMatrixColorFilter(cm);
    }

    /**
     * A convertView is reused only if its tag is this ViewHolder type; otherwise a new row is
     * inflated and tagged. Because views are recycled, every visibility, filter and listener set
     * below has to be reset on each bind.
     */
    @Override
    public View createView(LayoutInflater inflater, View convertView, final int position){
        PlaylistItem2.ViewHolder holder;
        if(convertView != null && convertView.getTag() instanceof PlaylistItem2.ViewHolder){
            holder = (PlaylistItem2.ViewHolder)convertView.getTag();
            holder.divider.setVisibility(View.VISIBLE);
        }
        else{
            convertView = inflater.inflate(R.layout.listitem_playlists,null);
            holder = new PlaylistItem2.ViewHolder();

            holder.divider = convertView.findViewById(R.id.divider);
            holder.mainText = (TextView)convertView.findViewById(R.id.tv_playlist_maintext);
            holder.subText = (TextView)convertView.findViewById(R.id.tv_playlist_subtext);
            holder.extraButton = (ImageView)convertView.findViewById(R.id.btn_playlist_extra);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_playlist);
            holder.thumbnailScaleType = holder.thumbnail.getScaleType();
            holder.playButton = (ImageView) convertView.findViewById(R.id.btn_play);
            holder.maskTv = (ImageView) convertView.findViewById(R.id.mask_tv_playlist);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.iv_lock);
            holder.competitionIcon = convertView.findViewById(R.id.participate_competition);
            holder.rankText = convertView.findViewById(R.id.my_playlist_rank);
            holder.rankContainer = convertView.findViewById(R.id.ll_rank_container);
            convertView.setTag(holder);
        }

        // Layout params and visibility are set on every bind, so a recycled row that was hidden
        // becomes full height again.
        if(hidden){
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            convertView.setVisibility(View.GONE);
        }
        else{
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            convertView.setVisibility(View.VISIBLE);
        }

        //set color
        if (ThemeManager.lightThemeFlag == 0) {
            AppUtils.setViewBackgroundDrawable(this.context, R.drawable.selector_item_black_bg, convertView);
        } else {
            AppUtils.setViewBackgroundDrawable(this.context, R.drawable.selector_item_bg, convertView);
        }

        holder.mainText.setText(name);
        holder.mainText.setTextColor(textColor);

        // Subtitle precedence: a non-empty subText wins. Next comes the live song count from
        // dbHelper for the history ref, then itemCount unless it is -1, else the subtitle is
        // hidden. For example, itemCount 12 formats number_of_songs with 12.
        if (subText != null && subText.length() > 0) {
            holder.subText.setText(subText);
            holder.subText.setVisibility(View.VISIBLE);
        }
        else if("PLAYLISTHISTORYID".equals(ref)){
            // Casts context to MainPage, so this branch requires the row to be built with a
            // MainPage context.
            int history_length = ((MainPage)this.context).dbHelper.getSongCount("PLAYLISTHISTORYID");
            MixerBoxUtils.setSubtitleText(holder.subText, String.format(context.getResources().getString(R.string.number_of_songs), history_length),0.4f);
            holder.subText.setVisibility(View.VISIBLE);
        }
        else if (itemCount != -1) {
            MixerBoxUtils.setSubtitleText(holder.subText, String.format(context.getResources().getString(R.string.number_of_songs), itemCount),0.4f);
            holder.subText.setVisibility(View.VISIBLE);
        }
        else{
            holder.subText.setVisibility(View.GONE);
        }

        // Restores the layout's scale type before the branches, since only the liked-music case
        // changes it.
        holder.thumbnail.setScaleType(holder.thumbnailScaleType);
        // Checked in order: sentinel refs, then the "LV" thumbnail marker, then source 2 without a
        // thumbnail, then avatars for ranked or MyBeat rows, then the selected mode-3 crop, then
        // the plain cropped URL. Any exception, including a null ref, ends in the default
        // thumbnail.
        try {
            if (this.ref.equals("-999")){
                ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_facebook, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 5);
                // The "-999" row hides its subtitle even if a branch above just made it visible.
                holder.subText.setVisibility(View.GONE);
            } else if (this.ref.equals("PLAYLISTMP3ID")){
                ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_own_mp3, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent),  0, 7);
            } else if (this.ref.equals("PLAYLISTHISTORYID")){
                ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_history_cover, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 6);
            } else if (this.ref.equals("PLAYLISTMP3FOLDERID")){
                ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_folder, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 6);
            } else if (this.ref.equals("PLAYLISTMP3FOLDERBACKID")){
                ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_back_to_parent, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 6);
            } else if (this.ref.equals("PLAYLISTLIKEDMUSICID")){
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadImageNoPlaceholder(this.context, R.drawable.ic_liked_music, holder.thumbnail, 6);
            } else if(this.thumbnailUrl.equals("LV")) {
                ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_playlist_cover_liked, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 1);
            } else if(this.source == 2 && (this.thumbnailUrl == null || this.thumbnailUrl.isEmpty())){
                ImageLoader.loadRoundedResourceImage(this.context, R.drawable.thumbnail_playlist_default_blue, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 1);
            } else if ( (this.onMyBeat || this.onNewestRanking) || onPopularRanking){
                // Ranked rows show the owner's avatar, and MyBeat rows the current user's from
                // MainPage. An empty string or the literal text "null" falls back to the default
                // profile icon.
                String ownerThumbnail = json.optString("ownerThumbnail", "");

                String imgUrl = ownerThumbnail;
                if (onMyBeat){
                    imgUrl = ((MainPage)this.context).userThumbnail;
                }
                if (!imgUrl.isEmpty() && !imgUrl.equals("null"))
                    ImageLoader.loadCroppedImage(this.context, imgUrl, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 17);
                else {
                    ImageLoader.loadRoundedResourceImage(this.context, R.drawable.ic_user_profile_default, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 17);
                }
            } else if (mode == 3 && isSelected) {
                ImageLoader.loadCroppedImage(this.context, this.thumbnailUrl, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 2);
            } else {
                ImageLoader.loadCroppedImage(this.context, this.thumbnailUrl, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 1);
            }
        }
        catch (Exception e) {
            ImageLoader.loadRoundedResourceImage(this.context, R.drawable.thumbnail_playlist_default, holder.thumbnail, 4, context.getResources().getColor(R.color.transparent), 0, 1);
        }
        if(mode == 0){
            holder.playButton.setVisibility(View.GONE);
            holder.extraButton.setVisibility(View.GONE);
        }
        else{
            // The play button view is reused per mode as a heart, a more button, a check icon, a
            // checkbox or a submit button.
            holder.playButton.setVisibility(View.VISIBLE);
            switch (mode) {
                case 1:
                    final MainPage activity = (MainPage)this.context;
                    holder.extraButton.setVisibility(View.GONE);
                    ImageView iv = holder.playButton;
                    // Rows on the popular or newest ranking use the voted padding and the "_vote"
                    // heart drawables. The heart is filled when MainPage reports the ref as
                    // subscribed.
                    int padding = onPopularRanking || onNewestRanking ? (int) context.getResources().getDimension(R.dimen.playlist_item_voted_iv_padding) : (int) context.getResources().getDimension(R.dimen.playlist_item_checked_iv_padding);
                    iv.setPadding(padding, padding, padding, padding);
                    int heartSize;
                    if (activity.isSubscribed(this.ref))
                    {
                        if(onPopularRanking || onNewestRanking) heartSize = R.drawable.ic_playlist_heart_vote;
                        else heartSize = R.drawable.ic_playlist_heart;
                    }
                    else
                    {
                        if(onPopularRanking || onNewestRanking) heartSize = R.drawable.ic_playlist_heart_hollow_vote;
                        else heartSize = R.drawable.ic_playlist_heart_hollow;
                    }
                    ImageLoader.loadImageNoPlaceholder(this.context, heartSize, iv, 9);
                    iv.setOnClickListener(new PlaylistFavoriteClickListener(this));
                    break;
                case 2:
                    holder.extraButton.setVisibility(View.GONE);
                    ImageView moreButton = holder.playButton;
                    if (ThemeManager.lightThemeFlag == 0)
                        moreButton.setColorFilter(ThemeManager.getHeaderTextColor(this.context));
                    else
                        moreButton.setColorFilter(context.getResources().getColor(R.color.transparent));
                    padding = (int) context.getResources().getDimension(R.dimen.playlist_item_more_iv_padding);
                    moreButton.setPadding(padding, padding, padding, padding);
                    // The more button is shown only for real playlists, although its click
                    // listener is attached either way.
                    if(isRealPlaylist)
                        moreButton.setVisibility(View.VISIBLE);
                    else
                        moreButton.setVisibility(View.GONE);
                    moreButton.setOnClickListener(new PlaylistMoreClickListener(this));
                    break;
                case 3:
                    holder.extraButton.setVisibility(View.GONE);
                    // Text colours are the same in both states; only the grayscale filter on the
                    // thumbnail marks an unselected row.
                    if (isSelected) {
                        holder.thumbnail.setColorFilter(null);
                        AppUtils.setTextViewColor(this.context, R.color.black, holder.mainText);
                        AppUtils.setTextViewColor(this.context, R.color.blue, holder.subText);
                    } else {
                        holder.thumbnail.setColorFilter(grayscaleFilter);
                        AppUtils.setTextViewColor(this.context, R.color.black, holder.mainText);
                        AppUtils.setTextViewColor(this.context, R.color.blue, holder.subText);
                    }
                    ImageView checkIcon = holder.playButton;
                    int checkedPadding = (int) context.getResources().getDimension(R.dimen.playlist_item_checked_iv_padding);
                    checkIcon.setPadding(checkedPadding, checkedPadding, checkedPadding, checkedPadding);
                    if (isSelected) {
                        ImageLoader.loadImageNoPlaceholder(this.context, R.drawable.ic_checked, checkIcon, 9);
                    } else {
                        // INVISIBLE rather than GONE keeps the icon's space, and it overrides the
                        // VISIBLE set before the switch.
                        checkIcon.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 4:
                    if (isSelected) {
                        holder.thumbnail.setColorFilter(null);
                        AppUtils.setTextViewColor(this.context, R.color.black, holder.mainText);
                        AppUtils.setTextViewColor(this.context, R.color.blue, holder.subText);
                    } else {
                        holder.thumbnail.setColorFilter(grayscaleFilter);
                        AppUtils.setTextViewColor(this.context, R.color.black, holder.mainText);
                        AppUtils.setTextViewColor(this.context, R.color.blue, holder.subText);
                    }
                    ImageView checkbox = holder.playButton;
                    ImageView extraButton = holder.extraButton;
                    int iconPadding = (int) context.getResources().getDimension(R.dimen.playlist_item_checked_iv_padding);
                    checkbox.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    if (isSelected) {
                        ImageLoader.loadImageNoPlaceholder(this.context, R.drawable.ic_checkbox_checked, checkbox, 9);
                        // The extra button is visible only when the row is selected and
                        // checkedCount is positive; every other case leaves it invisible.
                        if (checkedCount > 0) {
                            extraButton.setVisibility(View.VISIBLE);
                            ImageLoader.loadImageNoPlaceholder(context, checkedCount, extraButton, 9);
                        } else {
                            extraButton.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        ImageLoader.loadImageNoPlaceholder(this.context, R.drawable.ic_checkbox_unchecked, checkbox, 9);
                        extraButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 5:
                    holder.extraButton.setVisibility(View.GONE);
                    ImageView submitButton = holder.playButton;
                    iconPadding = (int)context.getResources().getDimension(R.dimen.playlist_item_voted_iv_padding);
                    submitButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
                    ImageLoader.loadImageNoPlaceholder(this.context, R.drawable.ic_submit_to_leaderboard, submitButton, 9);
                    submitButton.setOnClickListener(new PlaylistSubmitClickListener(this));
                    break;
                case 6:
                    holder.extraButton.setVisibility(View.GONE);
                    if (isSelected) {
                        holder.thumbnail.setColorFilter(null);
                        AppUtils.setTextViewColor(this.context, R.color.black, holder.mainText);
                        AppUtils.setTextViewColor(this.context, R.color.blue, holder.subText);
                    } else {
                        holder.thumbnail.setColorFilter(grayscaleFilter);
                        AppUtils.setTextViewColor(this.context, R.color.black, holder.mainText);
                        AppUtils.setTextViewColor(this.context, R.color.blue, holder.subText);
                    }
                    checkIcon = holder.playButton;
                    checkedPadding = (int) context.getResources().getDimension(R.dimen.playlist_item_checked_iv_padding);
                    checkIcon.setPadding(checkedPadding, checkedPadding, checkedPadding, checkedPadding);
                    // Unlike mode 3, the checkbox stays visible in both states and only its
                    // drawable changes.
                    ImageLoader.loadImageNoPlaceholder(this.context, isSelected ? R.drawable.ic_checkbox_checked : R.drawable.ic_checkbox_unchecked, checkIcon, 9);
                    break;
            }
        }

        // Divider margins come from the divider_horizontal_margin dimension and are set again on
        // every bind.
        int padding_pixel = (int) this.context.getResources().getDimension(R.dimen.divider_horizontal_margin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)holder.divider.getLayoutParams();
        params.setMargins(padding_pixel,0,padding_pixel,0);
        holder.divider.setLayoutParams(params);

        // 若是 tv
        if (this.isTV) {
            // Showing the TV mask also hides the play button, overriding whatever the mode switch
            // chose.
            holder.maskTv.setVisibility(View.VISIBLE);
            ImageLoader.loadRoundedResourceImage(this.context, R.drawable.mask_tv, holder.maskTv, 4, context.getResources().getColor(R.color.transparent), 0, 9);
            holder.playButton.setVisibility(View.GONE);
        } else {
            holder.maskTv.setVisibility(View.GONE);
        }

        // 若是不公開的清單
        if (!isPublic) {
            holder.lockIcon.setVisibility(View.VISIBLE);
            // The white tint is applied only in the dark theme (lightThemeFlag 0) and only for
            // modes 1 and 2.
            if (ThemeManager.lightThemeFlag == 0 && (mode == 2 || mode == 1))
                holder.lockIcon.setColorFilter(ItemStyler.whiteFilter);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // Hidden by default on each bind; only the MyBeat branch below shows it again.
        holder.rankText.setVisibility(View.GONE);

        // Every condition must hold. For example, a public, unsubmitted MyBeat playlist of 5 songs
        // that is not ranked, with the leaderboard open and eligible, shows the competition icon.
        // Short-circuiting means isEligible is queried only for MyBeat rows that are not yet
        // submitted.
        boolean canSubmit =
                this.onMyBeat
                && !this.isSubmitted
                && ((MainPage)this.context).leaderboard.isEligible(this.ref)
                && this.isPublic
                && ((MainPage)this.context).leaderboard.isOpen
                && !this.onPopularRanking
                && !this.onNewestRanking
                && this.itemCount > 0;

        if(canSubmit) {
            holder.competitionIcon.setVisibility(View.VISIBLE);
            holder.competitionIcon.setOnClickListener(new PlaylistRankClickListener(this, this));
        }
        else {
            holder.competitionIcon.setVisibility(View.GONE);

            // MyBeat rows that cannot submit show their rank: -1 gives a gray "-", and ranking 3
            // gives a blue "No.3".
            if (this.onMyBeat) {
                holder.rankText.setVisibility(View.VISIBLE);
                if (this.ranking == -1) {
                    holder.rankText.setTextColor(Color.GRAY);
                    holder.rankText.setText("-");
                } else {
                    holder.rankText.setTextColor(Color.BLUE);
                    String rankStr = String.format(Locale.getDefault(), "No.%d", this.ranking);
                    holder.rankText.setText(rankStr);
                }
            }
        }

        // The popular-ranking badge prints the raw ranking number, so ranking 3 shows "3".
        if (onPopularRanking) {
            holder.rankContainer.setVisibility(View.VISIBLE);
            TextView tvRank = holder.rankContainer.findViewById(R.id.tv_rank);
            tvRank.setText(String.valueOf(ranking));
            tvRank.setTextColor(context.getResources().getColor(R.color.dark_gray));
            tvRank.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        } else {
            holder.rankContainer.setVisibility(View.GONE);
        }

        // Both the thumbnail and the TV mask are resized against their parents using
        // thumbnail_minimum_width for both size arguments.
        MixerBoxUtils.resizeThumbnail(context, holder.thumbnail, (View)holder.thumbnail.getParent(), (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width), (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4);
        MixerBoxUtils.resizeThumbnail(context, holder.maskTv, (View)holder.maskTv.getParent(), (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width), (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4);

        // Runs last so that it wins over every subtitle branch above.
        if (hideSubtext) holder.subText.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
