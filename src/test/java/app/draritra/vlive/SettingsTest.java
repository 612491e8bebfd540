package app.draritra.vlive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import app.draritra.R;
import app.draritra.vlive.ui.dialogs.WebViewDialog;
import app.draritra.vlive.ui.dialogs.fragments.SettingsDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.UserProfileDialogFragment;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import app.draritra.vlive.ui.main.fragments.RoomListFragment;
import lanmevia.mb32.MainPage;
import unnamed.DraritraLauncher;

/**
 * Settings from the own profile (a policy page), then Back through the module's pages and out of
 * it to the app's main page; a power user's admin login in the settings, retried after a typo; the
 * region picked in a country that the region list adds, kept when the list no longer offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends LiveTestSupport {

    @Test
    public void settingsOpenAPolicyPageAndBackLeavesPageByPageThenTheModule() throws Exception {
        MainPage page = openMainPage();
        MainFragment module = enterAsNewUser(page, "https://www.musicapp.example/draritra");
        top(module).getView().findViewById(R.id.cr_header_settings_icon_layout).performClick();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment);
        tap(find(top(module).getView(), "Settings"));
        waitFor(() -> top(module) instanceof SettingsDialogFragment);
        top(module).getView().findViewById(R.id.cr_settings_privacy_policy).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof WebViewDialog);
        ShadowDialog.getLatestDialog().dismiss();

        page.onBackPressed();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment);
        page.onBackPressed();
        waitFor(() -> top(module) instanceof RoomListFragment && !top(module).isHidden());
        assertTrue(DraritraLauncher.getInstance().isRoomShowing());
        page.onBackPressed();
        waitFor(() -> !DraritraLauncher.getInstance().isRoomShowing());
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPowerUserLogsInAsAdminInTheSettings() throws Exception {
        live.adminPassword = "night owl";
        enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
        live.powerUsers.add(DraritraSDK.getInstance().getUserId());
        // The next start logs the user in as a power user.
        endProcessOfModule();
        MainFragment module = enterModule(openMainPage(), "https://www.musicapp.example/draritra");
        waitFor(() -> top(module) instanceof RoomListFragment);
        top(module).getView().findViewById(R.id.cr_header_settings_icon_layout).performClick();
        waitFor(() -> top(module) instanceof UserProfileDialogFragment);
        top(module).getView().findViewById(R.id.cr_user_profile_links_layout).performClick();
        waitFor(() -> top(module) instanceof SettingsDialogFragment);
        // A typo is refused; the retry answers the same challenge.
        top(module).getView().findViewById(R.id.cr_settings_admin_login).performClick();
        Dialog password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.cr_dialog_message)).setText("night owk");
        password.findViewById(R.id.cr_dialog_positive_button).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Admin Login Failed"));
        // the module shows one toast in 2 s: the next comes once the last shown is older
        waitFor(() -> System.currentTimeMillis() - app.draritra.vlive.utils.ViewUtils.lastToastTime > 2100);
        top(module).getView().findViewById(R.id.cr_settings_admin_login).performClick();
        password = ShadowDialog.getLatestDialog();
        ((TextView) password.findViewById(R.id.cr_dialog_message)).setText("night owl");
        password.findViewById(R.id.cr_dialog_positive_button).performClick();
        waitFor(() -> "Admin Login Success!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(DraritraManager.getInstance().config().getAdminProfile().getAdminToken().isEmpty());
    }

    @Test
    public void aPickedRegionThatTheListNoLongerOffersStaysWhenOkIsPressedWithoutAPick() throws Exception {
        Locale locale = Locale.getDefault();
        try {
            MainFragment module = enterAsNewUser(openMainPage(), "https://www.musicapp.example/draritra");
            top(module).getView().findViewById(R.id.cr_header_settings_icon_layout).performClick();
            waitFor(() -> top(module) instanceof UserProfileDialogFragment);
            tap(find(top(module).getView(), "Settings"));
            waitFor(() -> top(module) instanceof SettingsDialogFragment);
            // In France the list puts FR on top; the user picks it.
            Locale.setDefault(Locale.FRANCE);
            top(module).getView().findViewById(R.id.cr_settings_region).performClick();
            Dialog regions = ShadowDialog.getLatestDialog();
            later(1);
            tap(find(regions.getWindow().getDecorView(), "FR"));
            regions.findViewById(R.id.cr_dialog_select_region_action_tv).performClick();
            assertEquals("FR", DraritraManager.getInstance().config().getUserSettings().getRegion());
            // In Germany the list offers DE instead; OK without a pick keeps FR.
            Locale.setDefault(Locale.GERMANY);
            top(module).getView().findViewById(R.id.cr_settings_region).performClick();
            Dialog again = ShadowDialog.getLatestDialog();
            later(1);
            again.findViewById(R.id.cr_dialog_select_region_action_tv).performClick();
            assertFalse(again.isShowing());
            assertEquals("FR", DraritraManager.getInstance().config().getUserSettings().getRegion());
        } finally {
            Locale.setDefault(locale);
        }
    }
}
