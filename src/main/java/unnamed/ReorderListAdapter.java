/*
 * Binds reorder-list rows from whichever of its two lists was supplied, checking items first in
 * every overridden method that reads a list. Rows follow the view-holder pattern: a new row is
 * inflated, its child views are looked up once and stored as the view's tag, and a recycled row
 * reuses that tag. Each bind then reapplies theme colors, sets the title, loads a remote thumbnail
 * or a default drawable through ImageLoader, and resizes the cover with MixerBoxUtils.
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

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

/**
 * Keeps the caller's list reference rather than a copy, so reordering that list changes the rows
 * after the adapter is notified.
 *
 * Adapter for reorder list rows; every item is read as an EpisodeItem when its row is bound.
 * That is the items form; the songs form reads PlaylistItem2 rows. Each constructor sets only its
 * own list (songs or items); the other stays null, and the overridden methods use the list that
 * is set. The two constructors cannot share a signature (both lists erase to ArrayList), so the
 * items form takes its list first.
 */
public class ReorderListAdapter extends BaseAdapter {

    public ArrayList<PlaylistItem2> songs;
    public ArrayList<ContainerItem> items;

    public LayoutInflater inflater;
    public Context context;

    public ReorderListAdapter(Context context, ArrayList<PlaylistItem2> songs) {
        this.context = context;
        this.songs = songs;
        // The inflater is fetched once per adapter and reused for every new row.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public ReorderListAdapter(ArrayList<ContainerItem> items, Context context) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A non-null items list always wins, even if songs is also assigned later through its
        // public field.
        if (items != null) {
            return items.size();
        }
        return songs.size();
    }

    @Override
    public Object getItem(int i) {
        if (items != null) {
            return items.get(i);
        }
        return songs.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so after a row is moved the same item reports a different
        // id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (items != null) {
            PlaylistReorderAdapter.ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.listitem_reorder, null);

                holder = new PlaylistReorderAdapter.ViewHolder();
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
                holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
                holder.handleView = (ImageView) convertView.findViewById(R.id.iv_handle);
                convertView.setTag(holder);

                // Divider margins are set only when the row is inflated, and recycled rows keep
                // them; the cast requires the divider to sit inside a LinearLayout.
                int margins = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
                View div = convertView.findViewById(R.id.divider);
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) div.getLayoutParams();
                p.setMargins(margins, 0, margins, 0);
                div.setLayoutParams(p);
            } else {
                holder = (PlaylistReorderAdapter.ViewHolder) convertView.getTag();
            }

            // Colors are reapplied on every bind, not just at inflation, because a recycled row
            // may still carry colors from an earlier theme.
            convertView.setBackgroundColor(ThemeManager.getBackgroundColor(context));
            holder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));

            // The else branch matters: without it, a recycled row tinted white under the dark
            // theme would keep that tint in the light theme.
            if (ThemeManager.isDarkTheme()) {
                holder.handleView.setColorFilter(Color.WHITE);
            } else {
                holder.handleView.clearColorFilter();
            }
            try {
                // Every item in this branch is cast to EpisodeItem; if the cast or any later step
                // in the block throws, the exception is dropped and the title and cover keep
                // whatever the recycled row last showed.
                EpisodeItem d = (EpisodeItem)items.get(position);
                holder.titleView.setText(d.title);
                String url = d.imageUrl;
                // A null or empty URL falls back to the default playlist thumbnail instead of a
                // network load.
                if (url != null && url.length() > 0) {
                    ImageLoader.loadCroppedImage(context, url, holder.coverView,
                                                4, context.getResources().getColor(R.color.transparent),
                                                0, 1);
                } else {
                    ImageLoader.loadRoundedResourceImage(context, R.drawable.thumbnail_playlist_default,
                                                        holder.coverView, 4, context.getResources().getColor(R.color.transparent),
                                                        0, 1);
                }
            } catch (Exception e) {
            }

            // Resizing runs after the image request on every bind, using the cover's parent view
            // and the same minimum width for both size arguments.
            MixerBoxUtils.resizeThumbnail(context, holder.coverView, (View)holder.coverView.getParent(), (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
                             (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4.0F);
            return convertView;
        }

        // The songs branch repeats the items branch's layout and theming, but it reads the
        // PlaylistItem2 name and thumbnailUrl and has no exception guard.
        PlaylistReorderAdapter.ViewHolder holder;
        View v = convertView;

        if (convertView == null) {
            v = inflater.inflate(R.layout.listitem_reorder, null);
            holder = new PlaylistReorderAdapter.ViewHolder();
            holder.titleView = (TextView) v.findViewById(R.id.tv_title);
            holder.coverView = (ImageView) v.findViewById(R.id.iv_cover);
            holder.handleView = (ImageView) v.findViewById(R.id.iv_handle);
            v.setTag(holder);

            {
                int margin = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
                View line = v.findViewById(R.id.divider);
                LinearLayout.LayoutParams lineLayoutParams = (LinearLayout.LayoutParams) line.getLayoutParams();
                lineLayoutParams.setMargins(margin, 0, margin, 0);
                line.setLayoutParams(lineLayoutParams);
            }

        } else {
            holder = (PlaylistReorderAdapter.ViewHolder) v.getTag();
        }


        v.setBackgroundColor(ThemeManager.getBackgroundColor(context));
        holder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));

        if (ThemeManager.isDarkTheme()) {
            holder.handleView.setColorFilter(Color.WHITE);
        } else {
            holder.handleView.clearColorFilter();
        }

        holder.titleView.setText(songs.get(position).name);

        String imageURL = songs.get(position).thumbnailUrl;
        // The test is the reverse of the one in the items branch (null or empty first), with the
        // same default-thumbnail fallback.
        if (imageURL == null || imageURL.length() <= 0) {
            ImageLoader.loadRoundedResourceImage(context, R.drawable.thumbnail_playlist_default, holder.coverView, 4, context.getResources().getColor(R.color.transparent), 0, 1);
        } else {
            ImageLoader.loadCroppedImage(context, imageURL, holder.coverView, 4, context.getResources().getColor(R.color.transparent), 0, 1);
        }

        MixerBoxUtils.resizeThumbnail(context, holder.coverView, (View) holder.coverView.getParent(),
                (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
                (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4.0F);

        return v;
    }

}
