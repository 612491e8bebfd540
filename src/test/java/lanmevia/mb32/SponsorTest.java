package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lanmevia.mb32k.R;
import unnamed.ContainerItem;
import unnamed.FaqDividerItem;
import unnamed.PageListFragment;
import unnamed.SponsorCardItem;

/**
 * The Sponsor tab, which the remote settings let show from the next start: its badge while its
 * page changed since the user last opened it, and the page's section titles and cards.
 */
@RunWith(RobolectricTestRunner.class)
public class SponsorTest extends AppTestSupport {

    private static View rowView(PageListFragment page, Class<? extends ContainerItem> type) {
        for (int i = 0; i < page.adapter.getCount(); i++) {
            if (type.isInstance(page.adapter.itemAt(i))) {
                return page.adapter.getView(i, null, page.listView);
            }
        }
        throw new AssertionError("no row " + type.getSimpleName());
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theSponsorTabShowsItsBadgeUntilOpenedAndItsPageShowsCards() throws Exception {
        SettingsTest.startPage();
        MainPage page = MyMusicTest.fromLauncher();
        View tab = page.tabBar.getChildAt(MainPage.SPONSOR_TAB);
        assertEquals(View.VISIBLE, tab.getVisibility());
        // each of the six labels whole on one line
        for (int i = 0; i < page.tabBar.getChildCount(); i++) {
            TextView label = (TextView) page.tabBar.getChildAt(i);
            assertEquals(1, label.getLayout().getLineCount());
            assertTrue(label.getLayout().getLineWidth(0) <= label.getWidth() - label.getTotalPaddingLeft() - label.getTotalPaddingRight());
        }
        waitFor(() -> page.binding.tabBar.sponsorBadgeA.getVisibility() == View.VISIBLE);
        // on the tab
        int[] badge = new int[2], at = new int[2];
        page.binding.tabBar.sponsorBadgeA.getLocationInWindow(badge);
        tab.getLocationInWindow(at);
        assertTrue(badge[0] >= at[0] && badge[0] + page.binding.tabBar.sponsorBadgeA.getWidth() <= at[0] + tab.getWidth()
                && badge[1] >= at[1] && badge[1] + page.binding.tabBar.sponsorBadgeA.getHeight() <= at[1] + tab.getHeight());

        tab.performClick();
        assertEquals(View.GONE, page.binding.tabBar.sponsorBadgeA.getVisibility());
        waitFor(() -> page.getCurrentFragment() instanceof PageListFragment
                && ((PageListFragment) page.getCurrentFragment()).adapter != null
                && ((PageListFragment) page.getCurrentFragment()).adapter.getCount() > 1);
        PageListFragment sponsor = (PageListFragment) page.getCurrentFragment();
        View card = rowView(sponsor, SponsorCardItem.class);
        assertEquals("Night Shift Stories", ((TextView) card.findViewById(R.id.tv_subtitle)).getText().toString());
        rowView(sponsor, FaqDividerItem.class).findViewById(R.id.rl_faq).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The next start: the page has not changed since it was opened.
        MainPage again = MyMusicTest.fromLauncher();
        waitFor(() -> unnamed.ApiClient.httpClient.dispatcher().runningCallsCount() == 0);
        assertEquals(View.GONE, again.binding.tabBar.sponsorBadgeA.getVisibility());
    }
}
