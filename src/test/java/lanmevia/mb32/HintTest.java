package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32k.R;
import unnamed.OfflineMusicFragment;

/**
 * Hint cards: a first-day guidance card shows its tip in the main page's card layer until the
 * overlays are closed.
 */
@RunWith(RobolectricTestRunner.class)
public class HintTest extends AppTestSupport {

    @Test
    public void aGuidanceCardShowsItsTipUntilTheOverlaysClose() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        page.showGuidance(5);
        waitFor(() -> page.popInfoView.currentView != null);

        TextView tip = page.popInfoView.currentView.findViewById(R.id.tv_onboarding_content);
        assertEquals(page.getResources().getStringArray(R.array.guidance_texts)[5], tip.getText().toString());
        assertTrue(page.guideShowing);

        page.dismissOverlays();
        assertFalse(page.guideShowing);
    }

    private static String tip(MainPage page) {
        return ((TextView) page.popInfoView.currentView.findViewById(R.id.tv_onboarding_content)).getText().toString();
    }

    @Test
    public void aNewUsersDiscoverShowsTheFirstDayGuideAndTheDeviceMusicPageItsHint() throws Exception {
        PromptsTest.startMessagesSeen();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor(() -> page.guideShowing);
        assertEquals(page.getResources().getStringArray(R.array.guidance_texts)[1], tip(page));
        page.dismissOverlays();

        page.openMp3Page(OfflineMusicFragment.PageType.MP3_PAGE_SONGS);
        waitFor(() -> page.guideShowing);
        assertEquals(page.getResources().getStringArray(R.array.guidance_texts)[5], tip(page));
    }
}
