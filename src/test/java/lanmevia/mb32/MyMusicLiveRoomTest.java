package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.Manifest;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.draritra.vlive.LiveTestSupport;
import app.draritra.vlive.ui.dialogs.fragments.CreateRoomTypeDialogFragment;
import app.draritra.vlive.ui.main.fragments.MainFragment;
import lanmevia.mb32k.R;
import unnamed.DraritraLauncher;
import unnamed.MyProfileItem;
import unnamed.Preferences;

/**
 * My Music's profile header, for a signed-in user: its menu's "Create a live room" (which the
 * remote settings offer) opens the live-room module on its create flow.
 */
@RunWith(RobolectricTestRunner.class)
public class MyMusicLiveRoomTest extends LiveTestSupport {

    @Test
    public void theProfileHeadersCreateLiveRoomOpensTheModulesCreateFlow() throws Exception {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SocialTestSupport.User user = SocialTestSupport.signInApp("host@example.com");
        // From the launcher, with the remote settings in.
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 5);
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class,
                nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get())).setup();
        pages.add(controller);
        MainPage page = controller.get();
        SettingsTest.runStartedServices();
        waitFor(() -> page.sysInfoUpdated);
        MyMusicTest.openMyMusic(page);
        MyProfileItem header = MyMusicTest.row(page, MyProfileItem.class);
        assertNotNull("a signed-in user's library starts with the profile header", header);
        assertEquals(user.name, ((TextView) MyMusicTest.rowView(page, header).findViewById(R.id.tv_profile_name)).getText().toString());

        MyMusicTest.rowView(page, header).findViewById(R.id.tv_more).performClick();
        ViewGroup menu = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(page.getString(R.string.create_live_room_button)))
                menu.getChildAt(i).performClick();

        // The module opens; a new user of it gives a name, then picks the new room's type.
        waitFor(() -> DraritraLauncher.getInstance().fragment != null && DraritraLauncher.getInstance().fragment.isAdded());
        MainFragment module = (MainFragment) DraritraLauncher.getInstance().fragment;
        waitFor(() -> module.mOnboardingFragment != null && module.mOnboardingFragment.mOnboardingFinished);
        later(3);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog()
                .findViewById(app.draritra.R.id.cr_dialog_modify_username_before_action_first_name_et) != null);
        giveName("Mia");
        later(2);
        waitFor(() -> top(module) instanceof CreateRoomTypeDialogFragment);
    }
}
