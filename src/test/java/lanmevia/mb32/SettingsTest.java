package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import lanmevia.mb32.services.GetSysInfoService;
import lanmevia.mb32.virtualcurrency.VirtualCurrencyInitService;
import lanmevia.mb32k.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import com.facebook.internal.CallbackManagerImpl;
import org.robolectric.shadows.ShadowAlertDialog;
import com.facebook.login.FacebookLoginAnswer;

import unnamed.BackupLibraryFragment;
import unnamed.CreatePlaylistAction;
import unnamed.FaqFragment;
import unnamed.FaqSubmenuFragment;
import unnamed.PersonalizedFragment;
import unnamed.RelatedAccountFragment;
import unnamed.RelatedAccountItem;
import unnamed.Preferences;
import unnamed.SettingsFragment;
import unnamed.UriHandler;

/**
 * The settings page and its pages, as the main page opens them, with the remote settings the
 * page fetches at its start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Runs the remote-settings and coin services the app started so far (the host's part: Android
     * would run them).
     */
    static void runStartedServices() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) continue;
            String name = intent.getComponent().getClassName();
            if (name.equals(GetSysInfoService.class.getName())) {
                Robolectric.buildService(GetSysInfoService.class, intent).create().startCommand(0, 1);
            } else if (name.equals(VirtualCurrencyInitService.class.getName())) {
                Robolectric.buildService(VirtualCurrencyInitService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The main page the launcher opens, once it has its remote settings. */
    static MainPage startPage() throws Exception {
        return startPageController().get();
    }

    /** The controller of the main page the launcher opens (it holds the page made again). */
    static ActivityController<MainPage> startPageController() throws Exception {
        ActivityController<MainPage> controller = Robolectric.buildActivity(MainPage.class, nextStarted(Robolectric.buildActivity(LoginBridge.class).setup().get())).setup();
        runStartedServices();
        waitFor(() -> controller.get().sysInfoUpdated);
        return controller;
    }

    /** Taps the tab bar's More and waits for the settings page. */
    static SettingsFragment openSettings(MainPage page) throws Exception {
        page.tabBar.getChildAt(MainPage.MORE_TAB).performClick();
        waitFor(() -> page.getCurrentFragment() instanceof SettingsFragment && page.getCurrentFragment().getView() != null);
        return (SettingsFragment) page.getCurrentFragment();
    }

    @Test
    public void settingsShowTheRemotePromotionsAndKeepThePersonalizedChoices() throws Exception {
        MainPage page = startPage();
        SettingsFragment settings = openSettings(page);
        assertRowsHaveWords(settings.scrollView);

        assertEquals(View.VISIBLE, settings.promotionLayout.getVisibility());
        assertEquals("More from us", settings.promotionHeader.getText().toString());
        assertEquals("Radio", ((unnamed.SelfPromoAdapter) settings.promotionList.getAdapter()).getItem(1).getString("appName"));
        assertEquals("Summer playlist contest",
                ((TextView) settings.eventLayout.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());

        settings.importItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof BackupLibraryFragment);
        assertTrue(((BackupLibraryFragment) page.getCurrentFragment()).exportMode);
        page.getSupportFragmentManager().popBackStackImmediate();

        settings.personalizedItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof PersonalizedFragment && page.getCurrentFragment().getView() != null);
        PersonalizedFragment personalized = (PersonalizedFragment) page.getCurrentFragment();
        assertRowsHaveWords(personalized.getView());
        // The remote settings' schema: a divider, one setting and two push topics.
        assertEquals(4, personalized.notificationContainer.getChildCount());
        Switch weeklyPicks = personalized.notificationContainer.getChildAt(2).findViewById(R.id.personalized_switch_switch);
        assertFalse(weeklyPicks.isChecked());
        weeklyPicks.performClick();
        String uuid = Preferences.getString(page, "uniqueuuidv2", "");
        waitFor(() -> backend.settings.topicsOf(uuid).contains("weeklyPicks"));

        personalized.autoPlaySwitch.performClick();
        page.getSupportFragmentManager().popBackStackImmediate();
        settings.personalizedItem.performClick();
        waitFor(() -> page.getCurrentFragment() != personalized && page.getCurrentFragment() instanceof PersonalizedFragment
                && page.getCurrentFragment().getView() != null);
        assertTrue(((PersonalizedFragment) page.getCurrentFragment()).autoPlaySwitch.isChecked());
        assertTrue(page.openAppAutoPlay);
    }

    @Test
    public void aPushTopicTurnedOnStaysOnWhenThePageOpensAgainAndAfterARestart() throws Exception {
        MainPage page = startPage();
        assertFalse(topicSwitch(page).isChecked());
        topicSwitch(page).performClick();
        String uuid = Preferences.getString(page, "uniqueuuidv2", "");
        waitFor(() -> backend.settings.topicsOf(uuid).contains("weeklyPicks")
                && Preferences.getString(page, "fcmtopicssettingsmap", "").contains("weeklyPicks"));

        page.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(topicSwitch(page).isChecked());
        assertTrue(topicSwitch(startPage()).isChecked());
    }

    /** The Notifications page's switch of the push topic "weeklyPicks", the page opened from the settings. */
    private static Switch topicSwitch(MainPage page) throws Exception {
        SettingsFragment settings = page.getCurrentFragment() instanceof SettingsFragment ? (SettingsFragment) page.getCurrentFragment() : openSettings(page);
        settings.personalizedItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof PersonalizedFragment && page.getCurrentFragment().getView() != null);
        return ((PersonalizedFragment) page.getCurrentFragment()).notificationContainer.getChildAt(2).findViewById(R.id.personalized_switch_switch);
    }

    /** Each row a user can tap or switch, while shown, tells what it is in words. */
    static void assertRowsHaveWords(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof Switch || (view instanceof ViewGroup && view.hasOnClickListeners())) {
            View row = view instanceof Switch ? (View) view.getParent() : view;
            assertTrue(row + " shows no words", hasWords(row));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            assertRowsHaveWords(((ViewGroup) view).getChildAt(i));
        }
    }

    static boolean hasWords(View view) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && !(view instanceof android.widget.CompoundButton)) {
            return ((TextView) view).getText().length() > 0;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasWords(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    @Test
    public void aGuestFindsTheEmailAccountThisDeviceUsedAndTransfersTheLibrary() throws Exception {
        MainPage page = startPage();
        new CreatePlaylistAction(page, false, null, null).onInput("Road Trip");
        waitFor(() -> !page.playlists.isEmpty());
        // An email login of this device before (an earlier install): the link clicked, the login made.
        String uuid = Preferences.getString(page, "uniqueuuidv2", "");
        String token = new org.json.JSONObject(get("requestEmailAuthorization?uuid=" + uuid + "&email=kim@example.org"))
                .getJSONObject("requestEmailAuthorization").getString("token");
        get("verifyEmail?email=kim@example.org");
        get("authLogin?type=email&uuid=" + uuid + "&token=" + token);

        SettingsFragment settings = openSettings(page);
        assertEquals(View.VISIBLE, settings.cannotLoginLayout.getVisibility());
        settings.cannotLoginLayout.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof RelatedAccountFragment
                && ((RelatedAccountFragment) page.getCurrentFragment()).relatedUsers.size() == 1);
        RelatedAccountItem account = (RelatedAccountItem) ((RelatedAccountFragment) page.getCurrentFragment()).relatedUsers.get(0);
        assertEquals("kim@example.org", account.identifier);
        assertEquals("email", account.type);
        android.widget.TextView[] login = new android.widget.TextView[1];
        waitFor(() -> (login[0] = (android.widget.TextView) CarModeTest.viewWithText(page.getCurrentFragment().getView(), page.getString(R.string.settings_btn_login))) != null);
        assertTrue(readsOn(login[0], login[0]));

        page.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(View.VISIBLE, settings.dataTransferItem.getVisibility());
        settings.dataTransferItem.performClick();
        waitFor(() -> page.getCurrentFragment() instanceof BackupLibraryFragment);
    }

    static String get(String path) throws Exception {
        try (java.io.InputStream in = new java.net.URL(backend.url() + path).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void faqLinkShowsTheQuestionsOfTheStandInFaq() throws Exception {
        MainPage page = startPage();

        assertTrue(new UriHandler(page).handleUrl("https://www.musicapp.example/page/faq"));
        FaqFragment faq = (FaqFragment) page.getCurrentFragment();
        waitFor(() -> faq.clickEnabled);
        assertEquals(1, faq.topQuestionContainer.getChildCount());
        assertEquals(2, page.faqCategories.length);

        faq.menuContainer.getChildAt(0).performClick();
        FaqSubmenuFragment category = (FaqSubmenuFragment) page.getCurrentFragment();
        waitFor(() -> category.getView() != null);
        assertEquals("Playlists", category.categoryName);
        assertEquals(2, category.questionsLayout.getChildCount());
        assertEquals("How do I back up my playlists?",
                ((TextView) category.questionsLayout.getChildAt(1).findViewById(R.id.question_name)).getText().toString());
    }

    /** Ticks every box of a dialog (the age and policy confirmations). */
    static void tickAll(View view) {
        if (view instanceof CheckBox) {
            ((CheckBox) view).setChecked(true);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) tickAll(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void theFacebookRowLogsInThenOut() throws Exception {
        MainPage page = startPage();
        SettingsFragment settings = openSettings(page);

        settings.facebookItem.performClick();
        AlertDialog ageWarning = ShadowAlertDialog.getLatestAlertDialog();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ageWarning.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        tickAll(ageWarning.getWindow().getDecorView());
        ageWarning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A guest of the device: whether to copy its library to the Facebook account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent facebook = nextStarted(page);
        while (!facebook.getComponent().getClassName().equals("com.facebook.FacebookActivity")) {
            facebook = nextStarted(page);
        }
        page.onActivityResult(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), android.app.Activity.RESULT_OK,
                FacebookLoginAnswer.grant(facebook, "fb-token-settings", "fb-user-9"));
        waitFor(() -> Preferences.getBoolean(page, "keyisfacebooklogin", false));
        assertTrue(Preferences.getBoolean(page, "shouldsynctonewaccount", false));

        settings.facebookItem.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !Preferences.getBoolean(page, "keyisfacebooklogin", true));
        Intent bridge = Shadows.shadowOf(page).getNextStartedActivity();
        while (bridge != null && !bridge.getComponent().getClassName().equals(LoginBridge.class.getName())) {
            bridge = Shadows.shadowOf(page).getNextStartedActivity();
        }
        assertTrue(bridge.getBooleanExtra("isLogIn", false));
        assertTrue(page.isFinishing());
    }
}
