/*
 * Wraps an unfollow request as a Runnable, capturing the adapter, the user name and the TextView
 * so the adapter's unfollow call is deferred until run is invoked.
 */
package unnamed;

import android.widget.TextView;

import app.draritra.vlive.ui.dialogs.fragments.FollowDialogFragment;

public final class FollowUserTask implements Runnable {
    public final FollowDialogFragment.FollowUserAdapter adapter;
    public final String userName;
    public final TextView view;

    public FollowUserTask(FollowDialogFragment.FollowUserAdapter followUserAdapter, String userName, TextView view) {
        this.adapter = followUserAdapter;
        this.userName = userName;
        this.view = view;
    }

    @Override
    public final void run() {
        this.adapter.unfollow(this.userName, this.view);
    }
}
