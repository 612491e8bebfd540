package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import lanmevia.mb32k.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AdManager;
import unnamed.ContainerItem;
import unnamed.DiscoverFragment;
import unnamed.MusicTabFragment;
import unnamed.NativeAdItem;
import unnamed.Preferences;

/**
 * Ads: the main page initialises the ad SDK (its stand-in serves placeholder ads); the banner, the
 * native rows of Discover and the session-start interstitial ask it; a subscriber gets the banner alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends AppTestSupport {

    /**
     * A user since 2020 (Discover shows such users native ads), whose remote settings allow ads
     * and an interstitial at the start of a session.
     */
    static Application longTimeUser() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.putLong(app, "firstlaunchtime", 1590000000000L);
        Preferences.putInt(app, "opentimecount", 10);
        Preferences.putBoolean(app, "shouldshowad", true);
        Preferences.putBoolean(app, "showinterstitialatsessionstart", true);
        return app;
    }

    static DiscoverFragment discover(MainPage page) throws Exception {
        DiscoverFragment discover = ((MusicTabFragment) page.getCurrentFragment()).pagerAdapter.discoverFragment;
        waitFor(() -> discover.viewModel.getItems().size() >= 2);
        return discover;
    }

    @Test
    public void theBannerNativeRowsAndSessionStartInterstitialShowTheSdksAds() throws Exception {
        longTimeUser();
        Intent main = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        MainPage page = Robolectric.buildActivity(MainPage.class, main).setup().get();

        waitFor(() -> page.adContainer.getVisibility() == View.VISIBLE);
        assertSame(AdManager.getInstance(page).bannerAdView.adView, page.adContainer.getChildAt(0));
        // The session-start interstitial covers the page once loaded.
        waitFor(() -> Preferences.getLong(page, "lasthighcpminterstitialtime", 0L) > 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        DiscoverFragment discover = discover(page);
        assertTrue(discover.viewModel.getItems().get(2) instanceof NativeAdItem);
        // The list shows the row with the ad the SDK served, under the carousels: scrolled to it.
        waitFor(() -> {
            discover.listView.setSelection(2);
            TextView title = discover.listView.findViewById(R.id.ads_native_title_tv);
            return title != null && title.getText().toString().equals("Ad");
        });
    }

    @Test
    public void aSubscriberGetsTheBannerButNoNativeRowOrInterstitial() throws Exception {
        // Paid, set by the test alone: the billing service answers unpaid.
        Preferences.putBoolean(longTimeUser(), "adfreesubscribed", true);
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();

        DiscoverFragment discover = discover(page);
        // the banner stays until removed with coins (CoinsTest)
        waitFor(() -> page.adContainer.getVisibility() == View.VISIBLE);
        for (ContainerItem item : discover.viewModel.getItems()) {
            assertFalse(item instanceof NativeAdItem);
        }
        assertNull(AdManager.getInstance(page).interstitialAd);
        assertEquals(0L, Preferences.getLong(page, "lasthighcpminterstitialtime", 0L));
    }
}
