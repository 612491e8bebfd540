/*
 * Wraps one playlist JSON object as a ContainerItem row. The constructor reads title, song count,
 * thumbnail URL, source and referrer once. createView binds them to a new or recycled row, caching
 * its views in a ViewHolder kept in the view's tag. The mutable selected flag picks the thumbnail
 * variant, the gray filter and the check icon, so set it before createView builds the row. toJson
 * hands back the same JSON object it was built from.
 */
package unnamed;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class PlaylistItemAdapter implements ContainerItem{
    public Context context;
    public String title;
    /**
     * -1 means the size was missing or not an integer, and hides the subtitle.
     */
    public int songCount;
    public String thumbnailurl;
    public boolean selected = false;
    /**
     * Defaults to 1 when "source" is absent.
     */
    public int src;
    public String referrer;
    public JSONObject json;
    public int textColor;

    // Desaturating filter applied to thumbnails of unselected playlists.
    public static ColorMatrixColorFilter grayscaleFilter;

    static {
        // Saturation 0 turns every color gray. The one filter is built once and shared by all
        // rows.
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        grayscaleFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    public PlaylistItemAdapter(Context context, JSONObject json) {
        // The subtitle color is read from the theme when the item is built, not each time it is
        // drawn.
        textColor = ThemeManager.getSubtitleColor(context);
        this.json = json;
        this.context = context;
        title = json.optString("title");
        json.optString("subText");
        try {
            // optString returns "-1" when "size" is missing, which parses to -1. A JSON value 12
            // becomes "12" and parses to 12. "12.5" or "abc" throws and is caught below.
            songCount = Integer.parseInt(json.optString("size", "-1"));
        } catch (NumberFormatException e) {
            songCount = -1;
        }
        thumbnailurl = json.optString("thumbnailHQ");
        // optString gives "" for a missing key, so an absent or empty "thumbnailHQ" falls back to
        // "thumbnail".
        if (thumbnailurl.isEmpty()) {
            thumbnailurl = json.optString("thumbnail");
        }
        src = json.optInt("source", 1);
        // Missing "ref" yields "", so the equals check in createView does not see null from here.
        referrer = json.optString("ref");
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            // Inflated with no parent, so the layout root's XML layout params are not applied
            // here.
            view = inflater.inflate(R.layout.listitem_add_to_playlist, null);
            holder = new ViewHolder();
            holder.divider = view.findViewById(R.id.divider);
            holder.mainText = view.findViewById(R.id.tv_playlist_maintext);
            holder.subText = view.findViewById(R.id.tv_playlist_subtext);
            holder.thumbnail = view.findViewById(R.id.iv_playlist);
            holder.checkedIcon = view.findViewById(R.id.iv_checked);
            // The tag lets a recycled row skip the findViewById lookups.
            view.setTag(holder);
        } else {
            view = convertView;
            // A convertView must carry the ViewHolder tag set above, or this cast fails.
            holder = (ViewHolder)view.getTag();
        }

        // Set text
        holder.mainText.setText(title);
        holder.mainText.setTextColor(textColor);

        // Set number of songs. If the size is unknown, hide the subtitle.
        if(songCount != -1) {
            // Formats the count into the number_of_songs string. For example, 12 songs fill that
            // string's placeholder with 12.
            MixerBoxUtils.setSubtitleText(holder.subText, String.format(context.getResources().getString(R.string.number_of_songs), songCount), 0.4f);
            holder.subText.setVisibility(View.VISIBLE);
        } else{
            // GONE removes the subtitle's space as well as hiding it.
            holder.subText.setVisibility(View.GONE);
        }

        // Set Thumbnail (the last argument of each load call is the image type)
        try {
            // The liked-music playlist always shows a fixed icon instead of a remote thumbnail.
            if (referrer.equals("PLAYLISTLIKEDMUSICID")) {
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_liked_music, holder.thumbnail, 6);
            } else if (src == 2 && (thumbnailurl == null || thumbnailurl.isEmpty())) {
                ImageLoader.loadRoundedResourceImage(
                    context, R.drawable.thumbnail_playlist_default_blue, holder.thumbnail,
                    4,
                    context.getResources().getColor(R.color.transparent),
                    0,
                    1
                );
            } else {
                // Selected and unselected loads differ only in the final image-type argument, 2
                // versus 1.
                if (selected) {
                    ImageLoader.loadCroppedImage(
                        context, thumbnailurl, holder.thumbnail,
                        4,
                        context.getResources().getColor(R.color.transparent),
                        0,
                        2
                    );
                } else {
                    ImageLoader.loadCroppedImage(
                        context, thumbnailurl, holder.thumbnail,
                        4,
                        context.getResources().getColor(R.color.transparent),
                        0,
                        1
                    );
                }
            }
        } catch (Exception e) {
            // Any exception from the branches above falls back to the plain default thumbnail.
            ImageLoader.loadRoundedResourceImage(
                context, R.drawable.thumbnail_playlist_default, holder.thumbnail,
                4,
                context.getResources().getColor(R.color.transparent),
                0,
                1
            );
        }

        if (selected) {
            // Set in both branches because rows are recycled: a reused row would otherwise keep
            // the previous item's filter.
            holder.thumbnail.setColorFilter(null);
            AppUtils.setTextViewColor(context, R.color.black, holder.mainText);
            AppUtils.setTextViewColor(context, R.color.blue, holder.subText);
        } else {
            holder.thumbnail.setColorFilter(grayscaleFilter);
            AppUtils.setTextViewColor(context, R.color.black, holder.mainText);
            AppUtils.setTextViewColor(context, R.color.blue, holder.subText);
        }

        // Set Checked
        ImageView checkedImage = holder.checkedIcon;
        // getDimension returns pixels as a float. The cast truncates, so 10.7 becomes 10.
        int padding = (int) context.getResources().getDimension(R.dimen.playlist_item_checked_iv_padding);
        checkedImage.setPadding(padding, padding, padding, padding);
        if (selected) {
            checkedImage.setVisibility(View.VISIBLE);
            ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_checked, checkedImage, 9);
        } else {
            // INVISIBLE keeps the icon's space, so the row's layout does not shift when selection
            // changes.
            checkedImage.setVisibility(View.INVISIBLE);
        }

        // Set Divider
        int margin = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
        // The divider must sit in a LinearLayout, or this cast throws ClassCastException.
        LinearLayout.LayoutParams dividerParam = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
        dividerParam.setMargins(margin, 0, margin, 0);
        holder.divider.setLayoutParams(dividerParam);

        // Size the thumbnail against its minimum width
        MixerBoxUtils.resizeThumbnail(
            context, holder.thumbnail, (View) holder.thumbnail.getParent(),
            (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
            (int) context.getResources().getDimension(R.dimen.thumbnail_minimum_width),
            4.0f
        );

        return view;
    }

    @Override
    public int getViewType() {
        // Fixed view type for this row layout.
        return 75;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    public static class ViewHolder {
        public ImageView thumbnail;
        public TextView mainText;
        public TextView subText;
        public ImageView checkedIcon;
        public View divider;
    }
}
