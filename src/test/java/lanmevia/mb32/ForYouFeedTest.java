package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.ContainerItem;
import unnamed.MusicTabFragment;
import unnamed.NewsFeedFragment;
import unnamed.RecommendItem;

/**
 * The music tab's "For you" feed: the playlists of the user's country, each with its most played song.
 */
@RunWith(RobolectricTestRunner.class)
public class ForYouFeedTest extends AppTestSupport {

    @Test
    public void theForYouTabShowsTheCountrysPlaylistsWithTheirTopSongs() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        MusicTabFragment tab = (MusicTabFragment) page.getCurrentFragment();

        tab.tabLayout.getTabAt(MusicTabFragment.MusicTab.TAB_FOR_YOU.ordinal()).select();
        List<String> titles = new ArrayList<>();
        waitFor(() -> {
            titles.clear();
            for (int i = 0; i < tab.pagerAdapter.forYouFragment.baseAdapter.getCount(); i++) {
                ContainerItem item = (ContainerItem) tab.pagerAdapter.forYouFragment.baseAdapter.getItem(i);
                if (item instanceof RecommendItem) {
                    titles.add(((RecommendItem) item).title);
                }
            }
            return titles.size() >= 4;
        });
        assertEquals(List.of("Late Night Synthwave", "Neon Rain", "Indie Pop Rising", "Paper Satellites"), titles.subList(0, 4));

        // Down to the end of the loaded feed: loading more starts and ends; back up a screen and
        // down to the end again: loading more starts again.
        NewsFeedFragment forYou = tab.pagerAdapter.forYouFragment;
        ListView list = forYou.listView;
        scrollToEnd(list);
        waitFor(() -> forYou.loadingView.getVisibility() == View.GONE);
        list.scrollListBy(-list.getHeight());
        scrollToEnd(list);
        assertEquals(View.VISIBLE, forYou.loadingView.getVisibility());
    }

    private static void scrollToEnd(ListView list) {
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 2);
        }
    }
}
