package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import lanmevia.mb32.virtualcurrency.VirtualCurrencyInitService;
import lanmevia.mb32k.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PodcastFeedFragment;
import unnamed.Preferences;
import unnamed.SettingsFragment;
import unnamed.SubscriptionUtils;

/**
 * Coins and the subscription: the billing service answers unpaid, so the settings page hides the
 * coin rows and ads stay on; a subscriber claims coins with a code and spends them on removing ads.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinsTest extends AppTestSupport {

    @Test
    public void anUnpaidUserSeesNoCoinRowsAndASubscriberSpendsClaimedCoinsOnRemovingAds() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Preferences.putBoolean(page, "isemaillogin", true);
        SettingsFragment settings = SettingsTest.openSettings(page);
        SettingsTest.runStartedServices();
        waitFor(() -> page.coinFeatureEnabled);
        assertEquals(View.GONE, settings.redeemItem.getVisibility());
        assertEquals(View.GONE, settings.removeAdsItem.getVisibility());
        assertTrue(page.adState.enabled);

        // Paid, set by the test alone: the coin state fetched again shows the coin rows.
        Preferences.putBoolean(page, "adfreesubscribed", true);
        Robolectric.buildService(VirtualCurrencyInitService.class, new Intent()).create().startCommand(0, 1);
        waitFor(() -> settings.redeemItem.getVisibility() == View.VISIBLE);
        assertEquals(page.getString(R.string.you_have, 100), settings.coinText.getText().toString());
        waitFor(() -> page.adContainer.getVisibility() == View.VISIBLE);

        settings.redeemItem.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_bottom_sheet_edittext)).setText("welcome500");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> {
            SettingsTest.runStartedServices();
            return SubscriptionUtils.getCoinBalance(page) == 600;
        });

        settings.removeAdsItem.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // What the user sees after the removal: the balance less its cost, the row saying until when.
        waitFor(() -> {
            SettingsTest.runStartedServices();
            return SubscriptionUtils.getCoinBalance(page) == 300 && !settings.removeAdsItem.isEnabled()
                    && settings.coinText.getText().toString().equals(page.getString(R.string.you_have, 300))
                    && settings.removeAdsTitle.getText().toString().startsWith("Banner ads removed until");
        });
        assertTrue(SubscriptionUtils.isPremium(page));
        assertEquals("the subscriber's banner goes at once", View.GONE, page.adContainer.getVisibility());
        assertFalse(Robolectric.buildActivity(MainPage.class).setup().get().adState.enabled);

        // The page opened again, the coins known already, shows them; the coin row opens the coin page.
        page.tabBar.getChildAt(MainPage.MORE_TAB).performClick();
        waitFor(() -> page.getCurrentFragment() != settings && page.getCurrentFragment() instanceof SettingsFragment);
        SettingsFragment again = (SettingsFragment) page.getCurrentFragment();
        assertEquals(page.getString(R.string.you_have, 300), again.coinText.getText().toString());
        assertFalse(again.removeAdsItem.isEnabled());
        // Showing them, the page fetches the coin state once more, and not over and over.
        for (int i = 0; i < 3; i++) {
            SettingsTest.runStartedServices();
            Thread.sleep(300);
            waitFor(() -> true);
        }
        assertNull(Shadows.shadowOf(page.getApplication()).peekNextStartedService());
        assertEquals(View.VISIBLE, again.coinItem.getVisibility());
        again.coinItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof PodcastFeedFragment);
    }
}
