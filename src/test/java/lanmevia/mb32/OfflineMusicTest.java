package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.OfflineMusicFragment;
import unnamed.PlaylistItem2;
import unnamed.SongRowItem;

/**
 * The device's music page: the songs the media store has indexed, by folder, and filtered by the
 * search text; reached from My Music's MP3 row, its songs play, and the app's search finds them.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineMusicTest extends PlayerTestSupport {

    /** The host's part: the device's media store with three music files, sorted by title. */
    public static class DeviceMediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) return new MatrixCursor(new String[]{"_id", "name", "_data"});
            String root = Environment.getExternalStorageDirectory().toString();
            MatrixCursor songs = new MatrixCursor(new String[]{"_id", "title", "duration", "_data"});
            songs.addRow(new Object[]{1L, "Harbor Lights", 200000L, root + "/Harbor Lights.mp3"});
            songs.addRow(new Object[]{3L, "Night Train", 240000L, root + "/Music/Live/Night Train.mp3"});
            songs.addRow(new Object[]{2L, "Northern Road", 180000L, root + "/Music/Northern Road.mp3"});
            return songs;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void listsTheDevicesSongsByFolderAndFiltersThem() throws Exception {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openMp3Page(OfflineMusicFragment.PageType.MP3_PAGE_SONGS);
        waitFor(() -> page.getCurrentFragment() instanceof OfflineMusicFragment
                && ((OfflineMusicFragment) page.getCurrentFragment()).adapter.songAdapter != null
                && ((OfflineMusicFragment) page.getCurrentFragment()).adapter.songAdapter.getCount() == 3);
        OfflineMusicFragment.OfflinePagerAdapter music = ((OfflineMusicFragment) page.getCurrentFragment()).adapter;

        assertEquals(2, music.folderAdapter.getCount());
        assertEquals("Music", ((PlaylistItem2) music.folderAdapter.items.get(0)).name);
        assertEquals("Harbor Lights", ((SongRowItem) music.folderAdapter.items.get(1)).title);
        music.folderView.performItemClick(null, 0, 0);
        assertEquals("PLAYLISTMP3FOLDERBACKID", ((PlaylistItem2) music.folderAdapter.items.get(0)).ref);
        assertEquals("Live", ((PlaylistItem2) music.folderAdapter.items.get(1)).name);
        assertEquals("Northern Road", ((SongRowItem) music.folderAdapter.items.get(2)).title);

        music.searchField.setText("nor");
        waitFor(() -> music.songAdapter.getCount() == 1);
        assertEquals("Northern Road", ((SongRowItem) music.songAdapter.items.get(0)).title);
    }

    @Test
    public void myMusicsMp3RowOpensTheDevicesMusicWhoseSongsPlayAndTheSearchFindsThem() throws Exception {
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startPlayerService();
        MainPage page = MyMusicTest.fromLauncher();
        waitFor(() -> page.playerBinder != null);
        MyMusicTest.openMyMusic(page);
        MyMusicTest.tap(page, MyMusicTest.playlistRow(page, "PLAYLISTMP3ID"));
        waitFor(() -> page.getCurrentFragment() instanceof OfflineMusicFragment);
        OfflineMusicFragment mp3 = (OfflineMusicFragment) page.getCurrentFragment();
        assertEquals(OfflineMusicFragment.PageType.MP3_PAGE_PLAYLISTS.ordinal(), mp3.viewPager.getCurrentItem());

        // The songs tab lists every file; one in a sub-folder plays when tapped.
        mp3.viewPager.setCurrentItem(OfflineMusicFragment.PageType.MP3_PAGE_SONGS.ordinal(), false);
        OfflineMusicFragment.OfflinePagerAdapter music = mp3.adapter;
        waitFor(() -> music.songView != null && music.songView.getAdapter() != null && music.songView.getCount() == 3);
        int nightTrain = -1;
        for (int i = 0; i < music.songView.getCount(); i++)
            if ("Night Train".equals(((SongRowItem) music.songView.getItemAtPosition(i)).title)) nightTrain = i;
        music.songView.performItemClick(null, nightTrain, nightTrain);
        waitFor(() -> page.playerBinder.getCurrentSong() != null && "Night Train".equals(page.playerBinder.getCurrentSong().name));

        // The search lists the device's songs that match.
        page.searchEditText.setText("Night");
        page.searchEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.SearchResultsFragment && deviceSongsFound(page).contains("Night Train"));
        assertEquals("[Night Train]", deviceSongsFound(page).toString());
    }

    /** The device's songs in the search results' MP3 carousel. */
    static java.util.List<String> deviceSongsFound(MainPage page) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (unnamed.ContainerItem item : ((unnamed.SearchResultsFragment) page.getCurrentFragment()).items) {
            org.json.JSONArray songs = item instanceof unnamed.CarouselItem ? ((unnamed.CarouselItem) item).data.optJSONArray("items") : null;
            for (int i = 0; songs != null && i < songs.length(); i++)
                if ("local_music".equals(songs.optJSONObject(i).optString("type"))) names.add(songs.optJSONObject(i).optString("title", songs.optJSONObject(i).optString("name")));
        }
        return names;
    }
}
