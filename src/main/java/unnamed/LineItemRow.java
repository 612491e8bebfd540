/*
 * A list row without data that inflates a fixed line layout, or reuses a recycled view unchanged.
 * It reports view type 24 and serializes to an empty JSON object, and its constructor ignores the
 * context.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import lanmevia.mb32k.R;

import org.json.JSONObject;

public class LineItemRow implements ContainerItem {
    public LineItemRow(Context context) {
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View rootView;
        if (convertView == null) {
            rootView = inflater.inflate(R.layout.listitem_line, null);
        } else {
            rootView = convertView;
        }
        return rootView;
    }

    @Override
    public int getViewType() {
        // line item
        return 24;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }


}
