/*
 * Advances a fake progress bar on the owning fragment every 500 ms until it reaches 99, never
 * passing it.
 */
package unnamed;

import android.os.Handler;

import java.util.Random;

public class ProgressTicker implements Runnable {
    public final SearchResultsFragment owner;

    public final Handler handler;

    public ProgressTicker(SearchResultsFragment paramSearchResultsFragment, Handler paramHandler) {
        this.owner = paramSearchResultsFragment;
        this.handler = paramHandler;
    }

    @Override
    public void run() {
        int i = (new Random()).nextInt(10) + 5;
        int j = this.owner.progress;
        // At 100 nothing is added. Otherwise 5 to 14 is added and capped, so 90 plus 12 gives 99
        // and ends the ticking.
        if (j != 100 && (this.owner.progress = i + j) >= 99)
            this.owner.progress = 99;
        this.owner.binding.progressBar.setProgress(this.owner.progress);
        if (this.owner.progress < 99)
            this.handler.postDelayed(this, 500L);
    }
}
