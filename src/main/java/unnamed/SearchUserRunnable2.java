package unnamed;

import android.widget.TextView;

import app.draritra.vlive.ui.dialogs.fragments.SearchUserDialogFragment;

public final class SearchUserRunnable2 implements Runnable {
    public final SearchUserDialogFragment.SearchUserAdapter adapter;
    public final String userId;
    public final TextView textView;

    public SearchUserRunnable2(SearchUserDialogFragment.SearchUserAdapter searchUserAdapter, String str, TextView textView) {
        this.adapter = searchUserAdapter;
        this.userId = str;
        this.textView = textView;
    }

    @Override
    public final void run() {
        this.adapter.followUser(this.userId, this.textView);
    }
}
