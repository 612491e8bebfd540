/*
 * Scroll listener that ignores its host and every scroll change; attaching it has no effect.
 */
package unnamed;

import androidx.core.widget.NestedScrollView;

public class NoOpScrollListener implements NestedScrollView.OnScrollChangeListener {
    public NoOpScrollListener(ScrollHost host) {
    }

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
    }
}
