package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lanmevia.mb32.onboarding.NewOnboardingActivity;
import unnamed.Preferences;

/**
 * The program's start: the application's setup and the launcher's routing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void applicationSetsUpIdsGroupsAndBucketsAndReportsTheStart() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String uuid = Preferences.getString(app, "uniqueuuidv2", "");
        assertTrue(uuid, uuid.matches("[0-9a-f-]{36}-\\d+"));
        assertTrue(Preferences.getString(app, "localgroupid", "").matches("20220223group[A-H]"));
        int bucket = Preferences.getInt(app, "enablenimbusbanner", -1);
        assertTrue(bucket >= 0 && bucket < 100);
        assertTrue(MyApplication.isStarted);

        String group = Preferences.getString(app, "localgroupid", "");
        waitFor(() -> backend.startups().stream().anyMatch(start -> uuid.equals(start.optString("uuid")) && group.equals(start.optString("group"))));
    }

    @Test
    public void aUserWhoHasNotSeenOnboardingGoesThroughIt() throws Exception {
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 0);
        LoginBridge bridge = Robolectric.buildActivity(LoginBridge.class).setup().get();

        Intent next = nextStarted(bridge);
        assertEquals(NewOnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isLogIn", true));
    }

    @Test
    public void aReturningUserGoesToTheMainPageWithTheLaunchExtras() throws Exception {
        Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 5);
        Preferences.putString(RuntimeEnvironment.getApplication(), "keyfcmtoken", "token");
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), LoginBridge.class).putExtra("isLogIn", true);
        LoginBridge bridge = Robolectric.buildActivity(LoginBridge.class, launch).setup().get();

        Intent next = nextStarted(bridge);
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isLogIn", false));
    }
}
