/*
 * Swaps a fragment's items list for the given one and reloads its adapter in one step, on whatever
 * thread the runnable is run.
 */
package unnamed;

import java.util.ArrayList;

public final class AssignListRunnable implements Runnable {
    public final PodcastFeedFragment target;
    public final ArrayList items;

    @Override
    public final void run() {
        this.target.items = items;
        this.target.reloadAdapter();
    }

    public AssignListRunnable(PodcastFeedFragment target, ArrayList items) {
        this.target = target;
        this.items = items;
    }

}
