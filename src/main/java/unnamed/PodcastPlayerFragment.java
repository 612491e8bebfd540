package unnamed;

import androidx.fragment.app.Fragment;

import lanmevia.mb32.MainPage;

/**
 * The podcast player page: the episode it plays (and the one before), and seeking in it through the
 * local player.
 */
public class PodcastPlayerFragment extends Fragment {
    public Media selectMedia;
    public Media previousSelectMedia;
    /**
     * The playback position shown by the page, in milliseconds.
     */
    public int mediaProgress;

    public void onSeekTo(int positionMs) {
        MainPage page = (MainPage) getActivity();
        if (page != null && page.playerBinder != null && page.playerBinder.service.localBinder != null) {
            page.playerBinder.service.localBinder.seekTo2(positionMs);
        }
    }

    public void setMediaProgress(int positionMs) {
        mediaProgress = positionMs;
    }
}
