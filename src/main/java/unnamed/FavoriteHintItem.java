/*
 * A hint row shown only while the MainPage has no subscribed playlist ids. Otherwise the row
 * collapses to one pixel and is hidden. The divider margins are set once, when the row is
 * inflated, and the background is recolored on every bind, so a change of theme reaches recycled
 * rows. The context must be a MainPage.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.google.android.gms.common.util.CollectionUtils;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class FavoriteHintItem implements ContainerItem {
    public Context context;

    public FavoriteHintItem(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int position) {
        if (view == null) {
            view = inflater.inflate(R.layout.listitem_favorite_hint, null);
            View divider = view.findViewById(R.id.divider);
            int horizontalMargin = (int) context.getResources().getDimension(R.dimen.divider_horizontal_margin);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) divider.getLayoutParams();
            // The same horizontal margin on both sides insets the divider from the row edges.
            params.setMargins(horizontalMargin, 0, horizontalMargin, 0);
            divider.setLayoutParams(params);
            view.setOnClickListener(null);
        }
        view.setBackgroundColor(ThemeManager.getBackgroundColor(context));
        // CollectionUtils.isEmpty treats a null collection as empty, so the hint also shows before
        // any ids exist.
        if (!CollectionUtils.isEmpty(((MainPage) context).playlistData.subscribedPlaylistIds)) {
            // A height of 1 together with GONE keeps the row in the list without visible space.
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 1));
            view.setVisibility(View.GONE);
        } else {
            view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType type = ListItemAdapter.ItemViewType.FAVORITE_HINT_ITEM;
        // Returns the numeric view-type code 27 for this kind of row.
        return 27;
    }

    @Override
    public JSONObject toJson() {
        // A new empty object each call, as this item carries no data.
        return new JSONObject();
    }
}
