/*
 * Dispatches a song-list menu choice, given as an int id, to the matching action on the
 * SongFragment it was built with. Most ids just call a static SongFragment helper; lock and unlock
 * show a confirm dialog carrying a listener that does the work, and the preview id toggles the
 * floating window player's fast-browse mode, reached through the MainPage's player binder. Ids
 * with no branch do nothing.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

public class MenuItemListener implements IntCallback {

    public final SongFragment fragment;

    public MenuItemListener(SongFragment fragment)
    {
        this.fragment = fragment;
    }


    /**
     * Ids are compared against the SongFragment menu numbers noted beside each branch; 3, 4, 5, 9
     * to 14, negatives and anything above 19 fall through with no effect.
     */
    @Override
    public void onValue(int i) {
        if(i == 0) { // SongFragment.MenuId.MENU_ID_REORDER
            SongFragment.startReorder(fragment);
        }
        else if(i == 1) { // SongFragment.MenuId.MENU_ID_HIDE_UNPLAYABLE
            SongFragment.toggleHideUnplayable(fragment);
        }
        else if(i == 7) // SongFragment.MenuId.MENU_ID_SEARCH_IN_PLAYLIST
        {
            SongFragment.showSearchDialog(fragment);
        }
        else if(i == 8){ // SongFragment.MenuId.MENU_ID_RENAME_IN_PLAYLIST
            SongFragment.renamePlaylist(fragment);
        }
        else if(i == 15){ // SongFragment.MenuId.MENU_ID_DELETE_PLAYLIST
            SongFragment.deletePlaylist(fragment);
        }
        else if(i == 16) { // SongFragment.MenuId.MENU_ID_LOCK_PLAYLIST
            // Both the hosting activity and the fragment's playlist are needed; if either is null
            // the choice is dropped without feedback.
            Activity act = fragment.getActivity();
            PlaylistItem item = fragment.playlist;
            if (act != null && item != null) {
                Resources rsc = act.getResources();
                // The lock itself is left to the LockPlaylistListener handed to the dialog;
                // showing is skipped when the activity is finishing, so no dialog is put on an
                // activity that is going away.
                Dialog dialog = DialogUtils.showConfirmDialog(act,
                        rsc.getString(R.string.dialog_title_lock_playlist),
                        rsc.getString(R.string.dialog_tv_lock_playlist),
                        rsc.getString(R.string.dialog_yes),
                        rsc.getString(R.string.dialog_no),
                        new LockPlaylistListener(item, act, fragment), null);
                if (!act.isFinishing())
                    dialog.show();
            }
        }
        else if(i == 17) { // SongFragment.MenuId.MENU_ID_UNLOCK_PLAYLIST
            // Same flow as the lock branch, with the unlock strings and UnlockPlaylistListener.
            Activity act = fragment.getActivity();
            PlaylistItem item = fragment.playlist;
            if (act != null && item != null) {
                Resources rsc = act.getResources();

                Dialog dialog = DialogUtils.showConfirmDialog(act,
                        rsc.getString(R.string.dialog_title_unlock_playlist),
                        rsc.getString(R.string.dialog_tv_unlock_playlist),
                        rsc.getString(R.string.dialog_yes),
                        rsc.getString(R.string.dialog_no),
                        new UnlockPlaylistListener(item, act, fragment), null);
                if (!act.isFinishing())
                    dialog.show();
            }
        }
        else if(i == 18){ // SongFragment.MenuId.MENU_ID_COPY_PLAYLIST
            SongFragment.copyPlaylist(fragment);
        }
        else if(i == 19){ // SongFragment.MenuId.MENU_ID_SONG_PREVIEW
            // The event is logged before any checks, so it counts every tap even when no activity
            // is attached.
            fragment.trackEvent("browse");
            if (fragment.getActivity() != null) {

                // isFastBrowse stays false when no player binder is bound, which leads to the
                // start branch.
                boolean isFastBrowse = false;
                // The cast requires the fragment to be hosted by MainPage.
                MixerBoxMusicPlayerService.PlayerBinder binder = ((MainPage) fragment.getActivity()).playerBinder;
                if(binder != null) {
                    MixerBoxMusicPlayerService playerService = binder.service;
                    ServiceCallbacks currentPlayer = playerService.getActiveService();
                    WindowMusicService.PlayerBinder windowPlayer = playerService.windowBinder;
                    // fast browse is active when the window player is the current player and browsing
                    isFastBrowse = currentPlayer == windowPlayer && windowPlayer != null
                            && windowPlayer.service.fastBrowsing;
                }
                // stop fast browse
                if(isFastBrowse){
                    // The binder is read again from the activity rather than reused from above;
                    // with no window player there is nothing to stop.
                    if(((MainPage) fragment.getActivity()).playerBinder != null) {
                        WindowMusicService.PlayerBinder windowPlayer = ((MainPage) fragment.getActivity()).playerBinder.service.windowBinder;
                        if(windowPlayer != null)
                            WindowMusicService.exitFastBrowse(windowPlayer.service);
                    }
                }
                // start fast browse
                else {
                    if(((MainPage) fragment.getActivity()).playerBinder != null) {
                        WindowMusicService.PlayerBinder windowPlayer = ((MainPage) fragment.getActivity()).playerBinder.service.windowBinder;
                        if(windowPlayer != null) {
                            WindowMusicService windowService = windowPlayer.service;
                            // The flag is set before the UI changes; while browsing, the seek
                            // panel, shuffle and repeat buttons are hidden and the back-to-normal
                            // control is shown.
                            windowService.fastBrowsing = true;
                            windowService.setSeekPanelVisible(false);
                            windowService.backToNormalContainer.setVisibility(View.VISIBLE);
                            windowService.shuffleButton.setVisibility(View.GONE);
                            windowService.repeatButton.setVisibility(View.GONE);
                            MixerBoxUtils.logEvent(windowService, "startFastBrowse", null);
                        }
                    }

                    // The fast-browse explanation dialog is queued and shown only the first time:
                    // the hasshowfastbrowse preference is set right after queueing, so later
                    // starts skip it.
                    if (!Preferences
                            .getBoolean(fragment.getActivity(), "hasshowfastbrowse", false)) {
                        DialogManager.queueDialog(fragment.getActivity(), DialogManager
                                .DialogType.DIALOG_FAST_BROWSE, 4, null);
                        Preferences.putBoolean(fragment.getActivity(), "hasshowfastbrowse",
                                true);

                        DialogManager.showPendingDialog(fragment.getActivity(), 4,
                                true);
                    }

                    // Starts playback from index 0 of the list; this runs even when no window
                    // player was available.
                    fragment.playSongAt(0, false);
                }
            }
        }
        else if(i == 6) { // SongFragment.MenuId.MENU_ID_BATCH_EDIT
            SongFragment.startMultiSelect(fragment);
        }
        else if(i == 2) { // SongFragment.MenuId.MENU_ID_DISPLAY_SETTING
            SongFragment.showSortDialog(fragment);
        }
    }
}
