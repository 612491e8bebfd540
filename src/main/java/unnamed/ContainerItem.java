/*
 * Contract for list entries that build their own View, report a view type and serialize themselves
 * to JSON.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import org.json.JSONObject;

public interface ContainerItem {
    public View createView(LayoutInflater inflater, View view, int viewType);
    public int getViewType();
    public JSONObject toJson();
}
