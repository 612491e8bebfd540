/*
 * Moves the highlighted indicator dot in a ZoomableImageDialog as its pager scrolls, tracking the
 * current dot in the dialog's startPosition.
 */
package unnamed;

import androidx.viewpager.widget.ViewPager;

import lanmevia.mb32k.R;

public class IndicatorPageListener implements ViewPager.OnPageChangeListener {
    public final ZoomableImageDialog owner;

    public IndicatorPageListener(ZoomableImageDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int idx, float f, int i1) {
        // Page indices wrap around the image count: with 5 images, index 7 maps to dot 2.
        idx = idx % owner.images.size();
        // A startPosition of -1 means no dot is highlighted yet; otherwise the old dot is cleared
        // before the new one is highlighted and remembered.
        if (owner.startPosition != -1) {
            owner.indicatorLayout.getChildAt(owner.startPosition).setBackgroundResource(R.drawable.zoomable_image_indicator_unselected);
        }
        owner.indicatorLayout.getChildAt(idx).setBackgroundResource(R.drawable.zoomable_image_indicator_selected);
        owner.startPosition = idx;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageSelected(int i) {

    }
}
