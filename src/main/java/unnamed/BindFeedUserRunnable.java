/*
 * Holds a fragment, a feed entry and that entry's view holder so a follow action can run later.
 * Running it calls followUser on the fragment with the stored feed and holder.
 */
package unnamed;

import app.draritra.vlive.protocol.model.response.FeedListResponse;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;

public final class BindFeedUserRunnable implements Runnable {
    public final RoomListFragment fragment;
    public final RoomListFragment.FeedUserViewHolder viewHolder;
    public final FeedListResponse.Feed feed;

    public BindFeedUserRunnable(RoomListFragment roomListFragment, FeedListResponse.Feed feed, RoomListFragment.FeedUserViewHolder feedUserViewHolder) {
        this.fragment = roomListFragment;
        this.feed = feed;
        this.viewHolder = feedUserViewHolder;
    }

    @Override
    public final void run() {
        fragment.followUser(feed, viewHolder);
    }
}
