package lanmevia.mb32;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32k.R;
import unnamed.ArtistFollowHelper;
import unnamed.CarouselItem;
import unnamed.ContainerItem;
import unnamed.DjPageFragment;
import unnamed.FavoriteArtistsFragment;
import unnamed.PlaylistItem2;

/**
 * Another user's page: its header from the backend, following and unfollowing the user, and what an
 * account liked and subscribed to.
 */
@RunWith(RobolectricTestRunner.class)
public class UserPageTest extends SocialTestSupport {

    @Test
    public void aUsersPageShowsTheUserAndFollowsAndUnfollowsThem() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.openUserProfile("u_listener3");
        DjPageFragment userPage = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> "Mara".contentEquals(userPage.profileNameText.getText()));
        assertEquals("0", userPage.followerCountText.getText().toString());

        userPage.editInfoText.performClick();
        waitFor(() -> userPage.following);
        assertEquals(page.getString(lanmevia.mb32k.R.string.following), userPage.editInfoText.getText().toString());
        assertEquals("u_listener3", page.followingUserIds.getString(0));

        // A second tap within half a second is dropped: the user taps again a second later.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        userPage.editInfoText.performClick();
        waitFor(() -> !userPage.following);
        assertEquals(0, page.followingUserIds.length());
    }

    @Test
    public void aUsersPageTabsShowTheirIconAndTitle() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.openUserProfile("u_listener3");
        DjPageFragment userPage = (DjPageFragment) page.getCurrentFragment();

        for (int i = 0; i < 3; i++) {
            android.view.View tab = userPage.tabLayout.getTabAt(i).getCustomView();
            android.widget.ImageView icon = tab.findViewById(app.draritra.R.id.icon);
            // Frames pass: the tab is laid out and its icon loads at the icon's size.
            waitFor(() -> {
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                return icon.getDrawable() != null;
            });
            assertEquals(userPage.adapter.getPageTitle(i), ((android.widget.TextView) tab.findViewById(android.R.id.text1)).getText());
        }
    }

    @Test
    public void anAccountsPageShowsTheSongsItLikedAndThePlaylistsItSubscribedTo() throws Exception {
        User other = signUp("jack@example.org");
        call("likeMusic?accessToken=" + other.token + "&musics%5B0%5D%5Bf%5D=0tmKXPDZpAe", null);
        call("subscribePlaylist?id=p001&accessToken=" + other.token, null);
        call("mChangePlaylist?action=create&name=Road%20Trip&accessToken=" + other.token, null);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        page.openUserProfile(other.id);
        DjPageFragment userPage = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> userPage.likedMusic.length() == 1);
        assertEquals("Paper Satellites", userPage.likedMusic.getJSONObject(0).getString("title"));
        assertEquals(java.util.List.of("p001"), userPage.subsPlaylistIds);
        // The Playlists tab lists its own playlist; the liked page its liked playlist, under the title.
        waitFor(() -> userPage.adapter.playlistItems.size() == 1 && userPage.adapter.pageItems.get(1) instanceof PlaylistItem2);
        assertEquals("Road Trip", ((PlaylistItem2) userPage.adapter.playlistItems.get(0)).name);
        assertEquals("Chill Evening Drive", ((PlaylistItem2) userPage.adapter.pageItems.get(1)).name);
    }

    @Test
    public void aUsersPageMoreLinksOpenAllTheArtistsTheyFollowAndAllTheSongsTheyLiked() throws Exception {
        User author = signUp("lena@example.org");
        String[] songs = {"rhTuvqCdmPG", "0tmKXPDZpAe", "mm1za7v0fHh", "vjwdbT2HwDq", "zuM14qHOXHl", "paBqCefuv2F",
                "SJghB6hRLeo", "s47wGJkcU-0", "XXkHG5qJwv1", "MkAuYVbpS0J", "so2jKF08mmf"};
        StringBuilder likes = new StringBuilder();
        for (int i = 0; i < songs.length; i++) likes.append("&musics%5B").append(i).append("%5D%5Bf%5D=").append(songs[i]);
        call("likeMusic?accessToken=" + author.token + likes, null);
        call("follow?accessToken=" + author.token, new org.json.JSONObject().put("userId", new org.json.JSONArray().put("ar01").put("ar02").put("ar03")));
        social(author, "shareMusic", new org.json.JSONObject("{\"music\":{\"t\":\"yt\",\"f\":\"0tmKXPDZpAe\"},\"message\":\"sky\"}"));
        MainPage page = MyMusicTest.fromLauncher();
        page.tabBar.getChildAt(2).performClick();
        SocialPostTest.rowWithText(SocialPostTest.popular(page), R.id.message, "sky").findViewById(R.id.user_thumbnail).performClick();
        DjPageFragment userPage = (DjPageFragment) page.getCurrentFragment();
        waitFor(() -> userPage.likedMusic.length() == songs.length);
        userPage.tabLayout.getTabAt(1).view.performClick();

        // The carousel shows the newest ten songs; its More opens the liked-songs playlist with all eleven.
        waitFor(() -> moreOf(userPage, R.string.tab_liked_music) != null);
        moreOf(userPage, R.string.tab_liked_music).performClick();
        SongFragment liked = (SongFragment) page.getCurrentFragment();
        waitFor(() -> liked.songs.size() == songs.length);
        assertEquals("Liked songs", liked.playlist.name);
        page.getOnBackPressedDispatcher().onBackPressed();

        waitFor(() -> moreOf(userPage, R.string.my_favorite_artists) != null);
        moreOf(userPage, R.string.my_favorite_artists).performClick();
        FavoriteArtistsFragment artists = (FavoriteArtistsFragment) page.getCurrentFragment();
        waitFor(() -> artists.getView() != null);
        java.util.List<String> names = new java.util.ArrayList<>();
        for (ContainerItem item : artists.items.subList(1, artists.items.size())) names.add(((ArtistFollowHelper) item).getUserName());
        assertEquals(java.util.List.of("The Lanterns", "Nova Reyes", "June Avenue"), names);
    }

    /** The More of the liked page's carousel of that title, the list scrolled to it as a user would, or null. */
    private static android.view.View moreOf(DjPageFragment userPage, int title) {
        android.widget.ListView list = userPage.adapter.likedListView;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof CarouselItem && ((CarouselItem) list.getItemAtPosition(i)).title.equals(userPage.getString(title))) {
                list.setSelection(i);
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
                return list.getChildAt(0).findViewById(R.id.header_tv_more);
            }
        }
        return null;
    }

    @Test
    public void theUserRenamesThemselvesFromTheProfileHeaderAndKeepsTheNameAfterARestart() throws Exception {
        User me = signInApp("lena@example.org");
        MainPage page = SettingsTest.startPage();
        MyMusicTest.openMyMusic(page);
        MyMusicTest.rowView(page, MyMusicTest.row(page, unnamed.MyProfileItem.class)).findViewById(lanmevia.mb32k.R.id.tv_more).performClick();
        android.view.ViewGroup menu = (android.view.ViewGroup) ((android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((android.widget.TextView) menu.getChildAt(i)).getText().toString().equals(page.getString(lanmevia.mb32k.R.string.edit_info)))
                menu.getChildAt(i).performClick();
        androidx.appcompat.app.AlertDialog prompt = (androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.EditText input = findEditText(prompt.getWindow().getDecorView());
        input.setText("Lena Star");
        prompt.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Lena Star".equals(page.userName));
        waitFor(() -> "Lena Star".contentEquals(((android.widget.TextView) page.libraryFragment.listView.findViewById(lanmevia.mb32k.R.id.tv_profile_name)).getText()));

        MainPage next = SettingsTest.startPage();
        waitFor(() -> "Lena Star".equals(next.userName));
        next.openUserProfile(me.id);
        DjPageFragment userPage = (DjPageFragment) next.getCurrentFragment();
        waitFor(() -> "Lena Star".contentEquals(userPage.profileNameText.getText()));
    }

    private static android.widget.EditText findEditText(android.view.View view) {
        if (view instanceof android.widget.EditText) return (android.widget.EditText) view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
