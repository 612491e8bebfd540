/*
 * Wraps one JSON object as a list row. The constructor reads mainText and subText once, createView
 * inflates or reuses a row and fills it from those texts, and toJson returns the same object the
 * item was built from.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.text.HtmlCompat;

/**
 * List item showing a linkified main text and an optional sub text.
 */
public class TextListItem implements ContainerItem {

    
    public Context context;
    public JSONObject data;
    public String mainText = "", subText = "";

    /**
     * A key that is absent or JSON null leaves its text as the empty string, and a JSONException
     * keeps whatever was read before it.
     */
    public TextListItem(Context context, JSONObject input) {
        this.context = context;
        this.data = input;
        try {
            if (!data.isNull("mainText")) mainText = data.getString("mainText");
            if (!data.isNull("subText")) subText = data.getString("subText");
        } catch (JSONException e) {
            // missing or malformed texts stay empty
        }
    }

    
    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType itemType = ListItemAdapter.ItemViewType.TEXT_ITEM;
        return 36;
    }

    
    @Override
    public View createView(LayoutInflater inflater, View convertView, int pos) {
        ViewHolder vh;
        
        // The ViewHolder is stored as the row's tag, so a recycled convertView reaches its three
        // views without calling findViewById again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_text, null);
            vh = new ViewHolder();
            vh.divider = convertView.findViewById(R.id.divider);
            vh.titleView = convertView.findViewById(R.id.tv_text_item_title);
            vh.subtextView = convertView.findViewById(R.id.tv_text_item_subtext);

            convertView.setTag(vh);
        } else {
            vh = ((ViewHolder) convertView.getTag());
        }
        
        // Visibility is set in both branches because a recycled row may still carry the previous
        // item's state.
        if (TextUtils.isEmpty(subText)) vh.subtextView.setVisibility(View.GONE);
        else vh.subtextView.setVisibility(View.VISIBLE);
        
        MixerBoxUtils.setTextWithStyle(vh.subtextView, subText);

        // mainText is rendered from HTML, web addresses in it become links, and LinkMovementMethod
        // lets those link spans receive clicks.
        vh.titleView.setText(HtmlCompat.fromHtml(mainText, 0));
        vh.titleView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(vh.titleView, Linkify.WEB_URLS);

        
        // The divider is hidden and the colors are reapplied on every bind: the theme's header
        // color for the title and text_gray for the sub text.
        vh.divider.setVisibility(View.GONE);
        vh.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
        AppUtils.setTextViewColor(context, R.color.text_gray, vh.subtextView);

        return convertView;
    }

    
    public static class ViewHolder {
        public View divider;
        public TextView titleView;
        public TextView subtextView;
    }


    @Override
    public JSONObject toJson() {
        return data;
    }
}
