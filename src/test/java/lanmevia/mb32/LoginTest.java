package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import com.facebook.login.FacebookLoginAnswer;

import lanmevia.mb32.onboarding.EmailVerificationLoginActivity;
import lanmevia.mb32.onboarding.LoginOnboardingActivity;
import lanmevia.mb32.onboarding.SplashOnboardingActivity;
import lanmevia.mb32k.R;
import unnamed.Preferences;

/**
 * Login onboarding: as a guest, by email with the backend's verification, and by Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {

    private LoginOnboardingActivity open() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), LoginOnboardingActivity.class).putExtra("isLogIn", false);
        return Robolectric.buildActivity(LoginOnboardingActivity.class, start).setup().get();
    }

    @Test
    public void aGuestConfirmsAndGoesOnWithOnboarding() throws Exception {
        LoginOnboardingActivity login = open();
        login.findViewById(R.id.continue_as_guest).performClick();
        login.guestDialog.findViewById(R.id.btn_dialog_no).performClick();

        assertTrue(Preferences.getBoolean(login, "hasshownewonboarding", false));
        assertEquals(SplashOnboardingActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void theLauncherGoesOnToTheMainPageWhenTheGuestLoginGetsNoAnswer() throws Exception {
        int closedPort;
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        unnamed.ApiClient.baseUrl = "http://127.0.0.1:" + closedPort + "/";
        try {
            Preferences.putInt(RuntimeEnvironment.getApplication(), "opentimecount", 5);
            Intent main = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
            assertEquals(MainPage.class.getName(), main.getComponent().getClassName());
        } finally {
            unnamed.ApiClient.baseUrl = backend.url();
        }
    }

    @Test
    public void anEmailLoginWaitsForTheVerifiedAddressThenOpensTheMainPage() throws Exception {
        LoginOnboardingActivity login = open();
        login.findViewById(R.id.email_login_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.et_dialog_bottom_sheet_edittext);

        input.setText("not an address");
        dialog.findViewById(R.id.btn_dialog_yes).performClick();
        waitFor(() -> login.getString(R.string.enter_valid_email).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Shadows.shadowOf(login).getNextStartedActivity());

        login.findViewById(R.id.email_login_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_bottom_sheet_edittext)).setText("ada@example.org");
        dialog.findViewById(R.id.btn_dialog_yes).performClick();
        Intent toVerify = nextStarted(login);
        assertEquals(EmailVerificationLoginActivity.class.getName(), toVerify.getComponent().getClassName());
        waitFor(() -> !Preferences.getString(login, "emailtoken", "").isEmpty());

        EmailVerificationLoginActivity verify = Robolectric.buildActivity(EmailVerificationLoginActivity.class, toVerify).setup().get();
        // one toast in 2 s: the user taps once the last shown is older
        waitFor(() -> System.currentTimeMillis() - app.draritra.vlive.utils.ViewUtils.lastToastTime > 2100);
        verify.findViewById(R.id.ok_button).performClick();
        waitFor(() -> !verify.loading && verify.getString(R.string.email_login_not_verified_toast).equals(ShadowToast.getTextOfLatestToast()));
        assertNull("not verified yet: the page stays", Shadows.shadowOf(verify).getNextStartedActivity());

        HttpURLConnection click = (HttpURLConnection) new URL(backend.url() + "verifyEmail?email=ada@example.org").openConnection();
        assertEquals(200, click.getResponseCode());
        verify.findViewById(R.id.ok_button).performClick();
        Intent toMain = nextStarted(verify);
        assertEquals(MainPage.class.getName(), toMain.getComponent().getClassName());
        assertTrue(Preferences.getBoolean(verify, "isemaillogin", false));
        assertFalse(Preferences.getString(verify, "userid", "").isEmpty());
        assertEquals("ada@example.org", Preferences.getString(verify, "useremail", ""));
    }

    @Test
    public void aFacebookLoginLogsTheUserInToTheBackendThenOpensTheMainPage() throws Exception {
        LoginOnboardingActivity login = open();
        login.findViewById(R.id.facebook_login_button).performClick();
        ShadowActivity.IntentForResult facebook = Shadows.shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", facebook.intent.getComponent().getClassName());
        Shadows.shadowOf(login).getNextStartedActivity();

        login.onActivityResult(facebook.requestCode, android.app.Activity.RESULT_OK,
                FacebookLoginAnswer.grant(facebook.intent, "fb-token-grace", "fb-user-1"));

        Intent toMain = nextStarted(login);
        assertEquals(MainPage.class.getName(), toMain.getComponent().getClassName());
        assertEquals("fb-token-grace", Preferences.getString(login, "facebooktoken", ""));
        assertTrue(Preferences.getBoolean(login, "keyisfacebooklogin", false));
        assertFalse(Preferences.getString(login, "userid", "").isEmpty());

        // The next start keeps the login: the remote settings sign no device account in.
        Intent next = nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get());
        MainPage page = Robolectric.buildActivity(MainPage.class, next).setup().get();
        SettingsTest.runStartedServices();
        waitFor(() -> page.sysInfoUpdated);
        assertTrue(page.userState.loggedIn);
        assertTrue(Preferences.getBoolean(page, "keyisfacebooklogin", false));
        JobScheduler jobs = (JobScheduler) page.getSystemService(android.content.Context.JOB_SCHEDULER_SERVICE);
        assertNull("no sync uploads to the device's account", jobs.getPendingJob(1994));
    }
}
