package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lanmevia.mb32k.R;
import unnamed.OfflineMusicFragment;

/**
 * Hint cards: a first-day guidance card shows its tip in the main page's card layer until the
 * overlays are closed, "Got it" closes it or a page opens over its page.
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

    @Test
    public void gotItClosesTheDiscoverGuideAndLeavesTheScreenUncovered() throws Exception {
        PromptsTest.startMessagesSeen();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor(() -> page.guideShowing && page.popInfoView.currentView != null);
        View card = page.popInfoView.currentView;
        TextView gotIt = card.findViewById(R.id.tv_onboarding_gotit);
        assertEquals(page.getString(R.string.got_it), gotIt.getText().toString());
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, gotIt.getLeft() + 5, gotIt.getTop() + 5, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, gotIt.getLeft() + 5, gotIt.getTop() + 5, 0));
        waitFor(() -> page.popInfoView.currentView == null);
        // what showing it set is cleared, so queued dialogs may show
        assertFalse(page.isOverlayShowing());
        assertFalse(page.guideShowing);
    }

    @Test
    public void theDiscoverGuideGoesWhenCarModesRadioPageOpens() throws Exception {
        PromptsTest.startMessagesSeen();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        waitFor(() -> page.guideShowing && page.popInfoView.currentView != null);
        page.findViewById(R.id.main_car_mode).performClick();
        page.getCurrentFragment().getView().findViewById(R.id.btn_radio).performClick();
        waitFor(() -> page.popInfoView.getVisibility() != View.VISIBLE);
        assertFalse(page.isOverlayShowing());
    }
}
