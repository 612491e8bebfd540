package unnamed;

import android.view.View;

/**
 * A BIG_CAROUSEL_ITEM row (the large onboarding carousel): ItemStyler draws its border on the
 * container held in the row view's tag.
 */
public class OnboardingItem {
    public static class ViewHolder {
        public View container;
    }

    /** The adapter of the row's carousel (its default playlist card anchors the onboarding tooltip). */
    public CarouselAdapter carouselAdapter;
}
