/*
 * Defers an unfollow: when run, it asks the stored room list fragment to unfollow the given feed,
 * passing along the view holder captured at construction.
 */
package unnamed;

import app.draritra.vlive.protocol.model.response.FeedListResponse;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;

public final class FeedUserRunnable implements Runnable {
    public final RoomListFragment fragment;
    public final FeedListResponse.Feed feed;
    public final RoomListFragment.FeedUserViewHolder holder;

    public FeedUserRunnable(RoomListFragment fragment, FeedListResponse.Feed feed, RoomListFragment.FeedUserViewHolder holder) {
        this.fragment = fragment;
        this.feed = feed;
        this.holder = holder;
    }

    @Override
    public final void run() {
        fragment.unfollowUser(feed, holder);
    }
}
