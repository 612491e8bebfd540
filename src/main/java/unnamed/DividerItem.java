/*
 * Represents a list row with an optional title, an optional "more" link and a divider line. The
 * constructor reads the title and the "more" object from JSON once. createView then binds them
 * into a new or recycled view, and toJson hands back the same JSON object.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class DividerItem implements ContainerItem {
    public JSONObject json = null;
    public String title;
    public Context context;
    public JSONObject moreObject;

    /**
     * Public and read on every bind, so it can be changed between binds to hide the line.
     */
    public boolean showDivider = true;

    /**
     * json must not be null. isNull is true for a missing key or a JSON null. If "more" is not an
     * object, the exception is swallowed, which keeps the title already read and leaves moreObject
     * null.
     */
    public DividerItem(JSONObject json, Context context) {
        this.json = json;

        try {
            if (json.isNull("title")) {
                this.title = null;
            } else {
                this.title = json.getString("title");
            }

            if (json.isNull("more")) {
                this.moreObject = null;
            } else {
                this.moreObject = json.getJSONObject("more");
            }
        } catch (JSONException e) {

        }
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        DividerViewHolder holder = null;
        // Only a view whose tag is a DividerViewHolder is reused; a null convertView, or one with
        // any other tag, gets a fresh inflation.
        if (convertView == null || !(convertView.getTag() instanceof DividerViewHolder)) {
            convertView = inflater.inflate(R.layout.listitem_sort_divider, null);
            holder = new DividerViewHolder();
            holder.divider = convertView.findViewById(R.id.divider);
            holder.titleView = (TextView) convertView.findViewById(R.id.header_tv_title);
            holder.moreView = (TextView) convertView.findViewById(R.id.header_tv_more);
            holder.moreLayout = (LinearLayout) convertView.findViewById(R.id.ll_more);

            convertView.setTag(holder);
        } else {
            holder = (DividerViewHolder) convertView.getTag();
        }

        if (title != null && title.length() > 0) {
            holder.titleView.setText(title);
            holder.titleView.setVisibility(View.VISIBLE);
        } else {
            holder.titleView.setVisibility(View.GONE);
        }

        // The link row shows only when both "text" and "link" are present and non-null. If "link"
        // is not an object, the row is hidden again after its text has been set.
        if (moreObject != null && !moreObject.isNull("text") && !moreObject.isNull("link")) {
            try {
                MixerBoxUtils.setSubtitleText(holder.moreView, moreObject.getString("text"), 0.4f);
                holder.moreView.setVisibility(View.VISIBLE);
                final JSONObject link = moreObject.getJSONObject("link");
                holder.moreLayout.setOnClickListener(new JsonActionClickListener(context, link, new JSONObject(), null));

            } catch (JSONException e) {
                holder.moreView.setVisibility(View.GONE);
            }
        } else {
            holder.moreView.setVisibility(View.GONE);
        }

        // Every visibility is set on both branches because a recycled view keeps whatever state
        // the previous item left.
        if (showDivider) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }

        AppUtils.setViewBackgroundColor(context, R.color.divider_gray, holder.divider);
        holder.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
        return convertView;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType type = ListItemAdapter.ItemViewType.DIVIDER_ITEM;
        // Always 1, whatever the content.
        return 1;
    }

    @Override
    public JSONObject toJson() {
        return json;
    }

    /**
     * Caches the child views in the row's tag so that rebinding skips findViewById.
     */
    public static class DividerViewHolder {
        public View divider;
        public TextView titleView;
        public TextView moreView;
        public LinearLayout moreLayout;
    }
}
