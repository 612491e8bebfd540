/*
 * List row that shows one text from its JSON data's "mainText" field and, when the data has a
 * "mainLink" object, makes the text clickable through JsonActionClickListener. The JSON is given
 * directly or built from a plain string, and toJson returns that same object.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TextListItem2 implements ContainerItem {

    public Context context;
    public JSONObject data;

    public TextListItem2(Context context, String text) {
        this.context = context;

        this.data = new JSONObject();
        try {
            // The text is stored under "mainText"; a JSONException is only printed, leaving the
            // object without it.
            this.data.put("mainText", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public TextListItem2(Context context, JSONObject data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.SIMPLE_TEXT_ITEM.ordinal();
    }

    @Override
    public JSONObject toJson() {
        return data;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View v = convertView;
        if (v == null) {
            // A recycled view is reused as is; otherwise the row layout is inflated with no
            // parent.
            v = inflater.inflate(R.layout.listitem_simple_text, null);
        }
        TextView tv = (TextView) v.findViewById(R.id.tv);
        String title = "";
        try {
            // A missing "mainText" leaves the title empty.
            title = data.getString("mainText");
        } catch (Exception e) {
            e.printStackTrace();
        }

        tv.setText(title);
        // Cleared first because a recycled view may still carry the previous row's link.
        tv.setOnClickListener(null);
        tv.setClickable(false);
        try {
            // getJSONObject throws when "mainLink" is absent or not an object, so such rows stay
            // unclickable.
            JSONObject link = data.getJSONObject("mainLink");
            tv.setOnClickListener(new JsonActionClickListener(context, link, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
