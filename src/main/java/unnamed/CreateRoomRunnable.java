package unnamed;

import app.draritra.vlive.ui.main.fragments.RoomListFragment;

/**
 * Shows the create-room warning once the user has a name.
 */
public final class CreateRoomRunnable implements Runnable {
    public final RoomListFragment fragment;

    public CreateRoomRunnable(RoomListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.showCreateRoomWarning();
    }
}
