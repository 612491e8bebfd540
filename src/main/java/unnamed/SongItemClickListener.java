/*
 * Handles taps on list rows in two setups, chosen by which constructor built the listener. Built
 * from a SongFragment, a tap on a song row opens the song's item dialog. Built from the offline
 * pager adapter, a tap opens a SongFragment for the tapped device playlist. The playlist's songs
 * are loaded into a list, stored in the activity-scoped FeedViewModel and shown in that fragment.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import org.greenrobot.eventbus.EventBus;

public class SongItemClickListener implements AdapterView.OnItemClickListener {
    public final OfflineMusicFragment.OfflinePagerAdapter pagerAdapter;
    public final SongFragment fragment;

    public SongItemClickListener(OfflineMusicFragment.OfflinePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
        // Exactly one of the two fields is non-null; onItemClick branches on which.
        this.fragment = null;
    }

    public SongItemClickListener(SongFragment fragment) {
        this.pagerAdapter = null;
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        // Built with a SongFragment, the click opens the song dialog; built with a pager adapter,
        // it opens the clicked playlist.
        if (fragment != null) {
            MixerBoxUtils.hideKeyboard(fragment.getActivity());
            // The row is read from the fragment's emptyRecommendList rather than from parent.
            ContainerItem item = (ContainerItem) fragment.emptyRecommendList.getItemAtPosition(position);
            if (item == null) {
                return;
            }

            // Only song rows open a dialog; other row types are ignored.
            if (!(item instanceof SongRowItem)) {
                return;
            }

            DialogUtils.showItemDialog(fragment.getActivity(), ((SongRowItem) item).toSongItem().toJson2(), null, null, null);
            return;
        }

        // Each playlist tap posts a ClickEvent on the default bus.
        EventBus analytics = EventBus.getDefault();
        analytics.post(new ClickEvent());
        String id = ((PlaylistItem2) pagerAdapter.playlistView.getItemAtPosition(position)).ref;
        view.findViewById(R.id.btn_container);
        SongFragment f = ((MainPage) pagerAdapter.context).openSongFragment(id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MP3);
        // List positions run one ahead of the playlist indices: position 1 maps to index 0, and
        // position 0 would throw.
        f.playlist = pagerAdapter.playlists.get(position - 1);
        ArrayList<SongItem> items = new ArrayList<>();
        // The helper is handed the empty list together with the playlist id, and the list is then
        // stored in the view model below.
        ImageLoader.loadPlaylistSongs(pagerAdapter.context, items, id);
        MainPage mainPage = (MainPage) pagerAdapter.context;
        // a playlist of the device: its page shows the songs read here
        mainPage.showFragment(f, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MP3);
        // Scoped to MainPage, so the songs stay available to other screens of the activity.
        FeedViewModel songQueue = new ViewModelProvider(mainPage).get(FeedViewModel.class);
        songQueue.setSongs(items);
        // Runs after the fragment is shown and draws the list from the view model.
        f.showSongs(songQueue.songs);
    }
}
