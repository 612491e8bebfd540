package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lanmevia.mb32k.R;
import unnamed.ReferralBonusPage;
import unnamed.SettingsFragment;
import unnamed.SubscriptionUtils;
import unnamed.UriHandler;

/**
 * Referrals: the user enters a friend's code in the settings (once; a wrong code is refused), and
 * the referral link's page shows the friends the user referred and the bonus, spent on ad removal.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralTest extends SocialTestSupport {

    /** Enters a code in the dialog of the settings' referral row; waits for the toast that answers it. */
    private static void enterCode(MainPage page, SettingsFragment settings, String code, String answer) throws Exception {
        // one toast in 2 s: the user taps once the last shown is older
        waitFor(() -> System.currentTimeMillis() - app.draritra.vlive.utils.ViewUtils.lastToastTime > 2100);
        ShadowToast.reset();
        settings.referralCodeItem.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // it says what to type
        assertEquals(page.getString(R.string.referral_code_hint), ((EditText) dialog.findViewById(R.id.edittext_code)).getHint().toString());
        ((EditText) dialog.findViewById(R.id.edittext_code)).setText(code);
        dialog.findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aFriendsCodeIsTakenOnceAndAWrongOneIsRefused() throws Exception {
        User friend = signUp("kim@example.org");
        signInApp("lou@example.org");
        MainPage page = SettingsTest.startPage();
        SettingsFragment settings = SettingsTest.openSettings(page);

        enterCode(page, settings, "", page.getString(R.string.referral_code_empty));
        // a refused code: the server says why
        enterCode(page, settings, "no-such-friend", "No friend has this referral code.");
        enterCode(page, settings, friend.id, page.getString(R.string.referral_code_sent));
        enterCode(page, settings, friend.id, "You entered a referral code before.");
        assertEquals(1, call("getReferralStatus?accessToken=" + friend.token, null).getJSONObject("getReferralStatus").getInt("referralCount"));
    }

    @Test
    public void theReferralLinkShowsTheFriendsReferredAndTheBonusGoesOnAdRemoval() throws Exception {
        User me = signInApp("lou@example.org");
        call("redeemReferralCode?accessToken=" + signUp("kim@example.org").token + "&code=" + me.id, null);
        AdsTest.longTimeUser();
        MainPage page = SettingsTest.startPage();
        waitFor(() -> page.adContainer.getVisibility() == android.view.View.VISIBLE);
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/tab/referral"));
        waitFor(() -> page.getCurrentFragment() instanceof ReferralBonusPage && page.getCurrentFragment().getView() != null
                && page.getString(R.string.referral_bonus, 1).contentEquals(
                ((TextView) page.getCurrentFragment().getView().findViewById(R.id.tv_referral_bonus)).getText()));
        assertEquals(page.getString(R.string.referral_count, 1),
                ((TextView) page.getCurrentFragment().getView().findViewById(R.id.tv_referral_count)).getText().toString());

        page.getCurrentFragment().getView().findViewById(R.id.btn_referral_remove_ads).performClick();
        waitFor(() -> page.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
        SettingsTest.runStartedServices();
        // the answers of the start go first
        waitFor(() -> unnamed.ApiClient.httpClient.dispatcher().runningCallsCount() + unnamed.ApiClient.httpClient.dispatcher().queuedCallsCount() == 0);
        waitFor(() -> SubscriptionUtils.isPremium(page) && page.getString(R.string.referral_bonus, 0).contentEquals(
                ((TextView) page.getCurrentFragment().getView().findViewById(R.id.tv_referral_bonus)).getText()));
        // the banner went at once
        assertEquals(android.view.View.GONE, page.adContainer.getVisibility());

        // with no bonus left the server says why (one toast in 2 s: the user taps once the last shown is older)
        waitFor(() -> System.currentTimeMillis() - app.draritra.vlive.utils.ViewUtils.lastToastTime > 2100);
        page.getCurrentFragment().getView().findViewById(R.id.btn_referral_remove_ads).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Not enough referral bonus"));
    }
}
