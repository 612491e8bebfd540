/*
 * Runnable that stops the owning fragment's pull-to-refresh indicator; refreshLayout must be
 * non-null when it runs.
 */
package unnamed;

public class RefreshRunnable implements Runnable {
    public final PodcastFeedFragment owner;
    public RefreshRunnable(PodcastFeedFragment owner) {
        this.owner = owner;
    }
    @Override
    public void run() {
        owner.refreshLayout.setRefreshing(false);
    }
}
