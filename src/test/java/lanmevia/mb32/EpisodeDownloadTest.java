package lanmevia.mb32;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.EpisodeItem;
import unnamed.PodcastPageFragment;
import unnamed.Preferences;

/**
 * Episodes downloaded for offline listening: by hand, one at a time through the download queue,
 * and the newest episodes of the followed podcasts automatically.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeDownloadTest extends AppTestSupport {

    private static boolean isWav(String path) throws Exception {
        return !path.isEmpty() && new String(Files.readAllBytes(new File(path).toPath()), 0, 4).equals("RIFF");
    }

    @Test
    public void twoEpisodesAskedForTogetherAreBothDownloaded() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc02", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.items.size() == 2);
        EpisodeItem first = (EpisodeItem) podcast.items.get(0);
        EpisodeItem second = (EpisodeItem) podcast.items.get(1);
        first.createView(page.getLayoutInflater(), null, 0);
        second.createView(page.getLayoutInflater(), null, 1);

        // The first download asks for storage access: OK, then Allow, and it goes on with no second tap.
        first.viewHolder.downloadLayout.performClick();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissionPrompt(page, true);
        second.viewHolder.downloadLayout.performClick();

        waitFor(() -> !first.source.isEmpty() && !second.source.isEmpty() && page.downloadQueue.isEmpty());
        assertTrue(isWav(first.source) && isWav(second.source));
        assertTrue(page.dbHelper.isSavedEpisodeDownloaded("pc02", "ep0201"));
    }

    @Test
    public void theNewestEpisodesOfFollowedPodcastsDownloadWhenTheAppStarts() throws Exception {
        MainPage first = Robolectric.buildActivity(MainPage.class).setup().get();
        first.subscriptionManager.addPodcast("pc01", "Night Shift Stories", "", true, "Harbor Audio", "pc01");
        first.subscriptionManager.addPodcast("pc03", "Morning Bulletin", "", true, "Civic Radio", "pc03");
        Preferences.putBoolean(first, "podcastautodownload", true);

        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor(() -> page.episodeStore.isDownloaded("pc01", "ep0103") && page.episodeStore.isDownloaded("pc03", "ep0301"));
        assertTrue(isWav(page.dbHelper.getDownloadedEpisodePath("pc03", "ep0301")));
        assertTrue(!page.episodeStore.isDownloaded("pc01", "ep0102"));
    }
}
