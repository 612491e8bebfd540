/*
 * Represents a list row with a thumbnail, a title, an optional subtitle and an optional subscript,
 * all read from JSON. The constructor computes a fixed thumbnail size from the display width and
 * extracts the strings once. createView then sizes the thumbnail, starts the image load and sets
 * the texts on every bind.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class WebChannelItem implements ContainerItem {

    public final Context context;
    public final JSONObject json;

    /**
     * All four strings default to empty, so createView can use them even when the JSON is null or
     * lacks the keys.
     */
    public String mainTitle = "";
    public String subTitle = "";
    public String thumbnailUrl = "";
    public String subscript = "";

    public int width;
    public int height;

    public WebChannelItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        // Computed once: half of the screen width left after removing 60dp, at a 4:3 ratio. For
        // example, a width of 1080px where 60dp is 180px gives (1080 - 180) / 2 = 450, and 450 * 3
        // / 4 = 337 after integer division.
        width = (metrics.widthPixels - ViewUtils.dpToPixel(context, 60)) / 2;
        height = width * 3 / 4;

        if (this.json != null) {
            mainTitle = this.json.isNull("mainTitle") ? "" : this.json.optString("mainTitle");
            subTitle = this.json.isNull("subTitle") ? "" : this.json.optString("subTitle");
            // The high-quality thumbnail is preferred; the plain one is used only when thumbnailHQ
            // is missing or null.
            thumbnailUrl = !this.json.isNull("thumbnailHQ") ? this.json.optString("thumbnailHQ")
                    : (this.json.isNull("thumbnail") ? "" : this.json.optString("thumbnail"));
            subscript = !this.json.isNull("subscript") ? this.json.optString("subscript") : "";
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {

        CarouselAdapter.WebChannelViewHolder holder = null;

        // Only a null convertView is inflated; any non-null view is assumed to have this layout.
        if (convertView == null) {
            View view = inflater.inflate(R.layout.listitem_web_channel, null, false);
            holder = new CarouselAdapter.WebChannelViewHolder(view);
            convertView = holder.root;
        } else {
            // Recycled views get a new holder instead of a stored tag.
            holder = new CarouselAdapter.WebChannelViewHolder(convertView);
        }

        // The size from the constructor overrides the layout's thumbnail dimensions on each bind.
        ViewGroup.LayoutParams layoutParams = holder.thumbnail.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        holder.thumbnail.setLayoutParams(layoutParams);

        holder.titleView.setText(mainTitle);
        holder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
        int color = context.getResources().getColor(R.color.transparent);
        AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_PLAYLIST_CAROUSEL_THUMBNAIL;
        ImageLoader.loadCroppedImage(context, thumbnailUrl, holder.thumbnail, 4,
                color,
                0,
                11);

        // Empty or null texts hide their view, so a recycled row does not show the previous item's
        // text.
        if (!TextUtils.isEmpty(subTitle)) {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText(subTitle);
        } else {
            holder.subtitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(subscript)) {
            holder.subscriptView.setText(subscript);
            holder.subscriptView.setVisibility(View.VISIBLE);
        } else {
            holder.subscriptView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType type = ListItemAdapter.ItemViewType.TV_WEB_CHANNEL_ITEM;
        // Always 86, whatever the content.
        return 86;
    }

    @Override
    public JSONObject toJson() {
        // Returns the object given to the constructor, which may be null.
        return json;
    }
}
