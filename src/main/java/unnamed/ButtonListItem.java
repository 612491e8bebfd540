/*
 * Builds a list row showing a button with an optional image and a title, from one JSON item. The
 * constructor reads the image URL, the title and the Android template name once, defaulting each
 * to an empty string. createView then inflates or recycles the row, applies the theme background,
 * binds image and text, attaches a click listener over the same JSON, and picks one of two layouts
 * by template name.
 */
package unnamed;

import app.draritra.vlive.utils.ViewUtils;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ButtonListItem implements ContainerItem {
    public Context context;
    public JSONObject json;
    public String imageUrl;
    public String title;
    public String template;

    public ButtonListItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        try {
            // A null or missing "img" gives an empty URL, which createView treats as having no
            // image.
            imageUrl = json.isNull("img") ? "" : this.json.getString("img");
        } catch (JSONException e) {
            e.printStackTrace();
            imageUrl = "";
        }
        try {
            title = !json.isNull("title") ? this.json.getString("title") : "";
        } catch (JSONException e) {
            title = "";
            e.printStackTrace();
        }
        try {
            // The template must be an object and only its "android" string is used, so
            // {"template":{"android":"navigationLink_20210525"}} yields that name, while a string
            // or array template yields an empty name.
            template = !json.isNull("template") ? (this.json.optJSONObject("template") != null ? this.json.optJSONObject("template").optString("android", "") : "") : "";
        } catch (Exception ignored) {
            template = "";
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int playingPosition) {
        ViewHolder holder;
        // Rows are inflated once and then reused; the holder caches child views so rebinding skips
        // repeated lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_button, null);
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.iv);
            holder.label = convertView.findViewById(R.id.tv);
            holder.navigationIcon = convertView.findViewById(R.id.navigation_iv);
            holder.divider = convertView.findViewById(R.id.divider);
            // The button's margins from the layout file are saved at inflation, because the
            // navigation branch overwrites them and a recycled row must get them back for other
            // templates.
            LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btn).getLayoutParams();
            holder.btnLeftMargin = btnParams.leftMargin;
            holder.btnRightMargin = btnParams.rightMargin;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (ThemeManager.lightThemeFlag == ThemeManager.ThemeMode.Dark.ordinal()) {
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, convertView);
        } else {
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, convertView);
        }
        if (imageUrl != null && !imageUrl.isEmpty()) {
            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(context, imageUrl, holder.image, 12, true);
        } else {
            // INVISIBLE keeps the image's space, so titles line up with rows that do have an
            // image.
            holder.image.setVisibility(View.INVISIBLE);
        }
        holder.label.setText(title);
        holder.label.setTextColor(ThemeManager.getHeaderTextColor(context));
        // The listener is replaced on every bind so a recycled row acts on this item's JSON, not a
        // previous item's.
        convertView.setOnClickListener(new JsonActionClickListener(context, json, new JSONObject(), null));

        // set layout
        if (template.equals("navigationLink_20210525")){
            holder.divider.setVisibility(View.GONE);
            holder.navigationIcon.setVisibility(View.VISIBLE);
            // GONE here overrides the visibility set above, hiding any image for this template.
            holder.image.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btn).getLayoutParams();
            params.leftMargin = ViewUtils.dpToPixel(context, 20);
            params.rightMargin = ViewUtils.dpToPixel(context, 20);
            convertView.findViewById(R.id.btn).setLayoutParams(params);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
            holder.navigationIcon.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) convertView.findViewById(R.id.btn).getLayoutParams();
            params.leftMargin = holder.btnLeftMargin;
            params.rightMargin = holder.btnRightMargin;
            convertView.findViewById(R.id.btn).setLayoutParams(params);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.BUTTON_VECTOR_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        // Returns the object held since construction, not a copy.
        return json;
    }

    public static class ViewHolder {
        public ImageView image, navigationIcon;
        public TextView label;
        public View divider;
        public int btnLeftMargin, btnRightMargin;
    }
}
