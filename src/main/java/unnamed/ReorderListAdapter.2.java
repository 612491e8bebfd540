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
 * Adapter for reorder list rows; every item is read as an EpisodeItem when its row is bound.
 */
public class ReorderListAdapter extends BaseAdapter {
    public ArrayList<ContainerItem> items;
    public Context context;
    public LayoutInflater inflater;

    public ReorderListAdapter(Context context, ArrayList<ContainerItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so a row's id changes when rows are moved.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ReorderAdapter.ViewHolder holder;
        // Only a newly inflated row gets a holder and divider margins; a recycled row gets its
        // holder back from the tag and keeps the margins set when it was created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_reorder, null);

            holder = new ReorderAdapter.ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.handleView = (ImageView) convertView.findViewById(R.id.iv_handle);
            convertView.setTag(holder);

            // getDimension returns pixels as a float, which is truncated here.
            int margins = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
            View div = (View) convertView.findViewById(R.id.divider);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) div.getLayoutParams();
            p.setMargins(margins, 0, margins, 0);
            div.setLayoutParams(p);
        } else {
            holder = (ReorderAdapter.ViewHolder) convertView.getTag();
        }

        // Colours are set on every bind, not only on inflation, so a recycled row follows the
        // current theme.
        convertView.setBackgroundColor(ThemeManager.getBackgroundColor(context));
        holder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));

        if (ThemeManager.isDarkTheme()) {
            holder.handleView.setColorFilter(Color.WHITE);
        } else {
            holder.handleView.clearColorFilter();
        }
        // If any step throws, including an item that is not an EpisodeItem, the row keeps the
        // title and cover it showed before.
        try {
            EpisodeItem d = (EpisodeItem)items.get(position);
            holder.titleView.setText(d.title);
            String url = d.imageUrl;
            // A null or empty URL shows the default playlist thumbnail.
            if (url != null && url.length() > 0) {
                MediaUtils.loadCroppedImage(context, url, holder.coverView,
                                            4, context.getResources().getColor(R.color.transparent),
                                            0, 1);
            } else {
                MediaUtils.loadRoundedResourceImage(context, R.drawable.thumbnail_playlist_default,
                                                    holder.coverView, 4, context.getResources().getColor(R.color.transparent),
                                                    0, 1);
            }
        } catch (Exception e) {
        }

        // This runs even when the image step above threw; the same dimension is used for both
        // minimum sizes.
        MixerBoxUtils.resizeThumbnail(context, holder.coverView, (View)holder.coverView.getParent(), (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
                         (int)context.getResources().getDimension(R.dimen.thumbnail_minimum_width), 4.0F);
        return convertView;
    }
}
