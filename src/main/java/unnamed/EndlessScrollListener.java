/*
 * Detects when an AbsListView has been scrolled to its last row and, once scrolling stops, asks
 * the subclass to load more. onScroll records whether the bottom is visible and
 * onScrollStateChanged acts on that at idle. loadInProgress blocks repeat requests until reset is
 * called. Both callbacks forward to wrappedListener first.
 */
package unnamed;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public abstract class EndlessScrollListener implements OnScrollListener {

  public boolean atEnd;
  public boolean loadInProgress;

  public EndlessScrollListener() {
    reset();
  }

  public abstract boolean canLoadMore();

  public void markLoading() {
    loadInProgress = true;
  }

  public void reset() {
    atEnd = false;
    loadInProgress = false;
  }

  public abstract void onLoadMore();

  public boolean shouldLoadMore() {
    return atEnd && !loadInProgress && canLoadMore();
  }

  @Override
  public void onScroll(AbsListView view, int firstItem, int visibleItemCount, int totalItemCount) {
    if (wrappedListener != null) {
      wrappedListener.onScroll(view, firstItem, visibleItemCount, totalItemCount);
    }

    // The last row is visible when the visible window ends at the total, e.g. 10 + 5 == 15.
    atEnd = firstItem + visibleItemCount == totalItemCount;
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    if (wrappedListener != null) {
      wrappedListener.onScrollStateChanged(view, scrollState);
    }

    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
      if (shouldLoadMore()) {
        // Set before onLoadMore so later idle events stay quiet until reset clears it.
        markLoading();
        onLoadMore();
      }
    }
  }

  /**
   * The listener, if any, to wrap
   */
  public OnScrollListener wrappedListener;
}
