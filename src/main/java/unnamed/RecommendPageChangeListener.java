package unnamed;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps RecommendFragment's current page and loads the genre page the first time it is shown
 * (the recommended page loads when the fragment opens; recently played is local).
 */
public class RecommendPageChangeListener implements ViewPager.OnPageChangeListener {
    public final RecommendFragment owner;

    public RecommendPageChangeListener(RecommendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        owner.currentPage = position;
        if (position == RecommendFragment.RecommendTab.GENRE.ordinal() && owner.genreItems.isEmpty()) {
            owner.loadRecommendations(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
