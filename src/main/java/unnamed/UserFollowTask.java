package unnamed;

import android.widget.TextView;

import app.draritra.vlive.ui.dialogs.fragments.FollowDialogFragment;

/**
 * Defers the follow so it can be posted as a Runnable; the twin of FollowUserTask.
 */
public final class UserFollowTask implements Runnable {
    public final FollowDialogFragment.FollowUserAdapter adapter;
    public final String userId;
    public final TextView view;

    public UserFollowTask(FollowDialogFragment.FollowUserAdapter adapter, String userId, TextView view) {
        this.adapter = adapter;
        this.userId = userId;
        this.view = view;
    }

    @Override
    public final void run() {
        this.adapter.follow(this.userId, this.view);
    }
}
