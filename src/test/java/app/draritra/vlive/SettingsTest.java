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
 * it to the app's main page; a power user's admin login in the settings, retried after a typo.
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
}
