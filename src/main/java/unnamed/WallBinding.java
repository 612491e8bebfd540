package unnamed;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lanmevia.mb32.classes.CustomSwipeToRefresh;
import lanmevia.mb32.classes.ObservableListView;

/**
 * Holds the views of fragment_social_wall: the post list, its loading row, the pull-to-refresh
 * wrapper and the empty-wall hint.
 */
public final class WallBinding {
    public final RelativeLayout container;
    public final ObservableListView listView;
    public final LinearLayout loadingView;
    public final CustomSwipeToRefresh swipeRefresh;
    public final TextView emptyHint;

    public WallBinding(RelativeLayout root, ObservableListView listView, LinearLayout loadingView,
                       CustomSwipeToRefresh swipeRefresh, TextView emptyHint) {
        this.container = root;
        this.listView = listView;
        this.loadingView = loadingView;
        this.swipeRefresh = swipeRefresh;
        this.emptyHint = emptyHint;
    }
}
