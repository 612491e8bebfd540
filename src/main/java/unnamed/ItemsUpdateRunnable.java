/*
 * Hands a new item list to a PodcastFeedFragment when run, assigning items before reloadAdapter so
 * the reload sees the new list.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemsUpdateRunnable implements Runnable {
    public final PodcastFeedFragment owner;
    public final ArrayList items;

    @Override
    public final void run() {
        PodcastFeedFragment fragment = this.owner;
        fragment.items = this.items;
        fragment.reloadAdapter();
    }

    public ItemsUpdateRunnable(PodcastFeedFragment owner, ArrayList arrayList) {
        this.owner = owner;
        this.items = arrayList;
    }
}
