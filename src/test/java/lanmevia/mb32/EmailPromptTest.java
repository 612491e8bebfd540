package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import lanmevia.mb32k.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.Collections;
import java.util.Date;

import org.robolectric.Robolectric;
import unnamed.ApiClient;
import unnamed.EmailLoginVerificationFragment;
import unnamed.NetworkResponseCallback;
import unnamed.EmsPromptDialog;
import unnamed.LoginPromptFragment;
import unnamed.ThemeListFragment;
import unnamed.Preferences;
import unnamed.SubscribeEmailFragment;
import unnamed.UriHandler;

/**
 * The email sign-up link: a guest gets the email prompt, whose address goes to the email login
 * (the confirmation page follows); a signed-in user gets the newsletter page. A guest who buys
 * a theme gets the login prompt. A Facebook user whose session the server refused logs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class EmailPromptTest extends AppTestSupport {

    @Test
    public void theEmailPromptSignsAGuestUpAndTheNewsletterPageSubscribesAUser() throws Exception {
        MainPage page = SettingsTest.startPage();

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/ems/signup?from=mail"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof EmsPromptDialog);
        assertEquals("Sign in with your email", ((TextView) prompt.findViewById(app.draritra.R.id.title)).getText().toString());
        ((EditText) prompt.findViewById(R.id.edit_text)).setText("lena@example.org");
        prompt.findViewById(R.id.submit).performClick();
        // Whether to copy the guest's library to the new account: yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof EmailLoginVerificationFragment);
        assertEquals("lena@example.org", page.getCurrentFragment().getArguments().getString("userEmail"));

        Preferences.putBoolean(page, "isemaillogin", true);
        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/ems/signup?from=mail"));
        waitFor(() -> page.getCurrentFragment() instanceof SubscribeEmailFragment && page.getCurrentFragment().getView() != null);
        SubscribeEmailFragment newsletter = (SubscribeEmailFragment) page.getCurrentFragment();
        assertEquals("mail", newsletter.source);
        newsletter.binding.editText.setText("lena@example.org");
        newsletter.binding.tvYesBtn.performClick();
        waitFor(() -> backend.settings.newsletter().contains("lena@example.org"));
        waitFor(() -> newsletter.binding.tvYesBtn.getText().toString().equals(page.getString(R.string.ems_subscription_success_title)));
    }

    /** The login prompt a guest gets on buying a theme, on the theme page its link opens. */
    static LoginPromptFragment themeBuyersPrompt(MainPage page) throws Exception {
        new UriHandler(page).handleUrl("https://www.musicapp.example/page/theme");
        ThemeListFragment list = (ThemeListFragment) page.getCurrentFragment();
        waitFor(() -> list.items.size() == 3);
        ThemeTest.buyButton(list, "appThemeOcean").performClick();
        return SocialPostTest.loginPrompt(page);
    }

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void aGuestBuyingAThemeIsAskedToSignInSignsInByEmailAndIsAskedForAName() throws Exception {
        MainPage page = SettingsTest.startPage();
        MyMusicTest.openMyMusic(page);
        LoginPromptFragment prompt = themeBuyersPrompt(page);
        assertTrue(page.getCurrentFragment() instanceof ThemeListFragment);
        EditText email = prompt.getView().findViewById(R.id.et_email);
        // no blocked domain: the warning line stays hidden; the field shows its hint
        assertEquals(android.view.View.GONE, prompt.getView().findViewById(R.id.not_support).getVisibility());
        assertEquals(page.getString(R.string.email_hint), email.getHint().toString());
        email.setText("omar@example.org");
        prompt.getView().findViewById(R.id.tv_yes_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof EmailLoginVerificationFragment);
        assertEquals("omar@example.org", page.getCurrentFragment().getArguments().getString("userEmail"));

        // The link of the mail (sent once the app holds its token) opened, the user confirms,
        // then leaves the page: the login stays.
        waitFor(() -> !Preferences.getString(page, "emailtoken", "").isEmpty());
        SettingsTest.get("verifyEmail?email=omar@example.org");
        page.getCurrentFragment().getView().findViewById(R.id.ok_button).performClick();
        waitFor(() -> Preferences.getBoolean(page, "isemaillogin", false));
        // The login's success dialog, once; closing it, the new user, who has no name, is asked
        // for one in the server's words, and the name goes to the account.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.email_login_success_title)));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "What should we call you?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        android.app.AlertDialog namePrompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(namePrompt).getView()).setText("Omar Reyes");
        namePrompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> backend.events().stream().anyMatch(event -> "ChangeUserNamePrompt".equals(event.optString("event"))
                && event.toString().contains("confirm")));
        // My Music, opened as a guest, is the account's at once: its header with the name
        waitFor(() -> MyMusicTest.row(page, unnamed.MyProfileItem.class) != null && hasText(MyMusicTest.rowView(page,
                MyMusicTest.row(page, unnamed.MyProfileItem.class)), "Omar Reyes"));
        assertTrue(SettingsTest.get("authLogin?type=email&token=" + Preferences.getString(page, "emailtoken", "")).contains("Omar Reyes"));
        page.onResume();
        assertEquals(namePrompt, ShadowAlertDialog.getLatestAlertDialog());
        page.getSupportFragmentManager().popBackStackImmediate();
        waitFor(() -> backend.events().stream().anyMatch(event -> "checkEmailLoginAgain".equals(event.optString("event"))));
        assertTrue(Preferences.getBoolean(page, "isemaillogin", false));
    }

    /** An email account named on another device of its user (the tablet). */
    static void namedOnAnotherDevice(String email, String name) throws Exception {
        String token = new org.json.JSONObject(SettingsTest.get("requestEmailAuthorization?uuid=tablet&email=" + email))
                .getJSONObject("requestEmailAuthorization").getString("token");
        SettingsTest.get("verifyEmail?email=" + email);
        SettingsTest.get("authLogin?type=email&uuid=tablet&token=" + token);
        SettingsTest.get("updateUserName?uuid=tablet&accessToken=" + token + "&name=" + android.net.Uri.encode(name));
    }

    @Test
    public void anAccountNamedBeforeIsNotAskedForANameAndThePageTakesItsName() throws Exception {
        namedOnAnotherDevice("iris@example.org", "Iris Vale");
        MainPage page = SettingsTest.startPage();
        LoginPromptFragment prompt = themeBuyersPrompt(page);
        ((EditText) prompt.getView().findViewById(R.id.et_email)).setText("iris@example.org");
        prompt.getView().findViewById(R.id.tv_yes_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof EmailLoginVerificationFragment
                && !Preferences.getString(page, "emailtoken", "").isEmpty());
        page.getCurrentFragment().getView().findViewById(R.id.ok_button).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.email_login_success_title)));
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Iris Vale", page.userName);
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog.isShowing()
                && hasText(dialog.getWindow().getDecorView(), "What should we call you?")));
    }

    @Test
    public void aNewAccountAfterALogOutIsAskedForANameAndMyMusicShowsNoEarlierName() throws Exception {
        namedOnAnotherDevice("ann@example.org", "Ann Lee");
        MainPage ann = ServerPlaylistsTest.loggedIn("ann@example.org");
        assertEquals("Ann Lee", ann.userName);
        // More, Log out, Yes: the app starts again
        SettingsTest.openSettings(ann).emailLoginItem.performClick();
        ServerPlaylistsTest.confirm();
        assertEquals(LoginBridge.class.getName(), nextStarted(ann).getComponent().getClassName());

        MainPage bo = ServerPlaylistsTest.loggedIn("bo@example.org");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), bo.getString(R.string.email_login_success_title)));
        ShadowDialog.getLatestDialog().dismiss();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && bo.getString(R.string.edit_name_dialog_title).equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        MyMusicTest.openMyMusic(bo);
        assertFalse(hasText(MyMusicTest.rowView(bo, MyMusicTest.row(bo, unnamed.MyProfileItem.class)), "Ann Lee"));
    }

    @Test
    public void onAFirstStartTheLoginPromptNamesTheDomainsTheRemoteSettingsBlock() throws Exception {
        backend.settings.sysInfo.put("emsBlockDomain", new org.json.JSONArray().put("quickmail.test"));
        LoginPromptFragment prompt = themeBuyersPrompt(SettingsTest.startPage());
        ((EditText) prompt.getView().findViewById(R.id.et_email)).setText("tomas.vidal@quickmail.test");
        prompt.getView().findViewById(R.id.tv_yes_btn).performClick();
        waitFor(() -> "Addresses of quickmail.test are not supported.".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        TextView warning = prompt.getView().findViewById(R.id.not_support);
        assertEquals(android.view.View.VISIBLE, warning.getVisibility());
        assertEquals("Addresses of quickmail.test are not supported.", warning.getText().toString());
    }

    @Test
    public void theLoginLinkInThePromptsSubtitleOpensTheLogin() throws Exception {
        backend.settings.sysInfo.put("promoteLoginContent", new org.json.JSONObject().put("title", "Keep your music")
                .put("subTitle", "Or {{login_free}} to keep it on every device.").put("button", "Continue"));
        try {
            MainPage page = SettingsTest.startPage();
            LoginPromptFragment prompt = themeBuyersPrompt(page);
            TextView content = prompt.getView().findViewById(R.id.tv_content);
            int at = content.getText().toString().indexOf(page.getString(R.string.login_page_prompt_message_login_free));
            // The link's words carry a tappable span, and the text passes taps on to it.
            assertTrue(content.getText() instanceof android.text.Spanned);
            android.text.style.ClickableSpan[] link = ((android.text.Spanned) content.getText())
                    .getSpans(at, at + 1, android.text.style.ClickableSpan.class);
            assertEquals(1, link.length);
            assertTrue(content.getMovementMethod() instanceof android.text.method.LinkMovementMethod);
            link[0].onClick(content);
            assertEquals(lanmevia.mb32.onboarding.LoginOnboardingActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        } finally {
            backend.settings.sysInfo.remove("promoteLoginContent");
        }
    }

    @Test
    public void aFacebookUserWhoseSessionTheServerRefusedLogsInAgainWithTheCurrentToken() throws Exception {
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        Preferences.putBoolean(page, "keyisfacebooklogin", true);
        Preferences.putString(page, "facebooktoken", "token-the-server-forgot");
        Preferences.putBoolean(page, "servererror", true);
        AccessToken.setCurrentAccessToken(new AccessToken("fresh-facebook-token", "app", "fb-user", Collections.emptyList(),
                Collections.emptyList(), Collections.emptyList(), AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(System.currentTimeMillis() + 3600_000L), new Date(), new Date()));

        ApiClient.get(ApiClient.getApiUrl(page, "CommentPlaylist") + "&playlistId=p1&comment=hi", new NetworkResponseCallback(page));
        waitFor(() -> "fresh-facebook-token".equals(Preferences.getString(page, "facebooktoken", "")));
        waitFor(() -> backend.events().stream().anyMatch(event -> "ReLoginFbAfter401".equals(event.optString("event"))));
        assertFalse(Preferences.getBoolean(page, "servererror", true));
    }
}
