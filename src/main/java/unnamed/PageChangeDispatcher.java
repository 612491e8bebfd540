/*
 * Fans each ViewPager2 page-change event out to every callback in a list, in list order and with
 * the same arguments. Callers add or remove entries through the public callbacks list. Changing
 * that list while a dispatch is running raises a ConcurrentModificationException, which each
 * method turns into an IllegalStateException that wraps it.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class PageChangeDispatcher extends ViewPager2.OnPageChangeCallback {
    public final List<ViewPager2.OnPageChangeCallback> callbacks;

    /**
     * initialCapacity only sizes the backing ArrayList, and the list starts empty.
     */
    public PageChangeDispatcher(int initialCapacity) {
        this.callbacks = new ArrayList<>(initialCapacity);
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void a(int position) {
        try {
            for (ViewPager2.OnPageChangeCallback currentCallback : this.callbacks) {
                currentCallback.a(position);
            }
        } catch (ConcurrentModificationException e10) {
            // reportConcurrentModification always throws, so control never reaches the statement
            // after it.
            reportConcurrentModification(e10);
            throw null;
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        try {
            for (ViewPager2.OnPageChangeCallback currentCallback : this.callbacks) {
                currentCallback.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        } catch (ConcurrentModificationException e10) {
            reportConcurrentModification(e10);
            throw null;
        }
    }

    @Override // androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback
    public void c(int state) {
        try {
            for (ViewPager2.OnPageChangeCallback currentCallback : this.callbacks) {
                currentCallback.c(state);
            }
        } catch (ConcurrentModificationException e10) {
            reportConcurrentModification(e10);
            throw null;
        }
    }

    /**
     * It never returns normally, which is why each dispatch loop can treat this call as the end of
     * its catch block.
     */
    public final void reportConcurrentModification(ConcurrentModificationException parent) {
        throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", parent);
    }
}
