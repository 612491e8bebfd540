/*
 * A list row for a genre entry read from JSON. The constructor copies title, subText and img,
 * which default to empty strings. createView binds them into a recycled holder, loads the icon,
 * styles the divider and colors, and sets a click listener that acts on the item's JSON. toJson
 * returns that same JSON.
 */
package unnamed;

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

public class GenreItem implements ContainerItem {
    public String img;
    public JSONObject json;
    public String subText;
    public String title;
    public Context context;

    public GenreItem(Context context, JSONObject itemJson) {
        title = "";
        subText = "";
        img = "";
        this.context = context;
        json = itemJson;
        // A JSONException stops the reads: fields read before it keep their values, and the rest
        // stay empty strings.
        try {
            if (!json.isNull("title"))
                title = json.getString("title");
            if (!json.isNull("subText"))
                subText = json.getString("subText");
            if (!json.isNull("img"))
                img = json.getString("img");
        } catch (JSONException e) {
        }
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int position) {
        View rowView;
        GenreViewHolder viewHolder;

        if (view == null) {
            // The view lookups run only for new rows; recycled rows take their holder from the
            // tag.
            rowView = inflater.inflate(R.layout.listitem_vector, null);
            viewHolder = new GenreViewHolder();
            viewHolder.divider = rowView.findViewById(R.id.divider);
            viewHolder.name = (TextView) rowView.findViewById(R.id.vector_listitem_tv_name);
            viewHolder.subtext = (TextView) rowView.findViewById(R.id.vector_listitem_tv_subtext);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.vector_listitem_iv);
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (GenreViewHolder) view.getTag();
            rowView = view;
        }
        // An empty title clears the text, so a recycled view does not keep its previous text.
        if (title.length() > 0)
            viewHolder.name.setText(title);
        else
            viewHolder.name.setText("");

        // An empty subText hides the subtitle view instead of showing blank space.
        if (subText.length() > 0) {
            MixerBoxUtils.setTextWithStyle(viewHolder.subtext, subText);
            viewHolder.subtext.setVisibility(View.VISIBLE);
        } else {
            viewHolder.subtext.setVisibility(View.GONE);
        }

        // The icon is loaded only for a non-empty img.
        if (img.length() > 0) {
            // Any exception from the filter or the loader is swallowed, so the rest of the row
            // still binds.
            try {
                // The dark filter is set before the load starts, so the icon shows tinted.
                viewHolder.icon.setColorFilter(ItemStyler.darkFilter);
                Context context = this.context;
                String img = this.img;
                ImageView imageView = viewHolder.icon;
                AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_NO_PREVIEW;
                ImageLoader.loadImage(context, img, imageView, 12, true);

            } catch (Exception e) {
            }
        }
        viewHolder.divider.setVisibility(View.VISIBLE);

        // The margins and colors are reapplied on every bind, so a recycled row always gets this
        // item's styling.
        int horizontalMargin = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.divider.getLayoutParams();
        params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        viewHolder.divider.setLayoutParams(params);
        AppUtils.setViewBackgroundColor(context, R.color.divider_gray, viewHolder.divider);

        AppUtils.setTextViewColor(context, R.color.black, viewHolder.name);

        rowView.setBackgroundColor(context.getResources().getColor(R.color.white));

        // A new listener on each bind carries this item's JSON with an empty extra object, so a
        // recycled row acts on the item it now shows.
        rowView.setOnClickListener(new JsonActionClickListener(context, json, new JSONObject(), null));
        return rowView;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType type = ListItemAdapter.ItemViewType.GENRE_ITEM;
        // Returns the numeric view-type code 39 for genre rows.
        return 39;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    public static class GenreViewHolder {
        public View divider;
        public ImageView icon;
        public TextView name;
        public TextView subtext;
    }
}
