package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32k.R;

public class SongItemClickListener implements AdapterView.OnItemClickListener {
    public final OfflineMusicFragment.OfflinePagerAdapter pagerAdapter;

    public SongItemClickListener(OfflineMusicFragment.OfflinePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
        AnalyticsSession analytics = AnalyticsSession.getInstance();
        analytics.track(new ClickEvent());
        // ref of the clicked row is used as the playlist id.
        String id = ((PlaylistItem2) pagerAdapter.playlistView.getItemAtPosition(position)).ref;
        view.findViewById(R.id.btn_container);
        SongFragment f = ((MainPage) pagerAdapter.context).openSongFragment(id, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_MP3);
        // List positions are one ahead of pagerAdapter.playlists: position 1 maps to index 0.
        f.playlist = pagerAdapter.playlists.get(position - 1);
        ArrayList<SongItem> items = new ArrayList<>();
        // The same list is handed to the song queue. The fragment then receives the queue's songs.
        ImageLoader.loadPlaylistSongs(pagerAdapter.context, items, id);
        MainPage mainPage = (MainPage) pagerAdapter.context;
        mainPage.songQueue.setSongs(items);
        f.onSongsLoaded(mainPage.songQueue.songs);
    }
}
