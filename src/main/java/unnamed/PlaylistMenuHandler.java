/*
 * Builds the long-press menu for a playlist row on MainPage and runs the chosen action.
 * showItemMenu decides which actions the clicked PlaylistItem2 may offer, encoding each as the
 * ordinal of a PlaylistMenuId. The dialog's callback hands that number to onMenuAction, which
 * turns it back into the enum and opens the matching dialog or posts an event.
 */
package unnamed;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import org.greenrobot.eventbus.EventBus;

public class PlaylistMenuHandler implements ItemClickListener {

    /**
     * Each constant's ordinal is the menu ID passed to the dialog and decoded by values()[menuId],
     * so reordering the constants changes which action an ID runs.
     */
    public enum PlaylistMenuId {
        MENU_ID_RENAME_PLAYLIST,
        MENU_ID_REORDER_PLAYLIST,
        MENU_ID_DELETE_PLAYLIST,
        MENU_ID_LOCK_PLAYLIST,
        MENU_ID_UNLOCK_PLAYLIST
    }

    public MainPage activity;

    public PlaylistMenuHandler(MainPage activity) {
        this.activity = activity;
    }

    @Override
    public void showItemMenu(ContainerItem obj) {
        if (!(obj instanceof PlaylistItem2)) return;
        ArrayList menuData = new ArrayList<>();
        PlaylistItem2 item = (PlaylistItem2) obj;
        // Only the playlist's owner gets menu items (a playlist on the server, or one kept on the
        // device). For other playlists the list stays empty and no dialog is shown.
        boolean own = activity.playlistData.playlistIds.contains(item.ref);
        // The item counts as owned if its ref is among the activity's playlistIds or matches the
        // id of any entry in activity.playlists.
        for (PlaylistItem playlist : activity.playlists) {
            own |= playlist.id.equals(item.ref);
        }
        if (own) {
            MixerBoxUtils.addMenuItem(menuData, activity.getResources().getString(R.string.rename_playlist), R.drawable.ic_ic_option_rename, PlaylistMenuId.MENU_ID_RENAME_PLAYLIST.ordinal());
            MixerBoxUtils.addMenuItem(menuData, activity.getResources().getString(R.string.sort_playlist), R.drawable.ic_ic_option_reorder, PlaylistMenuId.MENU_ID_REORDER_PLAYLIST.ordinal());
            MixerBoxUtils.addMenuItem(menuData, activity.getResources().getString(R.string.dialog_title_remove_playlist), R.drawable.ic_ic_option_delete, PlaylistMenuId.MENU_ID_DELETE_PLAYLIST.ordinal());
            // Lock and unlock are offered only to a logged-in user: a public playlist shows lock
            // and a private one shows unlock, never both.
            if (activity.userState.loggedIn) {
                if (item.isPublic) {
                    MixerBoxUtils.addMenuItem(menuData, activity.getResources().getString(R.string.dialog_title_lock_playlist), R.drawable.ic_option_lock, PlaylistMenuId.MENU_ID_LOCK_PLAYLIST.ordinal());
                } else {
                    MixerBoxUtils.addMenuItem(menuData, activity.getResources().getString(R.string.dialog_title_unlock_playlist), R.drawable.ic_option_lock_open, PlaylistMenuId.MENU_ID_UNLOCK_PLAYLIST.ordinal());
                }
            }
        }

        // With no items, for example for a playlist the user does not own, no dialog appears.
        if (menuData.size() > 0) {
            DialogUtils.createMenuDialog(activity, menuData, which -> {
                onMenuAction(item, which);
            }, false).show();
        }
    }

    public void onMenuAction(PlaylistItem2 obj, int menuId) {
        // The dialogs get a PlaylistItem carrying only the clicked item's ref and name; every
        // other field is a fixed literal.
        PlaylistItem item = new PlaylistItem(obj.ref, obj.name, "", "", "0", "0", "", false);
        switch (PlaylistMenuId.values()[menuId]) {
            case MENU_ID_RENAME_PLAYLIST:
                DialogUtils.showRenamePlaylistDialog(activity, item);
                break;
            case MENU_ID_REORDER_PLAYLIST:
                // Reordering posts a ReorderEvent on the default EventBus and does not use the
                // item.
                EventBus.getDefault().post(new ReorderEvent(true, 1));
                break;
            case MENU_ID_DELETE_PLAYLIST:
                DialogUtils.showDeleteDialog(activity, item, null, 0);
                break;
            case MENU_ID_LOCK_PLAYLIST:
                DialogUtils.showLockPlaylistDialog(activity, item);
                break;
            case MENU_ID_UNLOCK_PLAYLIST:
                DialogUtils.showUnlockPlaylistDialog(activity, item);
                break;
        }
    }

}
