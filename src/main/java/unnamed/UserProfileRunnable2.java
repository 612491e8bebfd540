package unnamed;

import app.draritra.vlive.ui.dialogs.fragments.UserProfileDialogFragment;

public final class UserProfileRunnable2 implements Runnable {
    public final UserProfileDialogFragment fragment;

    public UserProfileRunnable2(UserProfileDialogFragment userProfileDialogFragment) {
        this.fragment = userProfileDialogFragment;
    }

    @Override
    public final void run() {
        this.fragment.unfollow();
    }
}
