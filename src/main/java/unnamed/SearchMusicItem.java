/*
 * Turns one search-result JSON object into a list row. The constructor reads the video id, title,
 * view count and duration from keys "f", "tt", "views" and "tm" and sizes the thumbnail from the
 * screen width; createView binds these values through a view holder kept in the row's tag. The add
 * button opens a new-playlist dialog when MainPage has no playlists, or the add-to-playlist picker
 * otherwise, so context must be a MainPage.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class SearchMusicItem implements ContainerItem {
    public Context context;
    public JSONObject json;
    public String title;
    public String thumbUrl;
    public String views;
    public String time;
    public int thumbWidth, thumbHeight;

    public SearchMusicItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        int realWidth = 0;
        realWidth = metrics.widthPixels;
        // Half of the screen width less 60 dp, at 16:9; e.g. 1080 px wide with 60 dp at 180 px
        // gives (1080 - 180) / 2 = 450 wide and 450 * 9 / 16 = 253 tall after integer division.
        thumbWidth = realWidth - ViewUtils.dpToPixel(context, 60);
        thumbWidth = thumbWidth / 2;
        thumbHeight = (thumbWidth * 9) / 16;

        String videoId = json.optString("f");
        // A missing or empty "f" leaves thumbUrl empty instead of building a URL with no id.
        if (videoId == null || videoId.isEmpty()) {
            thumbUrl = "";
        } else {
            thumbUrl = AnalyticsLogger.concatThree("http://i.ytimg.com/vi/", videoId, "/mqdefault.jpg");
        }
        title = json.optString("tt");
        // Defaults of "0" and "0:00" cover results that lack these keys.
        views = json.optString("views", "0");
        time = json.optString("tm", "0:00");
    }

    @Override
    public int getViewType() {
        // View type of SEARCH_MUSIC_ITEM
        return 60;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View retView;
        SearchMusicViewHolder viewHolder;

        // A new row caches its child views in a holder set as its tag; a recycled row must have
        // been made here, or the tag cast fails.
        if (convertView == null) {
            retView = inflater.inflate(R.layout.listitem_search_music, null, false);
            viewHolder = new SearchMusicViewHolder();
            viewHolder.addButton = (ImageView) retView.findViewById(R.id.btn_add_song);
            viewHolder.timeView = (TextView) retView.findViewById(R.id.tv_time);
            viewHolder.thumbnailView = (ImageView) retView.findViewById(R.id.iv_thumbnail);
            viewHolder.nameView = (TextView) retView.findViewById(R.id.tv_music_name);
            viewHolder.viewsView = (TextView) retView.findViewById(R.id.tv_views);
            retView.setTag(viewHolder);
        } else {
            retView = convertView;
            viewHolder = (SearchMusicViewHolder) retView.getTag();
        }

        // Size is applied on every bind, since a recycled row may have been laid out for an
        // earlier item.
        ViewGroup.LayoutParams params = viewHolder.thumbnailView.getLayoutParams();
        params.width = thumbWidth;
        params.height = thumbHeight;
        viewHolder.thumbnailView.setLayoutParams(params);

        viewHolder.nameView.setText(title);
        viewHolder.nameView.setTextColor(ThemeManager.getSubtitleColor(context));

        viewHolder.viewsView.setText(String.format(context.getResources().getString(R.string.search_views), views));
        viewHolder.timeView.setText(MixerBoxUtils.formatDuration(time));

        // 3: IMAGE_TYPE_MUSIC_THUMBNAIL
        ImageLoader.loadCroppedImage(context, thumbUrl, viewHolder.thumbnailView, 4, context.getResources().getColor(R.color.transparent), 0,  3);
        // A new listener replaces the one from the row's earlier item, so the button always acts
        // on this item's json.
        viewHolder.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixerBoxUtils.logEvent(context, "ClickSearchMusicItemAddButton", null);
                int playlistSize = ((MainPage) context).playlists.size();
                SongItem songItem = new SongItem(json);
                // With no playlists yet, the song goes into a one-item list for a new-playlist
                // dialog; the boolean argument is true only when source is 2.
                if (playlistSize == 0) {
                    ArrayList<SongItem> list = new ArrayList<>();
                    list.add(songItem);
                    // 2: MUSIC_SOURCE_MP3
                    DialogUtils.showNewPlaylistDialog(((Activity) context), "", list,
                            null, (songItem.source == 2),
                            null);
                } else {
                    MixerBoxUtils.showAddToPlaylist(context, songItem, "");
                }
            }
        });
        return retView;
    }


    @Override
    public JSONObject toJson() {
        return json;
    }

    public static class SearchMusicViewHolder {
        public ImageView addButton;
        public TextView timeView;
        public ImageView thumbnailView;
        public TextView nameView;
        public TextView viewsView;
    }
}
