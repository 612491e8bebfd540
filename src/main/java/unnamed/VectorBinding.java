package unnamed;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.lzyzsd.circleprogress.DonutProgress;

import lanmevia.mb32.classes.ObservableListView;

/**
 * The views of a vector page (layout fragment_vector).
 */
public class VectorBinding {
    public final RelativeLayout root;
    public final RelativeLayout circleProgressLayout;
    public final DonutProgress donutProgress;
    public final ObservableListView listView;
    public final ProgressBar progressBar;
    public final RelativeLayout rootLayout;
    public final RelativeLayout simpleProgressBar;
    public final RelativeLayout stickyHeader;
    public final SwipeRefreshLayout swipeRefresh;

    public VectorBinding(RelativeLayout root, RelativeLayout circleProgressLayout, DonutProgress donutProgress,
                         ObservableListView listView, ProgressBar progressBar, RelativeLayout rootLayout,
                         RelativeLayout simpleProgressBar, RelativeLayout stickyHeader, SwipeRefreshLayout swipeRefresh) {
        this.root = root;
        this.circleProgressLayout = circleProgressLayout;
        this.donutProgress = donutProgress;
        this.listView = listView;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.simpleProgressBar = simpleProgressBar;
        this.stickyHeader = stickyHeader;
        this.swipeRefresh = swipeRefresh;
    }
}
