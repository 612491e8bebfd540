/*
 * Scroll listener that forwards both AbsListView callbacks to the fragment's scrollHelper and
 * drops them while that helper is null.
 */
package unnamed;

import android.widget.AbsListView;

public class ScrollForwarder implements AbsListView.OnScrollListener {
    public final VectorFragment fragment;

    public ScrollForwarder(VectorFragment vectorFragment) {
        this.fragment = vectorFragment;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The helper is read on each event, so a helper set or replaced after registration still
        // receives later events.
        if (this.fragment.scrollHelper != null)
            this.fragment.scrollHelper.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (this.fragment.scrollHelper != null)
            this.fragment.scrollHelper.onScrollStateChanged(absListView, scrollState);
    }
}
