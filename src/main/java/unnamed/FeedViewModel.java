package unnamed;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import java.util.ArrayList;
import lanmevia.mb32.classes.SongItem;
import android.content.Context;

/**
 * State that the main page's fragments share, scoped to the activity: the name of the page the user
 * came from (adapters use it as their key; empty when none) and the fragment now on top.
 */
public class FeedViewModel extends ViewModel {
    public String fragmentName = "";
    public Fragment currentFragment;

    public String getFragmentName() {
        return fragmentName;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * The rows of the Discover page, kept while its fragment is rebuilt.
     */
    public ArrayList<ContainerItem> items = new ArrayList<>();
    /**
     * Discover's onboarding tooltip: looked for once (onboardingChecked), shown and done
     * (onboardingFinished).
     */
    public boolean onboardingChecked;
    public boolean onboardingFinished;
    /**
     * How many Home and Sponsor pages the server has answered; sent as requestCount with the next
     * request of that page.
     */
    public int homeRequestCount;
    public int sponsorRequestCount;
    /**
     * The id of the playlist now playing ("" when none); page rows mark it.
     */
    public String playingId = "";

    public ArrayList<ContainerItem> getItems() {
        return items;
    }

    /**
     * The Discover guide points at a row, so it can show only once rows are loaded.
     */
    public boolean canShowGuide() {
        return !items.isEmpty();
    }

    /**
     * The songs of the song page on screen, as last loaded.
     */
    public ArrayList<SongItem> songs = new ArrayList<>();

    public void setSongs(ArrayList<SongItem> songs) {
        this.songs = songs;
    }

    /**
     * Set once the song-reorder hint has been shown.
     */
    public boolean reorderTooltipShown;

    /**
     * The song pages opened from the library, newest last; cleared before a new one is pushed.
     */
    public ArrayList<Fragment> pageStack = new ArrayList<>();

    /**
     * Whether a playlist is one of the own playlists kept in this device's store (it has no
     * public link); false while the page has no context.
     */
    public boolean isSaved(String playlistId) {
        Context context = currentFragment == null ? null : currentFragment.getContext();
        return context != null && !PlaylistDatabase.getInstance(context).findPlaylistKey(playlistId, true).isEmpty();
    }
}
