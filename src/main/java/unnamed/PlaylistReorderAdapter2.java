/*
 * Binds a list of PlaylistItem values to reorder rows, each showing the playlist's name, a rounded
 * cover or a default thumbnail, and a handle image. getView reuses recycled rows through a
 * ViewHolder stored as the view's tag. It inflates a row and sets its divider margins only for a
 * new row, then rebinds the text, color and image on every call. Item ids are the positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class PlaylistReorderAdapter2 extends BaseAdapter {
    public Context context;
    /**
     * The list is held by reference, so changes to it show the next time getView runs.
     */
    public ArrayList<PlaylistItem> items;
    public LayoutInflater inflater;

    public PlaylistReorderAdapter2(Context context, ArrayList<PlaylistItem> items) {
        this.context = context;
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so when rows move an id no longer belongs to the same playlist.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlaylistReorderAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.listitem_reorder, null);
            holder = new PlaylistReorderAdapter.ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.handleView = (ImageView) convertView.findViewById(R.id.iv_handle);
            convertView.setTag(holder);

            // adjust divider
            int margin = (int) this.context.getResources().getDimension(R.dimen.divider_horizontal_margin);
            View divider = convertView.findViewById(R.id.divider);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) divider.getLayoutParams();
            lp.setMargins(margin, 0, margin, 0);
            divider.setLayoutParams(lp);
        } else {
            holder = (PlaylistReorderAdapter.ViewHolder) convertView.getTag();
        }

        holder.titleView.setText(this.items.get(position).name);
        // The subtitle color is read on every bind, so recycled rows follow the current theme.
        int subColor = ThemeManager.getSubtitleColor(this.context);
        holder.titleView.setTextColor(subColor);

        String cover = this.items.get(position).cover;
        // A null or empty cover URL falls back to the bundled default playlist thumbnail.
        if (cover != null && cover.length() > 0) {
            int color = this.context.getResources().getColor(R.color.transparent);
            AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_PLAYLIST_THUMBNAIL;
            ImageLoader.loadCroppedImage(context, cover, holder.coverView, 4, color, 0, 1);
        } else {
            int color = this.context.getResources().getColor(R.color.transparent);
            AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_PLAYLIST_THUMBNAIL;
            ImageLoader.loadRoundedResourceImage(context, R.drawable.thumbnail_playlist_default, holder.coverView, 4, color, 0, 1);
        }

        // image scale
        MixerBoxUtils.resizeThumbnail(context, holder.coverView, (View) holder.coverView.getParent(), (int) this.context.getResources().getDimension(R.dimen.thumbnail_minimum_width), (int) this.context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4.0F);

        return convertView;
    }
}
