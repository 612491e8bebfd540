/*
 * A list item that reads mainText and subText from its JSON and draws them in a height-limited
 * text row. Subtext longer than five lines is cut to five and switches between five lines and full
 * length on tap. Rows are recycled through a ViewHolder kept as the row's tag. toJson returns the
 * same JSON object the item was built from.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TextItem implements ContainerItem {

    public Context context;
    public JSONObject json;
    public String mainText = "";
    public String subText = "";

    public TextItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        // isNull is true for a missing key and for JSON null, so the field keeps "". An exception
        // is swallowed, and mainText keeps its value if only subText fails.
        try {
            if (!this.json.isNull("mainText"))
                mainText = this.json.getString("mainText");
            if (!this.json.isNull("subText"))
                subText = this.json.getString("subText");
        } catch (JSONException ignored) {
        }

    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        final ViewHolder viewHolder;
        // A new row is inflated and its views are looked up once. A recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            // With a null root, the layout params on the inflated root are not applied.
            convertView = inflater.inflate(R.layout.listitem_height_limited_text, null);
            viewHolder = new ViewHolder();
            viewHolder.divider = convertView.findViewById(R.id.divider);
            viewHolder.titleView = convertView.findViewById(R.id.tv_text_item_title);
            viewHolder.subTextView = convertView.findViewById(R.id.tv_text_item_subtext);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.subTextView.setText(subText);
        if (mainText.isEmpty()) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(mainText);

        }
        if (!subText.isEmpty()) {
            viewHolder.subTextView.setVisibility(View.VISIBLE);
            // Posted because getLineCount returns 0 until the text has been laid out.
            viewHolder.subTextView.post(new Runnable() {
                @Override
                public void run() {
                    final int lineCount = viewHolder.subTextView.getLineCount();
                    // For example, with 8 lines the subtext shows 5 and the tag is true. A tap
                    // sets maxLines to 8 and the tag to false, and the next tap goes back to 5.
                    if (lineCount > 5) {
                        // This tag on subTextView holds the collapsed flag. It is separate from
                        // the row's own tag, which holds the ViewHolder.
                        viewHolder.subTextView.setTag(true);
                        viewHolder.subTextView.setMaxLines(5);
                        viewHolder.subTextView.setOnClickListener(v -> {
                            if ((Boolean)viewHolder.subTextView.getTag()) {
                                viewHolder.subTextView.setMaxLines(lineCount);
                                viewHolder.subTextView.setTag(false);
                            } else {
                                viewHolder.subTextView.setMaxLines(5);
                                viewHolder.subTextView.setTag(true);
                            }
                        });
                    }
                }
            });
        } else {
            viewHolder.subTextView.setVisibility(View.GONE);
        }
        // Colors are set on every bind, so a theme change shows once a row is bound again.
        viewHolder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
        viewHolder.subTextView.setTextColor(ThemeManager.getSubtitleColor(context));
        viewHolder.divider.setVisibility(View.GONE);
        convertView.setBackgroundColor(ThemeManager.getBackgroundColor(context));

        return convertView;
    }

    @Override
    public int getViewType() {
        // The adapter uses the enum ordinal as the view type, so only rows of the same type are
        // recycled into each other.
        return ListItemAdapter.ItemViewType.HEIGHT_LIMITED_TEXT_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }


    /**
     * Caches the row's three views so a recycled row skips findViewById.
     */
    public static class ViewHolder {
        public TextView titleView;
        public TextView subTextView;
        public View divider;

    }
}
