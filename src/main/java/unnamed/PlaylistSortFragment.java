/*
 * Shows one reorderable list, chosen by the showing flags: the page's play queue, subscribed
 * podcasts, playlists or songs. Dropping an item moves it inside the matching list and refreshes
 * that list's adapter. In playlist mode with a paged source, more playlists load as the list
 * scrolls, with a progress bar shown while a page loads. Flags, adapters, lists and page must be
 * set before onCreateView, which reads the flags and adapters once.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.EventBus;

public class PlaylistSortFragment extends Fragment {

    public String name;
    public ArrayList<SongItem> songs;
    public ArrayList<PlaylistItem> playlists;
    public ArrayList<SubscribedPodcastItem> podcasts;
    public ReorderListAdapter queueAdapter;
    public PodcastSortAdapter podcastAdapter;
    public PlaylistReorderAdapter songAdapter;
    public PlaylistReorderAdapter2 playlistAdapter;

    /**
     * When several flags are true, queue wins over podcasts and podcasts over playlists, with
     * songs as the fallback.
     */
    public boolean showingQueue, showingPlaylists, showingPodcasts;

    public MainPage page;
    public ProgressBar progressBar;
    public DragSortListView listView;

    /**
     * Copied into the touch controller in onCreateView, so later changes do not reach it.
     */
    public int sortType = 1, sortField = 0;
    public boolean sortAscending = true;
    /**
     * Also controls saving in onDestroyView: with dragging off, no order is stored.
     */
    public boolean dragEnabled = true;
    public HandleDragController touchController;
    public ProgressScrollListener scrollListener;

    /**
     * Paged playlist source; in playlist mode onCreateView builds loader from it and loads the
     * first page. loadNextPage calls loader directly, so it needs the loader created there.
     */
    public PagedDataSource songSource;
    public PagedDataSource.PagedLoader loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sort, container, false);

        progressBar = view.findViewById(app.draritra.R.id.progress_bar);
        listView = view.findViewById(android.R.id.list);
        View headerView = MixerBoxUtils.createHeaderView(getActivity());
        View footerView = MixerBoxUtils.createFooterView(getActivity());
        if (headerView != null) {
            listView.addHeaderView(headerView);
        }
        if (footerView != null) {
            listView.addFooterView(footerView);
        }

        // The same controller serves as float view manager and touch listener, with drags started
        // from the iv_handle view and tracking off.
        touchController = new HandleDragController(listView, 0, 0,
                1, 0, 0);
        touchController.handleId = R.id.iv_handle;
        touchController.trackingEnabled = false;
        touchController.sortAscending = sortAscending;
        touchController.sortField = sortField;
        listView.setFloatViewManager(touchController);
        listView.setOnTouchListener(touchController);

        listView.setDragEnabled(dragEnabled);
        // Set theme color of the background
        listView.setBackgroundColor(ThemeManager.getBackgroundColor(getContext()));
        listView.setDropListener(dropListener);
        // The list the flags choose, in the order the drop listener checks them.
        if (showingQueue) {
            listView.setAdapter(queueAdapter);
        } else if (showingPodcasts) {
            listView.setAdapter(podcastAdapter);
        } else if (showingPlaylists) {
            listView.setAdapter(playlistAdapter);
        } else {
            listView.setAdapter(songAdapter);
        }

        // The first page is requested right away instead of waiting for a scroll.
        if (showingPlaylists && songSource != null) {
            scrollListener = new ProgressScrollListener();
            listView.setOnScrollListener(scrollListener);
            loader = songSource.new PagedLoader();
            loadNextPage();
        }
        return view;
    }

    /**
     * Leaving the page keeps the order of a playlist's songs or of the own playlists in the local
     * store, and the library is shown again in that order.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Queue and podcast orders are never saved here, and nothing is saved when dragging was
        // off or there is no page.
        if (!dragEnabled || showingQueue || showingPodcasts || page == null) return;
        if (showingPlaylists) {
            page.dbHelper.savePlaylistOrder(playlists);
        } else {
            page.dbHelper.saveSongOrder(songs);
        }
        AppUtils.postColorEvent(22, EventBus.getDefault());
    }

    public final DragSortListView.DropListener dropListener
            = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop onto its own position changes nothing; otherwise the item is removed at from
            // and reinserted at to, so dragging index 0 to 2 in [a, b, c] gives [b, c, a].
            if (from != to) {
                if (showingQueue) {
                    // The reorder is made on page.playQueue itself, not on a list held by this
                    // fragment.
                    ContainerItem item = page.playQueue.get(from);
                    page.playQueue.remove(from);
                    page.playQueue.add(to, item);
                    queueAdapter.notifyDataSetChanged();
                } else if (showingPodcasts) {
                    SubscribedPodcastItem item = podcasts.get(from);
                    podcasts.remove(item);
                    podcasts.add(to, item);
                    podcastAdapter.notifyDataSetChanged();
                } else {
                    if (!showingPlaylists) {
                        SongItem item = songs.get(from);
                        songs.remove(from);
                        songs.add(to, item);
                        songAdapter.notifyDataSetChanged();
                    } else {
                        PlaylistItem item = playlists.get(from);
                        playlists.remove(from);
                        playlists.add(to, item);
                        playlistAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    /**
     * Collects every non-empty id of the loaded playlists in order, then the source ids from
     * position names.size() onward; with 3 non-empty loaded ids and 5 source ids, source ids 3 and
     * 4 are appended, giving 5.
     */
    public ArrayList<String> collectPlaylistNames() {
        ArrayList<String> names = new ArrayList<>();
        for (int i=0; i<playlists.size(); ++i) {
            String name = playlists.get(i).id;
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }

        if (songSource != null) {
            ArrayList<String> temp = new ArrayList<>(songSource.ids);
            for (int i=names.size(); i<temp.size(); ++i) {
                names.add(temp.get(i));
            }
        }

        return names;
    }

    public static void refreshLoader(final PlaylistSortFragment owner) {
        owner.loadNextPage();
    }

    public final void loadNextPage() {
        // With nothing left to load, the listener is still told the load finished, which hides the
        // progress bar.
        if (!loader.hasMore()) {
            if (scrollListener != null) scrollListener.onLoadFinished();
            return;
        }
        // Each loaded page is appended to playlists and the adapter refreshed; a null page adds
        // nothing, but the load is still marked finished.
        loader.loadNext(page, playlistItems -> {
            if (playlistItems != null) {
                playlists.addAll(playlistItems);
                if (playlistAdapter != null) {
                    playlistAdapter.notifyDataSetChanged();
                }
            }
            if (scrollListener != null) scrollListener.onLoadFinished();
        });
    }

    public class ProgressScrollListener extends EndlessScrollListener {

        @Override
        public boolean canLoadMore() {
            return loader != null && loader.hasMore();
        }

        @Override
        public void onLoadMore() {
            refreshLoader(PlaylistSortFragment.this);
        }

        @Override
        public void markLoading() {
            // loadInProgress belongs to the base listener; onLoadFinished clears it when a page
            // arrives or nothing is left to load.
            loadInProgress = true;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        public void onLoadFinished() {
            loadInProgress = false;
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }

}
