/*
 * A deferred action that, when run, asks the search-user adapter to unfollow the stored user id,
 * passing along the stored TextView.
 */
package unnamed;

import android.widget.TextView;

import app.draritra.vlive.ui.dialogs.fragments.SearchUserDialogFragment;

public final class SearchUserRunnable implements Runnable {
    public final SearchUserDialogFragment.SearchUserAdapter adapter;
    public final String userId;
    public final TextView textView;

    public SearchUserRunnable(SearchUserDialogFragment.SearchUserAdapter searchUserAdapter, String str, TextView textView) {
        this.adapter = searchUserAdapter;
        this.userId = str;
        this.textView = textView;
    }

    @Override
    public final void run() {
        // Nothing happens when this object is built; each run call issues one unfollow request.
        this.adapter.unfollowUser(this.userId, this.textView);
    }
}
