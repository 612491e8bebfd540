/*
 * A GridLayoutManager whose layout pass catches IndexOutOfBoundsException, prints it and ends the
 * pass instead of crashing the app. Its constructors only forward to the matching
 * GridLayoutManager ones.
 */
package app.draritra.vlive.classes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CrGridLayoutManager extends GridLayoutManager {
    public CrGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CrGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public CrGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
