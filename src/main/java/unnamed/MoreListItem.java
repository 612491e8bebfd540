/*
 * Renders a "more" list row from a JSON object. The row shows the title of the first link under
 * views.footer.links and passes that link to JsonActionClickListener for clicks.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreListItem implements ContainerItem {
    public JSONObject json;
    public Context context;

    public MoreListItem(Context context, JSONObject json) {
        this.json = json;
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // Inflates only when no recycled view is supplied.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_more, null);
        }
        TextView tvMore = (TextView)convertView.findViewById(R.id.tv_more_listitem);
        try {
            tvMore.setText(json.getJSONObject("views").getJSONObject("footer").getJSONArray("links").getJSONObject(0).getString("title"));
            tvMore.setOnClickListener(new JsonActionClickListener(context, json.getJSONObject("views").getJSONObject("footer").getJSONArray("links").getJSONObject(0), null,null));
        } catch (JSONException e) {
            // A missing key or an empty links array lands here, e.g. "More" becomes "MORE >".
            // Clearing the listener drops one left by a recycled row.
            tvMore.setText(context.getResources().getString(R.string.more).toUpperCase() + " >");
            tvMore.setOnClickListener(null);
        }
        return convertView;
    }

    @Override
    public int getViewType() {
        // view type of the "more" template item
        return 10;
    }

    @Override
    public JSONObject toJson() {
        // Returns the same object given to the constructor.
        return json;
    }
}
