package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CarouselItem;
import unnamed.ContainerItem;
import unnamed.EpisodeItem;
import unnamed.PodcastFeedFragment;
import unnamed.PodcastGridItem;
import unnamed.PodcastPageFragment;
import unnamed.PodcastRecommendFragment;

/**
 * The podcast tab and a podcast's page, with the stand-in's catalog.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastTest extends PlayerTestSupport {

    private static CarouselItem carousel(List<ContainerItem> items, String title) {
        for (ContainerItem item : items) {
            if (item instanceof CarouselItem && ((CarouselItem) item).title.equals(title)) {
                return (CarouselItem) item;
            }
        }
        return null;
    }

    @Test
    public void thePodcastTabShowsThePopularPodcastsAndOpensOnesPage() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openTab(1);
        PodcastRecommendFragment tab = (PodcastRecommendFragment) page.getCurrentFragment();

        waitFor(() -> carousel(tab.pagerAdapter.items, "Popular podcasts") != null);
        JSONArray cards = carousel(tab.pagerAdapter.items, "Popular podcasts").toJson().getJSONArray("items");
        assertEquals("Circuit Weekly", cards.getJSONObject(0).getString("title"));
        unnamed.DialogUtils.handleJsonAction(page, cards.getJSONObject(0), null, null, null);

        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.items.size() == 2 && podcast.viewPager.getAdapter() != null);
        assertEquals("Circuit Weekly", podcast.titleView.getText().toString());
        assertEquals("Technology", podcast.tagView.getText().toString());
        assertEquals("Chips and Salsa", ((EpisodeItem) podcast.items.get(0)).title);

        podcast.viewPager.setCurrentItem(1, false);
        unnamed.PodcastFragment allEpisodes = ((PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter()).mainItem;
        waitFor(() -> allEpisodes.episodes.size() == 4);
        assertEquals("Byte Bay", ((unnamed.PodcastHeaderItem) allEpisodes.episodes.get(0)).publisher);
        assertEquals("Cables Everywhere", ((EpisodeItem) allEpisodes.episodes.get(3)).title);
    }

    @Test
    public void thePopularCarouselsMoreListsThePopularPodcastsAsAGridOfPicturedCardsWhoseCardOpensThePodcast() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        page.tabBar.getChildAt(1).performClick();
        View[] header = new View[1];
        waitFor(() -> (header[0] = CarModeTest.viewWithText(page.getWindow().getDecorView(), "Popular podcasts")) != null);
        while (header[0].findViewById(lanmevia.mb32k.R.id.header_tv_more) == null) header[0] = (View) header[0].getParent();
        header[0].findViewById(lanmevia.mb32k.R.id.header_tv_more).performClick();

        PodcastFeedFragment list = (PodcastFeedFragment) page.getCurrentFragment();
        View[] card = new View[1];
        waitFor(() -> list.getView() != null && (card[0] = CarModeTest.viewWithText(list.getView(), "Circuit Weekly")) != null);
        assertEquals(3, ((PodcastGridItem) list.items.get(0)).items.size());
        // with its podcast's picture (the image loader hands on what it loaded a moment later)
        android.widget.ImageView picture = CarModeTest.gridCard(card[0]).findViewById(lanmevia.mb32k.R.id.iv_thumbnail);
        waitFor(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return picture.getDrawable() != null && picture.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        CarModeTest.gridCard(card[0]).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof PodcastPageFragment);
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.titleView != null && "Circuit Weekly".contentEquals(podcast.titleView.getText()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-hdpi")
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPodcastPagesFiveTabLabelsStayWholeOnA540PixelWideScreen() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        page.tabBar.getChildAt(1).performClick();
        View[] card = new View[1];
        waitFor(() -> (card[0] = CarModeTest.viewWithText(page.getWindow().getDecorView(), "Night Shift Stories")) != null);
        tap(card[0]);
        waitFor(() -> page.getCurrentFragment() instanceof PodcastPageFragment && ((PodcastPageFragment) page.getCurrentFragment()).tabLayout.getTabCount() == 5);
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        for (int i = 0; i < 5; i++) {
            android.widget.TextView label = (android.widget.TextView) CarModeTest.viewWithText(podcast.tabLayout, podcast.tabLayout.getTabAt(i).getText().toString());
            assertEquals(1, label.getLayout().getLineCount());
            assertEquals(0, label.getLayout().getEllipsisCount(0));
        }
    }

    @Test
    public void aSharedPodcastIsNamedInTheSubject() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc03", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.shareButton.getVisibility() == View.VISIBLE);
        podcast.shareButton.performClick();
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to Morning Bulletin with me", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aFollowedPodcastIsSentToTheServerListedOnThePodcastTabAndUnfollowedFromItsPage() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc03", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);

        podcast.followButton.performClick();
        assertTrue(page.subscriptionManager.isFollowing("pc03"));
        waitFor(() -> backend.events().stream().anyMatch(e -> e.optString("event").equals("followPodcast")));

        page.openTab(1);
        PodcastRecommendFragment tab = (PodcastRecommendFragment) page.getCurrentFragment();
        CarouselItem followed = carousel(tab.pagerAdapter.listItems, page.getString(lanmevia.mb32k.R.string.podcast_tab_follow_shows_title));
        assertEquals("Morning Bulletin", followed.toJson().getJSONArray("items").getJSONObject(0).getString("title"));

        // The followed list, and a podcast opened from it.
        unnamed.DialogUtils.handleJsonAction(page, followed.moreJson.getJSONObject("link"), null, null, null);
        unnamed.PodcastFeedFragment list = (unnamed.PodcastFeedFragment) page.getCurrentFragment();
        assertEquals(1, list.listView.getAdapter().getCount() - list.listView.getHeaderViewsCount() - list.listView.getFooterViewsCount());
        unnamed.SubscribedPodcastItem show = (unnamed.SubscribedPodcastItem) list.items.get(0);
        assertEquals("Morning Bulletin", show.title);
        unnamed.DialogUtils.handleJsonAction(page, show.toJson(), null, null, null);
        PodcastPageFragment again = (PodcastPageFragment) page.getCurrentFragment();
        assertEquals("pc03", again.podcastId);

        // Its button now unfollows it.
        waitFor(() -> again.viewPager.getAdapter() != null);
        again.followButton.performClick();
        assertTrue(!page.subscriptionManager.isFollowing("pc03"));
        waitFor(() -> backend.events().stream().anyMatch(e -> e.optString("event").equals("unfollowPodcast")));
    }

    @Test
    public void aPodcastCardsFollowButtonFollowsAndUnfollowsThePodcast() throws Exception {
        MainPage page = MyMusicTest.fromLauncher();
        page.tabBar.getChildAt(1).performClick();
        waitFor(() -> page.findViewById(lanmevia.mb32k.R.id.podcast_follow_btn) != null);
        android.widget.TextView follow = page.findViewById(lanmevia.mb32k.R.id.podcast_follow_btn);
        assertEquals("Follow", follow.getText().toString());

        follow.performClick();
        assertTrue(page.subscriptionManager.isFollowing("pc02"));
        waitFor(() -> backend.events().stream().anyMatch(e -> e.optString("event").equals("followPodcast")
                && e.optString("params").contains("\"redirectFrom\":\"carousel\"")));
        // The page's lists are drawn again: the card shows the podcast followed, and a tap unfollows it.
        follow = page.findViewById(lanmevia.mb32k.R.id.podcast_follow_btn);
        assertEquals("Following", follow.getText().toString());
        follow.performClick();
        assertTrue(!page.subscriptionManager.isFollowing("pc02"));
        waitFor(() -> backend.events().stream().anyMatch(e -> e.optString("event").equals("unfollowPodcast")));
    }

    @Test
    public void aPodcastCategoryListsItsPodcastsWhichOpenTheirPages() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // The podcast categories of the search drop-down.
        unnamed.PodcastGenreAdapter genres = page.searchAdapter.categoryAdapter;
        unnamed.PodcastGenreAdapter.CategoryViewHolder comedy = (unnamed.PodcastGenreAdapter.CategoryViewHolder)
                genres.onCreateViewHolder(new android.widget.FrameLayout(page), 0);
        genres.onBindViewHolder(comedy, 2);
        assertEquals("Comedy", comedy.title.getText().toString());

        comedy.title.performClick();
        unnamed.VectorFragment category = (unnamed.VectorFragment) page.getCurrentFragment();
        waitFor(() -> category.items.size() == 1);
        unnamed.PodcastRow row = (unnamed.PodcastRow) category.items.get(0);
        assertEquals("Night Shift Stories", row.title);

        android.widget.ListView list = category.binding.listView;
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        assertEquals("pc01", ((PodcastPageFragment) page.getCurrentFragment()).podcastId);
    }

    @Test
    public void aPodcastWithAPageChannelHasFeedAndSponsorTabsWithItsEpisodePosts() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc01", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.viewPager.getAdapter() != null);
        PodcastPageFragment.PodcastTabAdapter tabs = (PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter();
        assertEquals(5, tabs.getCount());

        podcast.viewPager.setCurrentItem(3, false);
        waitFor(() -> tabs.showFeedItem.items.size() == 2);
        assertEquals("Lighthouse Keeper", ((unnamed.EpisodeFeedItem) tabs.showFeedItem.items.get(0)).episodeData.title);
        podcast.viewPager.setCurrentItem(4, false);
        waitFor(() -> tabs.recommendItem.items.size() == 1);
        assertEquals("The Last Bus", ((unnamed.EpisodeFeedItem) tabs.recommendItem.items.get(0)).episodeData.title);
    }

    @Test
    public void thePodcastTabShowsThreeSavedEpisodesAndItsMoreListsAll() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc01", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.items.size() == 3 && podcast.viewPager.getAdapter() != null);
        page.openPodcastPage("pc02", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment other = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> other.items.size() == 2 && other.viewPager.getAdapter() != null);
        List<ContainerItem> episodes = new ArrayList<>(podcast.items);
        episodes.add(other.items.get(0));
        for (ContainerItem item : episodes) {
            EpisodeItem episode = (EpisodeItem) item;
            episode.createView(page.getLayoutInflater(), null, 0);
            episode.viewHolder.saveLayout.performClick();
        }

        page.openTab(1);
        PodcastRecommendFragment tab = (PodcastRecommendFragment) page.getCurrentFragment();
        assertEquals(3, tab.pagerAdapter.listItems.stream().filter(i -> i instanceof EpisodeItem).count());
        unnamed.HeaderDividerItem saved = (unnamed.HeaderDividerItem) tab.pagerAdapter.listItems.stream()
                .filter(i -> i instanceof unnamed.HeaderDividerItem).findFirst().get();
        unnamed.DialogUtils.handleJsonAction(page, saved.moreJson.getJSONObject("link"), null, null, null);
        unnamed.PodcastFeedFragment all = (unnamed.PodcastFeedFragment) page.getCurrentFragment();
        assertEquals(4, all.items.size());
        assertEquals("Chips and Salsa", ((EpisodeItem) all.items.get(0)).title);
    }

    /**
     * A podcast's "Play all" from the Podcasts tab: the local player panel, with the podcast's
     * sponsor picture, lies over the pages' bottom, and the Podcasts tab shows its cards above it.
     */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "h720dp")
    public void afterAPodcastsPlayAllThePodcastTabShowsItsCardsAboveTheLocalPlayer() throws Exception {
        lanmevia.mb32.player.MixerBoxMusicPlayerService service = startPlayerService();
        MainPage page = SettingsTest.startPage();
        page.tabBar.getChildAt(1).performClick();
        View[] shown = new View[1];
        PodcastRecommendFragment tab = (PodcastRecommendFragment) page.getCurrentFragment();
        waitFor(() -> tab.progressBar.getVisibility() == View.GONE && (shown[0] = CarModeTest.viewWithText(tab.getView(), "Night Shift Stories")) != null
                && shown[0].getGlobalVisibleRect(new android.graphics.Rect()));
        tap(shown[0]);
        waitFor(() -> page.getCurrentFragment() instanceof PodcastPageFragment && ((PodcastPageFragment) page.getCurrentFragment()).viewPager.getAdapter() != null);
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        ((View) CarModeTest.viewWithText(podcast.tabLayout, "All episodes").getParent()).performClick();
        android.widget.ListView episodes = ((PodcastPageFragment.PodcastTabAdapter) podcast.viewPager.getAdapter()).mainItem.listView;
        waitFor(() -> {
            episodes.scrollListBy(40);
            return (shown[0] = CarModeTest.viewWithText(episodes, "Play all")) != null;
        });
        shown[0].performClick();
        View picture = page.findViewById(lanmevia.mb32k.R.id.player_promote_image_view);
        waitFor(() -> {
            org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            return picture.isShown();
        });

        page.tabBar.getChildAt(1).performClick();
        // a card's picture shown, above the panel (the list scrolled on to it where it lies below the list's end)
        android.graphics.Rect panel = new android.graphics.Rect(), card = new android.graphics.Rect();
        waitFor(() -> {
            if ((shown[0] = CarModeTest.viewWithText(page.getCurrentFragment().getView(), "Circuit Weekly")) == null) {
                return false;
            }
            if (!((View) shown[0].getParent()).findViewById(lanmevia.mb32k.R.id.iv_thumbnail).getGlobalVisibleRect(card)) {
                View list = shown[0];
                while (!(list instanceof android.widget.ListView)) {
                    list = (View) list.getParent();
                }
                ((android.widget.ListView) list).scrollListBy(20);
                return false;
            }
            return page.findViewById(lanmevia.mb32k.R.id.local_player).getGlobalVisibleRect(panel) && card.bottom <= panel.top;
        });
    }

    /** Taps the middle of a shown view as a finger does: a press and a release there go through its window. */
    static void tap(View shown) {
        int[] at = new int[2];
        shown.getLocationInWindow(at);
        float x = at[0] + shown.getWidth() / 2f, y = at[1] + shown.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        shown.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shown.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }
}
