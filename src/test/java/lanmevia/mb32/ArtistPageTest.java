package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32k.R;
import unnamed.ContainerItem;
import unnamed.DjInfoItem;
import unnamed.SongRowItem;
import unnamed.VectorFragment;

/**
 * An artist's page (a "dj" vector page, as a picked artist suggestion opens it): the artist's
 * songs, most played first, under the artist's header, which follows the artist.
 */
@RunWith(RobolectricTestRunner.class)
public class ArtistPageTest extends SocialTestSupport {

    private static List<String> songTitles(VectorFragment fragment) {
        List<String> titles = new ArrayList<>();
        for (ContainerItem item : fragment.items) {
            if (item instanceof SongRowItem) {
                titles.add(((SongRowItem) item).title);
            }
        }
        return titles;
    }

    @Test
    public void anArtistPageListsTheArtistsSongsMostPlayedFirst() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        VectorFragment artistPage = page.openVectorPage("ar01", "dj", 0, "Lanterns");
        artistPage.reload();

        waitFor(() -> songTitles(artistPage).size() == 3);
        assertEquals(List.of("Midnight Harbor", "Northbound", "Highway Hymn"), songTitles(artistPage));
        assertEquals(artistPage, page.getCurrentFragment());
    }

    @Test
    public void theArtistsHeaderFollowsTheArtistWhomTheUsersOwnPageThenLists() throws Exception {
        User me = signInApp("ada@example.org");
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        VectorFragment artistPage = page.openVectorPage("ar01", "dj", 0, "Lanterns");
        artistPage.reload();
        waitFor(() -> !artistPage.items.isEmpty() && artistPage.items.get(0) instanceof DjInfoItem);
        DjInfoItem header = (DjInfoItem) artistPage.items.get(0);
        assertEquals("The Lanterns", header.mainText);

        android.view.View headerView = header.createView(page.getLayoutInflater(), null, 0);
        // The title reads against the header's picture under its mask.
        int shown = androidx.core.graphics.ColorUtils.compositeColors(
                ((android.graphics.drawable.ColorDrawable) headerView.findViewById(R.id.mask_header_playlist_background).getBackground()).getColor(),
                ((android.graphics.drawable.ColorDrawable) headerView.findViewById(R.id.iv_header_playlist_blured_background).getBackground()).getColor());
        org.junit.Assert.assertTrue(androidx.core.graphics.ColorUtils.calculateContrast(
                ((android.widget.TextView) headerView.findViewById(R.id.tv_header_playlist_maintext)).getCurrentTextColor(), shown) >= 4.5);

        headerView.findViewById(R.id.iv_header_playlist_follow).performClick();
        waitFor(() -> page.isFollowed("ar01", false));
        artistPage.reload();
        waitFor(() -> !artistPage.items.isEmpty() && ((DjInfoItem) artistPage.items.get(0)).followerText.startsWith("1 "));
        // My Music's profile header counts the follow.
        MyMusicTest.openMyMusic(page);
        assertEquals("1", followingShown(page));
        // which lists the artist
        MyMusicTest.rowView(page, MyMusicTest.row(page, unnamed.MyProfileItem.class)).findViewById(R.id.ll_following).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof unnamed.PodcastFeedFragment
                && ((unnamed.PodcastFeedFragment) page.getCurrentFragment()).items.size() == 1);
        assertEquals("The Lanterns", ((unnamed.ArtistFollowHelper) ((unnamed.PodcastFeedFragment) page.getCurrentFragment()).items.get(0)).getUserName());
        // The follower count lists the artist's followers: the user.
        ((DjInfoItem) artistPage.items.get(0)).createView(page.getLayoutInflater(), null, 0)
                .findViewById(R.id.tv_header_playlist_fans).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof VectorFragment && page.getCurrentFragment() != artistPage
                && !((VectorFragment) page.getCurrentFragment()).items.isEmpty());
        assertEquals(me.name, ((unnamed.ArtistFollowHelper) ((VectorFragment) page.getCurrentFragment()).items.get(0)).getUserName());

        page.openUserProfile(me.id);
        unnamed.DjPageFragment myPage = (unnamed.DjPageFragment) page.getCurrentFragment();
        waitFor(() -> myPage.followingArtists.length() == 1);
        assertEquals("The Lanterns", myPage.followingArtists.getJSONObject(0).getString("name"));

        // The next start counts it too, as the server keeps it.
        MainPage next = SettingsTest.startPage();
        MyMusicTest.openMyMusic(next);
        waitFor(() -> "1".equals(followingShown(next)));
    }

    /** The count of whom the user follows that My Music's profile header shows. */
    private static String followingShown(MainPage page) {
        android.view.View header = MyMusicTest.rowView(page, MyMusicTest.row(page, unnamed.MyProfileItem.class));
        return ((android.widget.TextView) header.findViewById(R.id.tv_following_count)).getText().toString();
    }
}
