/*
 * Renders one hint line from a JSON object: createView inflates or reuses the hint layout and sets
 * text, color, size, alignment and padding from optional keys, caching the inflated padding on the
 * TextView so a reused view can be reset. toJson returns that same object.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class HintTextItem implements ContainerItem {
    public JSONObject data;
    public Context context;
    public int paddingTop = 0;

    public HintTextItem(Context context, JSONObject data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType type = ListItemAdapter.ItemViewType.HINT_TEXT_ITEM;
        return 76;
    }

    @Override
    public JSONObject toJson() {
        return this.data;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_hint_text, null);
        }

        TextView textView = (TextView) convertView.findViewById(R.id.tv);
        // The tag keyed by R.id.tv holds the padding as inflated, recorded on the first bind
        // before any custom padding is applied.
        int[] defaultPadding = (int[]) textView.getTag(R.id.tv);
        if (defaultPadding == null) {
            defaultPadding = new int[]{textView.getPaddingLeft(), textView.getPaddingTop(), textView.getPaddingRight(), textView.getPaddingBottom()};
            textView.setTag(R.id.tv, defaultPadding);
        }
        String mainText = data.optString("text", "");
        // The text key wins; when it is absent or empty, mainText is used, and an empty string if
        // both are missing.
        textView.setText(mainText.isEmpty() ? data.optString("mainText", "") : mainText);

        int color = data.optInt("color", -1);
        // -1 is the missing-key marker, so a stored value of -1 is treated as absent and the theme
        // header color is used.
        if (color != -1) {
            textView.setTextColor(color);
        } else {
            textView.setTextColor(ThemeManager.getHeaderTextColor(this.context));
        }

        int textSize = data.optInt("textSize", -1);
        if (textSize != -1) {
            // The int widens to setTextSize(float), which reads it in scaled pixels.
            textView.setTextSize(textSize);
        }

        boolean alignLeft = data.optBoolean("alignLeft", false);
        if (alignLeft) {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        } else {
            textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }

        // Missing means 0, and then the layout's own padding is used. Otherwise the top padding is this many dp,
        // the bottom is a fixed 10dp, and the sides are zero.
        int paddingTop = data.optInt("paddingTop");
        this.paddingTop = paddingTop;
        if (paddingTop > 0) {
            // E.g. paddingTop 8 sets the top to dpToPixel(8) and the bottom to dpToPixel(10), both
            // in pixels.
            textView.setPadding(0, ViewUtils.dpToPixel(this.context, paddingTop), 0, ViewUtils.dpToPixel(this.context, 10));
        } else {
            textView.setPadding(defaultPadding[0], defaultPadding[1], defaultPadding[2], defaultPadding[3]);
        }

        return convertView;
    }
}
