/*
 * Supplies an empty placeholder row for a list adapter: it serializes to an empty JSON object and
 * reports a fixed view type.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import lanmevia.mb32k.R;

import org.json.JSONObject;

public class EmptyListItem implements ContainerItem {

    public EmptyListItem() {
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType itemType = ListItemAdapter.ItemViewType.EMPTY_ITEM;
        // view type id of EMPTY_ITEM
        return 7;
    }

    @Override
    public JSONObject toJson() {
        return new JSONObject();
    }

    @Override
    public View createView(LayoutInflater inflater, View rootView, int parentWidth) {
        View view;
        // A recycled view is returned as is; a fresh layout is inflated, without a parent, only
        // when none is passed in.
        if (rootView == null) {
            view = inflater.inflate(R.layout.listitem_empty, null);
        } else {
            view = rootView;
        }
        return view;
    }
}
