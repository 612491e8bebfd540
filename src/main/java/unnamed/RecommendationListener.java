package unnamed;

import androidx.fragment.app.Fragment;

import lanmevia.mb32.MainPage;

/**
 * Runs after RecommendationUpdater has saved new seed songs (songs just added to a playlist): an
 * open recommendation page is rebuilt so its suggestions follow them.
 */
public class RecommendationListener implements Runnable {
    public final MainPage page;

    public RecommendationListener(MainPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.runOnUiThread(() -> {
            Fragment fragment = page.getCurrentFragment();
            if (fragment instanceof RecommendFragment)
                ((RecommendFragment) fragment).refreshMainPage();
        });
    }
}
