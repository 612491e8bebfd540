/*
 * Reacts to a choice index from a menu over an offline song row. Index 0 opens the add-to-playlist
 * dialog for the song. Index 1 hides the song by adding its ytId to the hidemp3songs preference
 * set, reloads the list and, when the newplaylist preference is on or unset, refreshes MainPage's
 * playlist panel. Other indexes do nothing.
 */
package unnamed;

import java.util.HashSet;

import lanmevia.mb32.MainPage;

public class PlaylistMenuListener implements IntCallback {
    public final OfflineMusicFragment.OfflinePagerAdapter menu;
    public final SongRowItem playlist;

    public PlaylistMenuListener(OfflineMusicFragment.OfflinePagerAdapter menu, SongRowItem playlist) {
      this.menu = menu;
      this.playlist = playlist;
      }

    @Override
    public void onValue(int i) {
      OfflineMusicFragment.OfflinePagerAdapter.MenuId renameId = OfflineMusicFragment.OfflinePagerAdapter.MenuId.MENU_ID_RENAME_PLAYLIST;
      if (i == 0) {
        new AddToPlaylistDialog(menu.context, playlist.toSongItem(), AppConstants.PlaySource.COPY_MP3_BUTTON, true).showDialog();
      } else {
        OfflineMusicFragment.OfflinePagerAdapter.MenuId deleteId = OfflineMusicFragment.OfflinePagerAdapter.MenuId.MENU_ID_DELETE_PLAYLIST;
        if (i == 1) {
          HashSet<String> hiddenFileUrls = Preferences.getStringSet(menu.context, "hidemp3songs");
          String fileUrl = playlist.toSongItem().ytId;
          // A missing stored set is treated as empty.
          if (hiddenFileUrls == null) {
            hiddenFileUrls = new HashSet<>();
          }
          // An id that is already hidden is a no-op, so repeated taps do not rewrite preferences
          // or reload the list.
          if (!hiddenFileUrls.contains(fileUrl)) {
            hiddenFileUrls.add(fileUrl);
            Preferences.putStringSet(menu.context, "hidemp3songs", hiddenFileUrls);
            menu.load();
            // The cast requires the adapter's context to be a MainPage; any other host throws
            // ClassCastException here.
            MainPage mainPage = (MainPage) menu.context;
            if (Preferences.getBoolean(mainPage, "newplaylist", true)) {
              MyPageFragment playlistPanel = mainPage.playlistPanel;
              if (playlistPanel != null) {
                playlistPanel.refreshPlaylists();
              }
            }
          }
        }
      }
    }
  }
