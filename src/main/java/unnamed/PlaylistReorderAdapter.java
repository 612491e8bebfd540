/*
 * Feeds a ListView with rows for a list of songs, each showing a title, a cover thumbnail and a
 * handle image. Rows are recycled through a ViewHolder kept in the view's tag. One-time layout
 * work therefore runs only when a row is inflated, while theme colors, title and cover are set
 * again on every bind. The context must be a MainPage, because titles are looked up through its
 * getAlias.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class PlaylistReorderAdapter extends BaseAdapter {

    public Context context;
    /**
     * The adapter reads this list directly, so positions always refer to its current contents.
     */
    public ArrayList<SongItem> SObjects;
    public LayoutInflater inflater;

    public PlaylistReorderAdapter(Context context, ArrayList<SongItem> objects) {
        this.context = context;
        SObjects = objects;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return SObjects.size();
    }

    // Returns the song at the given position
    @Override
    public Object getItem(int position) {
        return SObjects.get(position);
    }

    // The position doubles as the item id
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views are looked up once and cached in the tag.
        if (convertView == null) {
            view = inflater.inflate(R.layout.listitem_reorder, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.tv_title);
            viewHolder.coverView = (ImageView) view.findViewById(R.id.iv_cover);
            viewHolder.handleView = (ImageView) view.findViewById(R.id.iv_handle);
            view.setTag(viewHolder);

            // Divider margins come from a dimension resource and are applied only here, since a
            // recycled row already carries them.
            int horizontalMargin = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
            View divider = view.findViewById(R.id.divider);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            divider.setLayoutParams(params);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // Colors are applied again on every bind because a recycled row may have been styled under
        // a different theme.
        view.setBackgroundColor(ThemeManager.getBackgroundColor(context));

        // Show the song's alias if it has one, else its own title
        SongItem item = SObjects.get(position);
        String alias = ((MainPage) context).getAlias(item.ytId, 0);
        viewHolder.titleView.setText(alias == null || alias.length() == 0 ? item.name : alias);
        viewHolder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));

        // A dark theme tints the handle white, and otherwise any tint left over from an earlier
        // bind is removed.
        if (ThemeManager.isDarkTheme()) {
            viewHolder.handleView.setColorFilter(Color.WHITE);
        } else {
            viewHolder.handleView.clearColorFilter();
        }

        // A null or empty thumbnail URL falls back to the default playlist drawable, loaded with
        // the same corner and color arguments.
        String url = ApiClient.getThumbnailUrl(SObjects.get(position).ytId);
        if (url != null && url.length() > 0) {
            ImageLoader.loadCroppedImage(context, url, viewHolder.coverView, 4, context.getResources().getColor(R.color.transparent), 0, 1);
        } else {
            ImageLoader.loadRoundedResourceImage(context, R.drawable.thumbnail_playlist_default, viewHolder.coverView, 4, context.getResources().getColor(R.color.transparent), 0, 1);
        }

        // The minimum thumbnail width dimension is passed for both size arguments.
        MixerBoxUtils.resizeThumbnail(context, viewHolder.coverView, (View) viewHolder.coverView.getParent(), (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width), (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4);

        return view;
    }

    public static class ViewHolder {
        public TextView titleView;
        public ImageView coverView;
        public ImageView handleView;
    }

}
