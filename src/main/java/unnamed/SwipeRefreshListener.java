package unnamed;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lanmevia.mb32.fragments.SongFragment;

/**
 * Pulling the song page down reloads its playlist.
 */
public class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SongFragment fragment;

    public SwipeRefreshListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.reloadPlaylist();
    }
}
