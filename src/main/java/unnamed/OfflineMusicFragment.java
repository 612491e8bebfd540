/*
 * Shows the device's offline music in three swipeable tabs: saved playlists, a folder view of
 * storage and a searchable list of all songs. The fragment builds the tab strip and pager, shows a
 * one-time hint dialog, then asks its OfflinePagerAdapter to load. The adapter's LoadTask reads
 * playlists and local songs off the main thread and builds folder rows from those songs. Back on
 * the main thread, it copies the results into the shared row lists and into any page adapters
 * already created. Pages that instantiateItem builds later take the rows held at that moment, so
 * page creation and loading may finish in either order.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.viewpager.widget.PagerAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

/**
 * The host activity must be a MainPage: onHiddenChanged, onPause and onResume cast to it, and any
 * other activity fails that cast.
 */
public class OfflineMusicFragment extends Fragment {
    /**
     * Handed to the adapter as searchText before loading; it becomes the songs page's starting
     * search text.
     */
    public String query = "";
    public View rootView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public OfflinePagerAdapter adapter;
    /**
     * The pager opens on this page, using its ordinal as the page index.
     */
    public PageType currentPage = PageType.MP3_PAGE_PLAYLISTS;
    /**
     * Obtained from the activity's ViewModelProvider, so fragments of the same activity share this
     * instance.
     */
    public FeedViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment returns the root for
        // the framework to attach.
        final FragmentMp3Binding binding = FragmentMp3Binding.inflate(inflater, container, false);
        getActivity();
        binding.setShowBack(false);
        rootView = binding.root;
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        tabLayout = rootView.findViewById(R.id.tabs);
        tabLayout.setTabTextColors(ThemeManager.getTextColor(getActivity()), ThemeManager.getHeaderTextColor(getActivity()));

        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting a tab returns the folder view to the storage root.
                if (adapter.folderDepth > 0) {
                    // Resets to the external storage root, the same starting folder the adapter's
                    // constructor sets.
                    adapter.rootPath = Environment.getExternalStorageDirectory().toString();
                    adapter.folderDepth = 0;
                    // Rows are rebuilt from the offlineSongs already loaded, without a new scan;
                    // before the first load finishes, this gives an empty list.
                    ArrayList<ContainerItem> rows = adapter.buildRows();
                    // The list is refilled in place, so folderRows stays the same object, and
                    // replaceItems is then called so the folder adapter picks up the new contents.
                    adapter.folderRows.clear();
                    adapter.folderRows.addAll(rows);
                    if (adapter.folderAdapter != null) {
                        adapter.folderAdapter.replaceItems(adapter.folderRows);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //nothing
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //nothing
            }
        };
        tabLayout.addOnTabSelectedListener(tabListener);

        viewPager = rootView.findViewById(R.id.viewpager);
        // The adapter's tag is the view model's fragment name, or this class's name when that name
        // is empty. Every ListItemAdapter the pager creates gets this tag.
        adapter = new OfflinePagerAdapter(getActivity(), rootView.findViewById(app.draritra.R.id.progress_bar), viewModel.getFragmentName().isEmpty() ? OfflineMusicFragment.class.getName() : viewModel.getFragmentName());
        viewPager.setAdapter(adapter);

        // Run after setAdapter so the tabs are built from getCount and getPageTitle.
        tabLayout.setupWithViewPager(viewPager);

        // The flag is stored before the dialog is queued, so the hint is queued only on the first
        // view creation while that preference stays saved.
        if (!Preferences.getBoolean(getActivity(), "hasshownofflinemusichint", false)){
            Preferences.putBoolean(getActivity(), "hasshownofflinemusichint", true);
            DialogManager.queueDialog(getActivity(), DialogManager.DialogType.DIALOG_OFFLINE_HINT, 4, null);
            DialogManager.showPendingDialog(getActivity(), 4, false);
        }
        // Set before loading so that the songs page, whenever it is built, fills its search field
        // with this text.
        adapter.searchText = query;
        adapter.load();
        // Jumps to the starting page without animation once the adapter is attached.
        viewPager.setCurrentItem(currentPage.ordinal(), false);

        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When shown, pins the activity's scroll tab helper and resets its layout; when hidden,
        // unpins it. onPause and onResume do the same, so pinning follows both hiding and the
        // lifecycle.
        super.onHiddenChanged(hidden);
        MainPage activity = (MainPage)getActivity();
        if (activity != null) {
            if (hidden) {
                activity.scrollTabHelper.pinned = false;
            } else {
                activity.scrollTabHelper.pinned = true;
                activity.scrollTabHelper.resetLayout();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // getActivity can be null after detaching, hence the check before touching the helper.
        MainPage activity = (MainPage)getActivity();
        if (activity != null) {
            activity.scrollTabHelper.pinned = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MainPage activity = (MainPage)getActivity();
        if (activity != null) {
            activity.scrollTabHelper.pinned = true;
            activity.scrollTabHelper.resetLayout();
        }
    }

    /**
     * Declaration order fixes each page's index: getCount returns the number of constants, and
     * pages and titles are matched by ordinal.
     */
    public enum PageType {
        MP3_PAGE_PLAYLISTS,
        MP3_PAGE_FOLDER_VIEW,
        MP3_PAGE_SONGS
    }

    /**
     * Holds the offline data, the row lists and the page views for all three pages. It is also set
     * as the listener on playlist rows and as the moreListener on song rows, so their menus come
     * back to showItemMenu.
     */
    public static class OfflinePagerAdapter extends PagerAdapter implements ItemClickListener {
        /**
         * Songs whose file sits directly in rootPath; each buildRows call clears and refills it.
         */
        public ArrayList<SongItem> rootSongs = new ArrayList<>();
        /**
         * Every local song from the last loadSongs call; buildRows reads this list.
         */
        public ArrayList<SongItem> offlineSongs = new ArrayList<>();
        public ArrayList<PlaylistItem> playlists = new ArrayList<>();
        /**
         * Latest loaded song rows; each load replaces it with a new list, which becomes the song
         * adapter's unfiltered items.
         */
        public ArrayList<ContainerItem> songRows = new ArrayList<>();
        /**
         * Rows the songs page adapter starts from; onPostExecute fills it only while no song
         * adapter exists.
         */
        public ArrayList<ContainerItem> allSongRows = new ArrayList<>();
        /**
         * Folder page rows, kept as one list object that is refilled in place by the load and by
         * tab selection.
         */
        public ArrayList<ContainerItem> folderRows = new ArrayList<>();
        public ArrayList<ContainerItem> playlistRows = new ArrayList<>();
        public ArrayList<Integer> selectedPositions = new ArrayList<>();
        /**
         * Folder whose contents the folder page lists; it starts at the external storage root.
         */
        public String rootPath;
        /**
         * How far below the storage root the folder page is. Above zero, buildRows adds a back
         * row, and selecting a tab resets to the root.
         */
        public int folderDepth = 0;
        public ObservableListView playlistView = null;
        public ListView folderView = null;
        public ListView songView = null;
        public EditText searchField;
        public String searchText = "";
        public ImageView clearButton;
        public Context context = null;
        public ProgressBar progressBar;
        /**
         * Non-null while a load runs; load ignores calls until onPostExecute clears it.
         */
        public LoadTask loadTask = null;
        public ListItemAdapter playlistAdapter = null;
        public ListItemAdapter folderAdapter = null;
        public ListItemAdapter songAdapter = null;
        public String tag = "";

        /**
         * Ordinals serve as menu item IDs; the song menu reuses the same two IDs for
         * add-to-playlist and remove-song.
         */
        public enum MenuId {
            MENU_ID_RENAME_PLAYLIST,
            MENU_ID_DELETE_PLAYLIST
        }

        /**
         * Starts at the external storage root with folder depth zero.
         */
        public OfflinePagerAdapter(Context context, ProgressBar progressBar, String tag){
            this.context = context;
            this.progressBar = progressBar;
            rootPath = Environment.getExternalStorageDirectory().toString();
            folderDepth = 0;
            this.tag = tag;
        }

        @Override
        public void showItemMenu(ContainerItem item) {
            // Playlist rows get rename and delete options, and song rows get add-to-playlist and
            // remove options that carry the same two IDs; the listener class passed to the dialog
            // tells them apart. Other item types get no menu.
            if (item instanceof PlaylistItem2) {
                PlaylistItem2 playlistItem = (PlaylistItem2)item;
                ArrayList<HashMap<String, Object>> menuItems = new ArrayList<HashMap<String, Object>>();
                MixerBoxUtils.addMenuItem(menuItems, context.getResources().getString(R.string.rename_playlist), R.drawable.ic_ic_option_rename, MenuId.MENU_ID_RENAME_PLAYLIST.ordinal());
                MixerBoxUtils.addMenuItem(menuItems, context.getResources().getString(R.string.dialog_title_remove_playlist), R.drawable.ic_ic_option_delete, MenuId.MENU_ID_DELETE_PLAYLIST.ordinal());
                if (menuItems.size() > 0) {
                    DialogUtils.createMenuDialog(context, menuItems, new PlaylistItemMenuListener(this, playlistItem), false).show();
                }
            } else if (item instanceof SongRowItem) {
                SongRowItem songRowItem = (SongRowItem)item;
                ArrayList<HashMap<String, Object>> menuItems = new ArrayList<HashMap<String, Object>>();
                MixerBoxUtils.addMenuItem(menuItems, context.getResources().getString(R.string.add_to_playlist), R.drawable.ic_ic_option_copy, MenuId.MENU_ID_RENAME_PLAYLIST.ordinal());
                MixerBoxUtils.addMenuItem(menuItems, context.getResources().getString(R.string.dialog_title_remove_song), R.drawable.ic_ic_option_delete, MenuId.MENU_ID_DELETE_PLAYLIST.ordinal());
                if (menuItems.size() > 0) {
                    DialogUtils.createMenuDialog(context, menuItems, new PlaylistMenuListener(this, songRowItem), false).show();
                }
            }
        }

        // Songs directly under the root are listed; songs in subfolders are counted per folder.
        public final ArrayList<ContainerItem> buildRows() {
            // Runs both inside LoadTask.doInBackground and on the main thread from tab selection,
            // and every run clears and refills rootSongs.
            HashMap<String, Integer> folders = new HashMap<>();
            ArrayList<ContainerItem> rows = new ArrayList<>();
            rootSongs.clear();

            // With no songs loaded, the result is empty, without even a back row.
            if (offlineSongs.size() > 0) {
                for (int i = 0; i < offlineSongs.size(); i++) {
                    SongItem songItem = offlineSongs.get(i);

                    // ytId holds a URI-encoded file path; the decoded path is compared with
                    // rootPath.
                    String filePath = Uri.decode(songItem.ytId);
                    if (!filePath.startsWith(rootPath)) continue;
                    File file = new File(filePath);
                    // With rootPath /storage/emulated/0, the file /storage/emulated/0/a.mp3 has
                    // that parent and becomes a song row, while /storage/emulated/0/Music/b.mp3
                    // takes the else branch.
                    if (rootPath.equals(file.getParent())) {
                        rootSongs.add(songItem);
                        rows.add(songItem.createPlayerItem(context));
                    } else {
                        // Continuing the example, subPath is Music/b.mp3, and the text before its
                        // first slash, Music, is the folder counted; a deeper file such as
                        // Music/x/c.mp3 also counts toward Music.
                        String subPath = filePath.substring(rootPath.length() + 1);
                        String folderName = subPath.substring(0, subPath.indexOf("/"));
                        if (folders.containsKey(folderName)) {
                            folders.put(folderName, folders.get(folderName) + 1);
                        } else {
                            folders.put(folderName, 1);
                        }
                    }
                }

                // Each folder row is inserted at index 0, so folders come before the root songs,
                // in the reverse of HashMap iteration order, which is unspecified.
                for (Map.Entry entry : folders.entrySet()) {
                    String songCount = String.format(context.getResources().getString(R.string.number_of_songs), entry.getValue());
                    if ((int)entry.getValue() > 1) {
                        songCount = String.format(context.getResources().getString(R.string.number_of_songs), entry.getValue());
                    }

                    // A folder row is a PlaylistItem with the ID PLAYLISTMP3FOLDERID, the folder
                    // name as its title and the song total as its count; three files under Music
                    // give a row named Music with count "3".
                    PlaylistItem playlistItem = new PlaylistItem("PLAYLISTMP3FOLDERID", (String)entry.getKey(), null, songCount, entry.getValue() + "", "0", "", false);
                    PlaylistItem2 listItem = playlistItem.createListItem(context);
                    // Folder and back rows use mode 0, while saved playlists in loadPlaylists use
                    // mode 2.
                    listItem.mode = 0;
                    rows.add(0, listItem);
                }

                // The back row is added last at index 0, so it sits above every folder row.
                if (folderDepth > 0) {
                    PlaylistItem playlistItem = new PlaylistItem("PLAYLISTMP3FOLDERBACKID", context.getResources().getString(R.string.back_to_parent), null, null, null, null, null, false);
                    PlaylistItem2 listItem = playlistItem.createListItem(context);
                    listItem.mode = 0;
                    rows.add(0, listItem);
                }
            }
            return rows;
        }

        /**
         * A call made while a load runs does nothing, and no second load is queued for it.
         */
        public void load() {
            if (loadTask == null) {
                loadTask = new LoadTask();
                loadTask.execute();
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page's key is its own view, so removing that view discards the page; the
            // adapter's view and adapter fields keep pointing at it until the page is built again.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            // One page per PageType constant, so there are three pages.
            return PageType.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position outside the three pages gets an empty title, which still goes through
            // formatTitle.
            String title = "";
            if (position == PageType.MP3_PAGE_PLAYLISTS.ordinal()) {
                title = context.getResources().getString(R.string.offline_playlists);
            } else if (position == PageType.MP3_PAGE_FOLDER_VIEW.ordinal()) {
                title = context.getResources().getString(R.string.music_folder);
            } else if (position == PageType.MP3_PAGE_SONGS.ordinal()) {
                title = context.getResources().getString(R.string.offline_songs);
            }
            return MixerBoxUtils.formatTitle(title);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return object == view;
        }

        /**
         * Each call replaces the stored view and adapter for that page. Playlist and folder pages
         * start from the rows of the last load (none before the first); the song page starts from
         * allSongRows.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == PageType.MP3_PAGE_PLAYLISTS.ordinal()) {
                playlistView = new ObservableListView(context);
                playlistView.setLayoutParams(new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                playlistView.setDivider(null);
                playlistAdapter = new ListItemAdapter(tag);
                // A page built after the load shows the rows loaded already.
                playlistAdapter.replaceItems(playlistRows);
                playlistView.setAdapter(playlistAdapter);
                // Taps and long presses on playlist rows are handled by listener objects that keep
                // a reference to this adapter.
                playlistView.setOnItemClickListener(new SongItemClickListener(this));
                playlistView.setOnItemLongClickListener(new PlaylistLongClickListener(this));

                container.addView(playlistView);
                return playlistView;
            } else if (position == PageType.MP3_PAGE_FOLDER_VIEW.ordinal()) {
                folderView = new ListView(context);
                folderView.setLayoutParams(new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                folderView.setDivider(null);
                folderAdapter = new ListItemAdapter(tag);
                folderAdapter.replaceItems(folderRows);
                folderView.setAdapter(folderAdapter);
                folderView.setOnItemClickListener(new FolderItemClickListener(this));
                container.addView(folderView);
                return folderView;
            } else if (position == PageType.MP3_PAGE_SONGS.ordinal()) {
                View actualView = LayoutInflater.from(context).inflate(R.layout.layout_mp3_song_page, null);
                ImageView searchIcon = actualView.findViewById(R.id.iv_search);
                searchIcon.setColorFilter(ItemStyler.darkFilter);
                // Only the dark theme gets the white rounded background behind the search field.
                if (ThemeManager.lightThemeFlag == ThemeManager.ThemeMode.Dark.ordinal()) {
                    RelativeLayout searchContainer = actualView.findViewById(R.id.rl_search);
                    searchContainer.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_white));
                }
                clearButton = actualView.findViewById(R.id.iv_clear);
                clearButton.setColorFilter(ItemStyler.darkFilter);
                searchField = actualView.findViewById(R.id.et_search_field);
                // The watcher is attached before setText below, so restoring searchText triggers
                // it just as typing would.
                searchField.addTextChangedListener(new SearchTextWatcher2(this));
                clearButton.setOnClickListener(new ClearSearchClickListener(this));
                songView = actualView.findViewById(R.id.lv);
                songView.setDivider(null);
                songAdapter = new ListItemAdapter(tag);
                // allSongRows stays empty until a load finishes while no song adapter exists.
                songAdapter.replaceItems(allSongRows);
                songView.setAdapter(songAdapter);
                songView.setTextFilterEnabled(true);
                songView.setOnItemClickListener(new PlaylistItemClickListener(this));
                searchField.setText(searchText);

                container.addView(actualView);
                return actualView;
            }

            // A position beyond the three pages adds no view.
            return null;
        }

        /**
         * The row lists are filled in doInBackground and published on the main thread in
         * onPostExecute. The task's fields have the same names as the adapter's lists, so the
         * adapter's lists are reached through OfflinePagerAdapter.this.
         */
        public class LoadTask extends AsyncTask {
            public ArrayList<ContainerItem> playlistRows;
            public ArrayList<ContainerItem> songRows;
            public ArrayList<ContainerItem> folderRows;

            @Override
            public void onPreExecute() {
                // Shown on the main thread before the background work starts; onPostExecute hides
                // it again.
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public Object doInBackground(Object[] params) {
                // Order matters: loadSongs refills offlineSongs, which buildRows then reads to
                // make the folder rows.
                playlistRows = OfflinePagerAdapter.this.loadPlaylists();
                songRows = OfflinePagerAdapter.this.loadSongs();
                folderRows = OfflinePagerAdapter.this.buildRows();
                return null;
            }
            @Override
            public void onPostExecute(Object o) {
                super.onPostExecute((Void) o);

                // Cleared and refilled in place, so playlistRows stays the same object, then
                // handed to any playlist adapter that already exists.
                OfflinePagerAdapter.this.playlistRows.clear();
                OfflinePagerAdapter.this.playlistRows.addAll(playlistRows);
                if (playlistAdapter != null) {
                    playlistAdapter.replaceItems(OfflinePagerAdapter.this.playlistRows);
                }

                OfflinePagerAdapter.this.folderRows.clear();
                OfflinePagerAdapter.this.folderRows.addAll(folderRows);
                if (folderAdapter != null) {
                    folderAdapter.replaceItems(OfflinePagerAdapter.this.folderRows);
                }

                // When a song adapter exists, its filter is rerun over the loaded rows with the
                // current search text, which is null if the song page was never built.
                OfflinePagerAdapter.this.songRows = new ArrayList<>(songRows);
                if (songAdapter != null) {
                    // The new list becomes the base that the filter below works from.
                    songAdapter.unfilteredItems = OfflinePagerAdapter.this.songRows;
                    Editable text = searchField == null ? null : searchField.getText();
                    songAdapter.getFilter().filter(text);
                } else {
                    // With no song adapter yet, allSongRows is filled and a song adapter is built
                    // from it, so later loads take the filter branch above.
                    allSongRows.clear();
                    allSongRows.addAll(songRows);
                    songAdapter = new ListItemAdapter(tag);
                    songAdapter.replaceItems(allSongRows);
                    // The songs page may not be built yet (the page opened on another tab); it
                    // takes allSongRows when it is.
                    if (songView != null) songView.setAdapter(songAdapter);
                }

                // Hiding the bar and clearing loadTask come last, so a new load can start only
                // after every list is published.
                progressBar.setVisibility(View.GONE);
                loadTask = null;
            }
        }

        /**
         * Rows start with a create-playlist entry marked isLocal, followed by one mode-2 row per
         * saved playlist, in the order loaded; playlists is refilled with the same items.
         */
        private ArrayList<ContainerItem> loadPlaylists() {
            ArrayList<PlaylistItem> playlistItems = new ArrayList<>();
            ArrayList<ContainerItem> playlistRowItems = new ArrayList<>();
            ImageLoader.loadPlaylistItems(context, playlistItems);
            playlists.clear();
            playlists.addAll(playlistItems);

            JSONObject jsonData = new JSONObject();
            try {
                // If put fails, the exception is ignored and the create entry gets an empty JSON
                // object.
                jsonData.put("isLocal", true);
            } catch (JSONException ignore) {}

            CreatePlaylistItem createPlaylist = new CreatePlaylistItem(context, jsonData, false);
            createPlaylist.showListPageButton = false;
            playlistRowItems.add(createPlaylist);
            for (PlaylistItem playlist : playlistItems) {
                PlaylistItem2 playlistItem = playlist.createListItem(context);
                playlistItem.mode = 2;
                playlistRowItems.add(playlistItem);
            }

            // The instanceof check passes over any row that is not a PlaylistItem2, such as the
            // create entry unless it is one; each PlaylistItem2 row gets this adapter as its
            // listener.
            for (ContainerItem item : playlistRowItems) {
                if (item instanceof PlaylistItem2) {
                    PlaylistItem2 playlistItem = (PlaylistItem2)item;
                    playlistItem.listener = this;
                }
            }
            return playlistRowItems;
        }

        /**
         * Reads the device's songs, replaces offlineSongs and makes one row per song in the same
         * order.
         */
        private ArrayList<ContainerItem> loadSongs() {
            ArrayList<SongItem> songItems = new ArrayList<>();
            ArrayList<ContainerItem> rows = new ArrayList<>();
            ImageLoader.loadLocalSongs(context, songItems);
            offlineSongs.clear();
            offlineSongs.addAll(songItems);
            // The main page's search lists the device's songs too.
            if (context instanceof MainPage) {
                ((MainPage) context).localSongs = new ArrayList<>(songItems);
            }
            for (SongItem song : songItems) {
                rows.add(song.createPlayerItem(context));
            }
            for (ContainerItem item : rows) {
                // Every row is cast to SongRowItem, so createPlayerItem must return that type, or
                // the cast fails.
                SongRowItem songRowItem = (SongRowItem)item;
                // Marked as owned and given this adapter as moreListener, so the row's menu opens
                // through showItemMenu.
                songRowItem.isOwnedPlaylist = true;
                songRowItem.moreListener = this;
            }
            return rows;
        }
    }
}
