package unnamed;

import app.draritra.vlive.ui.main.fragments.RoomFragment;

/**
 * Asks for a seat once the user has a name.
 */
public final class UsernameModifyCallback implements Runnable {
    public final RoomFragment fragment;

    public UsernameModifyCallback(RoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.promptSeatApplication();
    }
}
