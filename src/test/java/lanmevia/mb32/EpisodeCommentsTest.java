package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.CommentComposer;
import unnamed.ContainerItem;
import unnamed.EpisodeCommentsFragment;
import unnamed.EpisodeItem;
import unnamed.PodcastPageFragment;
import unnamed.SocialCommentItem;

/**
 * An episode's comments: the page lists what others wrote, and the user adds one with the comment
 * bar.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeCommentsTest extends SocialTestSupport {

    private static List<String> comments(EpisodeCommentsFragment page) {
        List<String> messages = new ArrayList<>();
        for (ContainerItem item : page.items) {
            if (item instanceof SocialCommentItem) {
                messages.add(((SocialCommentItem) item).message);
            }
        }
        return messages;
    }

    @Test
    public void theCommentsOfAnEpisodeAreListedAndTheUserAddsOne() throws Exception {
        User other = signUp("ann@example.com");
        signInApp("bob@example.com");
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openPodcastPage("pc02", PodcastPageFragment.SourceType.MB_ID, -1, false, "test");
        PodcastPageFragment podcast = (PodcastPageFragment) page.getCurrentFragment();
        waitFor(() -> podcast.items.size() == 2);
        EpisodeItem episode = (EpisodeItem) podcast.items.get(0);
        social(other, "comment&type=post&objectId=" + episode.commentPostId + "&message=Loved%20it", null);
        social(other, "react&type=post&objectId=" + episode.commentPostId + "&mode=like", null);

        page.openEpisodeComments(episode.toJson(), false, false);
        EpisodeCommentsFragment comments = (EpisodeCommentsFragment) page.getCurrentFragment();
        waitFor(() -> comments(comments).size() == 1);
        assertEquals("Loved it", comments(comments).get(0));
        // The episode's counts come from the server's syncEpisodes (the like count from it alone).
        waitFor(() -> comments.item.likeCount == 1);
        assertEquals(1, comments.item.commentCount);

        CommentComposer composer = CommentComposer.getInstance();
        composer.input.setText("Me too");
        composer.sendButton.performClick();
        waitFor(() -> comments(comments).size() == 2);
        assertEquals(List.of("Me too", "Loved it"), comments(comments));
    }

    @Test
    public void aTappedPushWithAnEpisodeLinkOpensThatEpisodesComments() throws Exception {
        MainPage page = PushTest.tap("m9", "url", "https://www.musicapp.example/episode/ep0102?from=push");
        waitFor(() -> page.getCurrentFragment() instanceof EpisodeCommentsFragment);
        EpisodeCommentsFragment comments = (EpisodeCommentsFragment) page.getCurrentFragment();
        assertEquals("Lighthouse Keeper", comments.episodeInfo.getString("title"));
        assertEquals("push", comments.episodeInfo.getString("redirectFrom"));
    }
}
