/*
 * List row for a podcast header: it keeps the source JSON, reads the title and thumbnail URL once
 * at construction, and builds or refills a row showing the title, a full-width background image
 * and a cropped cover, colored for the current theme. The adapter tells rows apart by getViewType,
 * and toJson returns the same JSON tagged with its row type.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class PodcastHeaderItem2 implements ContainerItem {

    public JSONObject json;
    public Context context;
    public String title, thumbnailUrl;

    public PodcastHeaderItem2(Context context, JSONObject json) {
        this.json = json;
        this.context = context;
        thumbnailUrl = json.optString("thumbnail");
        title = this.json.optString("name");
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // A recycled row is refilled; only a null convertView inflates a new layout.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_simple_podcast_header, null);
        }

        ImageView bg = (ImageView) convertView.findViewById(R.id.bg);
        ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        CardView card = (CardView) convertView.findViewById(R.id.card_iv);
        card.setCardBackgroundColor(ThemeManager.getBackgroundColor(context));
        TextView tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        View padding = convertView.findViewById(R.id.padding);

        tv_title.setText(title);

        // Image loading failures are printed and swallowed, so the row is still returned with its
        // title and colors set.
        try {
            // Background is sized to the screen width by 100 dp converted to pixels.
            ImageLoader.loadThumbnail(context, thumbnailUrl, bg, MixerBoxUtils.getScreenWidth(context), ViewUtils.dpToPixel(context, 100));
            ImageLoader.loadCroppedImage(context, thumbnailUrl, iv, 45, 0, 0, 14);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both branches set the card color again, overriding the value set above; dark mode uses
        // theme colors, every other mode fixed white and gray.
        if (ThemeManager.lightThemeFlag == ThemeManager.ThemeMode.Dark.ordinal()) {
            card.setCardBackgroundColor(ThemeManager.getBackgroundColor(context));
            padding.setBackgroundColor(ThemeManager.getBackgroundColor(context));
            tv_title.setTextColor(ThemeManager.getHeaderTextColor(context));
        } else {
            card.setCardBackgroundColor(context.getResources().getColor(R.color.white));
            AppUtils.setViewBackgroundColor(context, R.color.white, padding);
            AppUtils.setTextViewColor(context, R.color.gray, tv_title);
        }

        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.SIMPLE_PODCAST_HEADER_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        // Adds the type tag to the stored JSON itself, so this item's own object is changed and
        // returned.
        try {
            json.put("type", "simplePodcastHeader");
        } catch (Exception ignored) {
        }
        return json;
    }
}
