package lanmevia.mb32.classes;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays out up to four picture previews in one square: one fills it, two stand side by side, three
 * put the first on the left half and the other two stacked on the right, four make a 2x2 grid.
 * The list does not scroll.
 */
public class SpannedGridLayoutManager extends RecyclerView.LayoutManager {
    public final int count;

    public SpannedGridLayoutManager(int count) {
        this.count = Math.min(count, 4);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // Two pictures side by side take half the height of the square.
        int height = getItemCount() == 2 ? width / 2 : width;
        setMeasuredDimension(width, height);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int n = Math.min(getItemCount(), count);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < n; i++) {
            int l, t, r, b;
            if (n == 1) {
                l = 0; t = 0; r = w; b = h;
            } else if (n == 2) {
                l = i * w / 2; t = 0; r = (i + 1) * w / 2; b = h;
            } else if (n == 3) {
                if (i == 0) {
                    l = 0; t = 0; r = w / 2; b = h;
                } else {
                    l = w / 2; t = (i - 1) * h / 2; r = w; b = i * h / 2;
                }
            } else {
                l = (i % 2) * w / 2; t = (i / 2) * h / 2; r = l + w / 2; b = t + h / 2;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            child.measure(View.MeasureSpec.makeMeasureSpec(r - l, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(b - t, View.MeasureSpec.EXACTLY));
            layoutDecorated(child, left + l, top + t, left + r, top + b);
        }
    }
}
