/*
 * Keeps a toolbar, the view below it, the content view's bottom margin and an optional header in
 * step with list scrolling through one offset: 0 means the toolbar is fully shown and maxOffset
 * means it is fully hidden. onScroll turns the movement of previously visible rows into offset
 * changes, updateOffset clamps them and applyOffset writes the margins. animateToggle snaps a
 * partial offset to either end with an animation that scrolls the list by the same distance,
 * pausing scroll tracking until a touch scroll or refresh. attachHeader and reset change
 * maxOffset, and refresh then recomputes the scaling ratio.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

/**
 * Moves the toolbar, the view below it and an optional header along with list scrolling.
 */
public class ScrollListener implements AbsListView.OnScrollListener, TouchEndListener {
    public Context context;
    public View contentView, toolbarView;
    /**
     * When true, the toolbar and bottom view stay put, and only the content margin and header
     * follow the offset.
     */
    public boolean pinned;
    /**
     * Selects the tab height dimension in refresh; it starts true and is not re-read from the
     * configuration there.
     */
    public boolean portrait = true;
    /**
     * Cleared while a snap animation runs so the scrolling it causes is not fed back into the
     * offset.
     */
    public boolean scrollEnabled = true;
    /**
     * Target of the last snap: true means heading to offset 0, false to maxOffset.
     */
    public boolean isShown = true;
    /**
     * Kept between 0 and maxOffset by updateOffset.
     */
    public float offset = 0;
    public float maxOffset;
    public float tabHeight;
    /**
     * Tab height per pixel of offset, used to move the content view's bottom margin in proportion.
     */
    public float ratio;
    /**
     * Baseline adapter positions and child tops from the previous onScroll; -1 means no baseline
     * yet.
     */
    public int firstVisible = -1;
    public int lastVisible = -1;
    public int firstChildTop = 0;
    public int lastChildTop = 0;

    /**
     * Added to the content view's bottom margin after the offset-scaled part.
     */
    public int bottomOffset = 0;
    /**
     * Set true by the constructor, so the content view moves only if a caller clears this flag.
     */
    public boolean bottomPinned;
    public View bottomView;

    public View headerView = null;
    /**
     * The header's original top margin, restored by reset, and its height, which enters maxOffset.
     */
    public int headerTopMargin = 0, headerHeight = 0;

    public VisibilityListener stateListener = null;
    public ChildPositionListener scrollListener = null;
    /**
     * True while the last report to stateListener was "visible", or before any report, so "hidden"
     * is sent once per change.
     */
    public boolean notified = true;

    /**
     * Adapter position whose bounds, or relative direction, are reported to scrollListener.
     */
    public int trackedPosition = 0;

    public static interface VisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    public static interface ChildPositionListener {
        void onDirectionChange(boolean down);
        void onChildBounds(int top, int bottom);
        void onScrollReset();
    }

    /**
     * The ratio's tiny addend avoids dividing by zero when the action bar height is 0. A 48px tab
     * and a 56px action bar give about 0.857, so an offset of 28 lowers the content's bottom
     * margin by 24. The portrait dimension is truncated to whole pixels, but the landscape one is
     * not.
     */
    public ScrollListener(Context context, View contentView, View toolbarView, View bottomView, boolean pin) {
        this.context = context;
        this.contentView = contentView;
        this.toolbarView = toolbarView;
        this.bottomView = bottomView;
        this.pinned = pin;
        bottomPinned = true;
        maxOffset = MixerBoxUtils.getActionBarHeight(context);
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        float tbHeight;
        if (isPortrait)
            tbHeight = (int) context.getResources().getDimension(R.dimen.mainpage_tab_height);
        else
            tbHeight = context.getResources().getDimension(R.dimen.mainpage_tab_height_landscape);
        tabHeight = tbHeight;
        ratio = tbHeight / (maxOffset + 0.0001f);
    }

    /**
     * Takes the header's current top margin as its baseline, which requires MarginLayoutParams.
     * When pinned, the offset travels over the header alone; otherwise it covers toolbar plus
     * header. A null header keeps the previous header state but still replaces the listener, and
     * refresh then recomputes the ratio and reapplies the offset.
     */
    public void attachHeader(View hdr, int height, VisibilityListener listener) {
        if (hdr != null) {
            this.headerView = hdr;
            headerTopMargin = ((ViewGroup.MarginLayoutParams) hdr.getLayoutParams()).topMargin;
            this.headerHeight = height;
            if (pinned)
                maxOffset = height;
            else
                maxOffset = MixerBoxUtils.getActionBarHeight(context) + height;
        }
        this.stateListener = listener;
        refresh();
    }

    /**
     * When the last item is on screen with space left beneath it, the content cannot fill the
     * list, so the toolbar is shown at offset 0. For example, list height 1000 and last child
     * bottom 800 give a diff of 200. An empty list, with last position -1, is skipped.
     */
    public void resetOnListEnd(ListView lv) {
        int firstItemId = lv.getFirstVisiblePosition();
        int lastItemId = lv.getLastVisiblePosition();
        if (lastItemId >= 0 && lastItemId == lv.getCount() - 1) {
            View last = lv.getChildAt(lastItemId - firstItemId);
            int diff = lv.getHeight() - last.getBottom();
            if (diff > 0) {
                offset = 0;
                applyOffset(0);
            }
        }
    }

    /**
     * Only the start of a touch scroll matters: it re-enables tracking. If a snap animation is
     * still running, it also cancels it and jumps straight to its target end. Other states are
     * ignored.
     */
    public void onScrollIdle(ObservableScrollView sv, int scrollState) {
        if (sv == null) return;
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                scrollEnabled = true;
                if (toolbarView.getAnimation() == null || toolbarView.getAnimation().hasEnded())
                    break;
                toolbarView.clearAnimation();
                offset = isShown ? 0 : maxOffset;
                applyOffset(offset);
                break;
        }
    }

    // Animates the toolbar to fully shown or fully hidden, depending on where it is heading
    public void animateToggle(Object scrollableObj) {
        // Picks the snap target from the current offset. While shown, 0 needs nothing and under 10
        // animates back to shown. A larger value flips to hidden, and an offset already at
        // maxOffset is marked hidden without animating. The hidden side mirrors this.
        float oldOffset = offset;
        boolean animate = true;
        if (isShown) {
            if (oldOffset == 0)
                animate = false;
            else if (oldOffset < 10)
                animate = true;
            else if (oldOffset < maxOffset)
                isShown = false;
            else {
                isShown = false;
                animate = false;
            }
        } else {
            if (oldOffset == maxOffset)
                animate = false;
            else if (oldOffset > maxOffset - 10)
                animate = true;
            else if (oldOffset > 0)
                isShown = true;
            else {
                isShown = true;
                animate = false;
            }
        }
        if (animate) {
            // Duration scales with distance, 180ms for full travel. With maxOffset 56 and offset
            // 30 while shown, the toolbar flips to hidden, diff is -26 and time is 83ms.
            scrollEnabled = false;
            float prevOffset = this.offset;
            if (isShown) {
                int diff = (int) prevOffset;
                int time = (int) (diff / this.maxOffset * 180);
                // The field takes its target value at once; the animation only moves the views.
                this.offset = 0;
                animateOffset(prevOffset, 0, scrollableObj, diff, time);
            } else {
                int diff = (int) (prevOffset - this.maxOffset);
                this.offset = this.maxOffset;
                int time = (int) (-diff / this.maxOffset * 180);
                animateOffset(prevOffset, this.offset, scrollableObj, diff, time);
            }
        }
    }

    /**
     * Restores the header's original top margin before forgetting it, drops both listeners and all
     * tracking, and returns maxOffset to the action bar height. refresh then places every view at
     * offset 0.
     */
    public void reset() {
        if (headerView != null) {
            ViewGroup.MarginLayoutParams toolbarParam = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            toolbarParam.setMargins(0, headerTopMargin, 0, 0);
            headerView.setLayoutParams(toolbarParam);
        }
        toolbarView.clearAnimation();
        headerHeight = 0;
        headerTopMargin = 0;
        headerView = null;
        stateListener = null;
        scrollListener = null;
        notified = true;
        maxOffset = MixerBoxUtils.getActionBarHeight(context);
        offset = 0;
        firstVisible = -1;
        lastVisible = -1;
        firstChildTop = 0;
        lastChildTop = 0;
        isShown = true;
        int diff = (int) offset;
        offset = 0;
        refresh();
        int time = (int) (diff / this.maxOffset * 180);
        animateOffset(0, offset, null, diff, time);
    }

    /**
     * Puts the toolbar back at the top regardless of the stored offset, which is left unchanged.
     */
    public void resetLayout() {
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbarView.getLayoutParams();
        param.setMargins(0, 0, 0, 0);
        toolbarView.setLayoutParams(param);

        RelativeLayout.LayoutParams bottomParam = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
        // Bottom view sits directly under the fully shown toolbar (a pinned one's travel, the
        // header's alone, leaves the toolbar out).
        bottomParam.setMargins(0, (int) (pinned ? MixerBoxUtils.getActionBarHeight(context) : maxOffset), 0, 0);
        bottomView.setLayoutParams(bottomParam);
    }

    /**
     * Writes margins for the given offset without storing it, so callers update the field
     * themselves. Unpinned, with maxOffset 56 and offset 20, the toolbar's top margin is -20 and
     * the bottom view's is 36, keeping the bottom view just under the toolbar.
     */
    public final void applyOffset(float offset) {
        if (!pinned) {
            RelativeLayout.LayoutParams param2a = (RelativeLayout.LayoutParams) toolbarView.getLayoutParams();
            param2a.setMargins(0, (int) -offset, 0, 0);
            toolbarView.setLayoutParams(param2a);

            RelativeLayout.LayoutParams param2b = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
            param2b.setMargins(0, (int) (-offset + maxOffset), 0, 0);
            bottomView.setLayoutParams(param2b);
        }
        if (!bottomPinned) {
            RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            param3.setMargins(0, 0, 0, -(int)(offset * ratio) + bottomOffset);
            contentView.setLayoutParams(param3);
        }
        if (headerView != null) {
            ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
            // The header moves up by the offset from its baseline top margin.
            param.setMargins(0, headerTopMargin + (int) -offset, 0, 0);
            headerView.setLayoutParams(param);
        }
    }

    /**
     * Cancels any running animation first. An empty ListView has no row to anchor, so the target
     * is applied at once. Objects that are neither ListView nor ScrollView are not scrolled.
     */
    public final void animateOffset(final float from, final float to, final Object scrollableObj, final int scrollDiffPx, int time) {
        toolbarView.clearAnimation();
        ListView listView = null;
        ScrollView scrollView = null;
        if (scrollableObj != null) {
            if (scrollableObj instanceof ListView)
                listView = (ListView) scrollableObj;
            else if (scrollableObj instanceof ScrollView)
                scrollView = (ScrollView) scrollableObj;
        }
        if (listView != null) {
            if (listView.getChildCount() == 0) {
                applyOffset(to);
                return;
            }
        }

        // Starting scroll position, so the content can be moved along with the toolbar
        final int savedPosition = listView != null ? listView.getFirstVisiblePosition() : -1;
        // The ListView branch is chosen by savedPosition >= 0 and the ScrollView branch by
        // savedScrollY >= 0; -1 marks the type that is absent.
        final int savedTop = listView != null ? listView.getChildAt(0).getTop() : -1;
        final int savedScrollY = scrollView != null ? scrollView.getScrollY() : -1;

        // Runs on the toolbar only as a frame clock. Each step interpolates the offset and
        // rewrites the same margins as applyOffset, instead of transforming the view.
        Animation animation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation t) {
                int offset = (int) (from * (1 - interpolatedTime) + to * interpolatedTime);
                if (!pinned) {
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) toolbarView.getLayoutParams();
                    param.setMargins(0, -offset, 0, 0);
                    toolbarView.setLayoutParams(param);

                    RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                    param2.setMargins(0, (int) (-offset + maxOffset), 0, 0);
                    bottomView.setLayoutParams(param2);
                }
                if (!bottomPinned) {
                    RelativeLayout.LayoutParams param3 = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
                    param3.setMargins(0, 0, 0, -(int)(offset * ratio) + bottomOffset);
                    contentView.setLayoutParams(param3);
                }
                if (headerView != null) {
                    ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) headerView.getLayoutParams();
                    param.setMargins(0, headerTopMargin + -offset, 0, 0);
                    headerView.setLayoutParams(param);
                }
                if (scrollableObj != null) {
                    // Rows shift by scrollDiffPx over the run. A positive value moves them down as
                    // the toolbar shows, and a negative value moves them up as it hides. The
                    // ScrollView moves by the same distance in scroll terms.
                    if (savedPosition >= 0) {
                        ((ListView) scrollableObj).setSelectionFromTop(savedPosition, (int) (scrollDiffPx * interpolatedTime + savedTop));
                    } else if (savedScrollY >= 0) {
                        ((ScrollView) scrollableObj).scrollTo(0, (int) (savedScrollY - scrollDiffPx * interpolatedTime));
                    }
                }
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Duration in milliseconds, as computed by the caller.
        animation.setDuration(time);
        toolbarView.startAnimation(animation);
    }

    /**
     * Must run after maxOffset changes so the ratio matches it. It re-enables tracking and
     * reapplies the stored offset to every view.
     */
    public void refresh() {
        toolbarView.clearAnimation();
        scrollEnabled = true;
        float tbHeight;
        if (portrait)
            tbHeight = (int) context.getResources().getDimension(R.dimen.mainpage_tab_height);
        else
            tbHeight = context.getResources().getDimension(R.dimen.mainpage_tab_height_landscape);
        tabHeight = tbHeight;
        ratio = tbHeight / (maxOffset + 0.0001f);
        applyOffset(offset);
    }

    /**
     * Rows moving down give a positive diff, which lowers the offset and shows the toolbar. The
     * method returns false when it clamps: maxOffset 56, offset 50 and diff -10 give 60, clamped
     * to 56.
     */
    public final boolean updateOffset(float offsetDiff) {
        offset -= offsetDiff;
        if (offset > maxOffset) {
            offset = maxOffset;
            return false;
        }
        if (offset < 0) {
            offset = 0;
            return false;
        }
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            // The tracked row's bounds are shifted by the list's own top margin. When the row is
            // off screen, only whether it lies above the visible rows (true) or below them (false)
            // is reported, on every call.
            if (firstVisibleItem <= trackedPosition && firstVisibleItem + visibleItemCount - 1 >= trackedPosition) {
                View top = view.getChildAt(trackedPosition - firstVisibleItem);
                int topMargin = view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams ? ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin : 0;
                scrollListener.onChildBounds(top.getTop() + topMargin, top.getBottom() + topMargin);
            } else {
                if (firstVisibleItem > trackedPosition)
                    scrollListener.onDirectionChange(true);
                else
                    scrollListener.onDirectionChange(false);
            }
        }
        if (!scrollEnabled)
            return;
        if (view.getChildCount() == 0)
            return;
        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
        // The first event after a reset only records a baseline, since there is nothing to compare
        // against.
        if (this.firstVisible < 0) {
            this.firstVisible = firstVisibleItem;
            this.lastVisible = lastVisibleItem;
            firstChildTop = view.getChildAt(0).getTop();
            lastChildTop = view.getChildAt(visibleItemCount - 1).getTop();
            return;
        }
        float prevOffset = this.offset;
        // The offset change is how far a remembered row moved: row 5 at top -20 that is now at -50
        // gives diff -30, raising the offset by 30. The last row is used when the first has left
        // the screen. If neither is visible the jump was large, and the toolbar snaps hidden when
        // scrolling down or shown when scrolling up.
        if (this.firstVisible >= firstVisibleItem && this.firstVisible <= lastVisibleItem) {
            View firstVisibleView = view.getChildAt(this.firstVisible - firstVisibleItem);
            updateOffset(firstVisibleView.getTop() - firstChildTop);
        } else if (this.lastVisible >= firstVisibleItem && this.lastVisible <= lastVisibleItem) {
            View lastVisibleView = view.getChildAt(this.lastVisible - firstVisibleItem);
            updateOffset(lastVisibleView.getTop() - lastChildTop);
        } else {
            if (this.firstVisible < firstVisibleItem)
                this.offset = maxOffset;
            else
                this.offset = 0;
        }
        if (prevOffset != offset)
            applyOffset(offset);
        // "Visible" is reported every time the toolbar is fully shown and the list sits at its
        // very top. "Hidden" is sent only once until "visible" is reported again.
        if (stateListener != null) {
            if (offset == 0 && firstVisibleItem == 0 && view.getChildAt(0).getTop() == 0) {
                stateListener.onVisibilityChanged(true);
                notified = true;
            } else if (offset != 0 && notified) {
                stateListener.onVisibilityChanged(false);
                notified = false;
            }
        }
        // Becomes the baseline for the next event.
        this.firstVisible = firstVisibleItem;
        this.lastVisible = lastVisibleItem;
        firstChildTop = view.getChildAt(0).getTop();
        lastChildTop = view.getChildAt(visibleItemCount - 1).getTop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view == null)
            return;
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
                firstVisible = -1;
                lastVisible = -1;
                firstChildTop = 0;
                lastChildTop = 0;
                scrollEnabled = true;
                if (toolbarView.getAnimation() == null || toolbarView.getAnimation().hasEnded())
                    break;
                toolbarView.clearAnimation();
                offset = isShown ? 0 : maxOffset;
                applyOffset(offset);
                break;
        }
    }
}
