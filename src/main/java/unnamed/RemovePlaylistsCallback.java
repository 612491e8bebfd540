package unnamed;

import org.greenrobot.eventbus.EventBus;

import lanmevia.mb32.MainPage;

/**
 * Runs when a batch action of the edit-playlists sheet (delete, make private, unfavourite) is
 * done: the sheet closes and the library reloads.
 */
public class RemovePlaylistsCallback extends Callback4 {
    public final EditPlaylistsDialog owner;

    public RemovePlaylistsCallback(EditPlaylistsDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        if (owner.dialog != null && owner.dialog.isShowing()) {
            owner.dialog.dismiss();
        }
        if (owner.context instanceof MainPage) {
            ((MainPage) owner.context).refreshPlaylists();
        }
        AppUtils.postColorEvent(22, EventBus.getDefault());
    }
}
