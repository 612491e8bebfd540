/*
 * A Runnable whose run calls follow on the stored profile fragment, once per run call.
 */
package unnamed;

import app.draritra.vlive.ui.dialogs.fragments.UserProfileDialogFragment;

public final class UserProfileRunnable implements Runnable {
    public final UserProfileDialogFragment fragment;

    public UserProfileRunnable(UserProfileDialogFragment userProfileDialogFragment) {
        this.fragment = userProfileDialogFragment;
    }

    @Override
    public final void run() {
        this.fragment.follow();
    }
}
