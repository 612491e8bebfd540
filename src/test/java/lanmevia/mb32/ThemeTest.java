package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;

import lanmevia.mb32k.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.ContainerItem;
import unnamed.PodcastFeedFragment;
import unnamed.Preferences;
import unnamed.SubscriptionUtils;
import unnamed.ThemeListFragment;
import unnamed.ThemeListItem;
import unnamed.ThemeManager;
import unnamed.UriHandler;

/**
 * Themes: the list of the themes on sale, bought with coins, downloaded and applied; the app
 * then paints its bars in the theme's colours.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest extends AppTestSupport {

    /** The buy button of a theme's row, as the list shows it now. */
    static Button buyButton(ThemeListFragment list, String themeId) {
        for (ContainerItem item : list.items) {
            if (item instanceof ThemeListItem && ((ThemeListItem) item).id.equals(themeId)) {
                View row = item.createView(LayoutInflater.from(list.getActivity()), null, 0);
                return row.findViewById(R.id.btn_buy);
            }
        }
        throw new AssertionError("no row for " + themeId);
    }

    @Test
    public void aThemeBoughtWithCoinsIsDownloadedAndApplied() throws Exception {
        ActivityController<MainPage> controller = SettingsTest.startPageController();
        MainPage page = controller.get();
        Preferences.putBoolean(page, "isemaillogin", true);
        SettingsTest.waitFor(() -> page.coinFeatureEnabled);
        assertEquals(100, SubscriptionUtils.getCoinBalance(page));

        new UriHandler(page).handleUrl("https://www.musicapp.example/page/theme");
        ThemeListFragment list = (ThemeListFragment) page.getCurrentFragment();
        SettingsTest.waitFor(() -> list.listView != null && list.items.size() == 3);
        Button buy = buyButton(list, "appThemeForest");
        assertEquals(page.getString(R.string.unlock), buy.getText().toString());
        // The label stands on the button's own grey, not on the blue the button style would tint it.
        assertNull(buy.getBackgroundTintList());

        // Ocean costs more coins than the user has: "Get coins" opens the coin page.
        buyButton(list, "appThemeOcean").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsTest.waitFor(() -> page.getCurrentFragment() instanceof PodcastFeedFragment);
        page.getSupportFragmentManager().popBackStackImmediate();

        buy.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The coins are spent; the state fetched again lists the theme as bought, to download.
        SettingsTest.waitFor(() -> {
            SettingsTest.runStartedServices();
            return SubscriptionUtils.getCoinBalance(page) == 50 && list.items.size() == 3
                    && buyButton(list, "appThemeForest").getText().toString().equals(page.getString(R.string.download));
        });
        // The download asks for storage access: OK, then Allow, and it goes on with no second tap.
        buyButton(list, "appThemeForest").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissionPrompt(page, true);
        SettingsTest.waitFor(() -> buyButton(list, "appThemeForest").getText().toString().equals(page.getString(R.string.apply)));

        // The first Apply downloads every bought theme, then paints the page that shows.
        buyButton(list, "appThemeForest").performClick();
        SettingsTest.waitFor(() -> ThemeManager.actionBarColor == 0xFF2E7D32);
        assertEquals("appThemeForest", Preferences.getString(page, "apptabtheme", ""));
        assertEquals(5, ThemeManager.tabBitmaps.size());
        assertThemed(page);

        // Applied again, with the themes downloaded, the page is made again in the theme.
        buyButton(list, "appThemeForest").performClick();
        SettingsTest.waitFor(() -> controller.get() != page);
        assertThemed(controller.get());
    }

    @Test
    public void yesToDownloadingTheBoughtThemesDownloadsThemOnceStorageIsAllowed() throws Exception {
        ActivityController<MainPage> controller = SettingsTest.startPageController();
        MainPage page = controller.get();
        Preferences.putBoolean(page, "isemaillogin", true);
        SettingsTest.waitFor(() -> page.coinFeatureEnabled);
        new UriHandler(page).handleUrl("https://www.musicapp.example/page/theme");
        ThemeListFragment list = (ThemeListFragment) page.getCurrentFragment();
        SettingsTest.waitFor(() -> list.listView != null && list.items.size() == 3);
        // Forest is bought with coins, then downloaded with storage allowed.
        buyButton(list, "appThemeForest").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SettingsTest.waitFor(() -> {
            SettingsTest.runStartedServices();
            return buyButton(list, "appThemeForest").getText().toString().equals(page.getString(R.string.download));
        });
        buyButton(list, "appThemeForest").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissionPrompt(page, true);
        SettingsTest.waitFor(() -> buyButton(list, "appThemeForest").getText().toString().equals(page.getString(R.string.apply)));
        File config = new File(ThemeManager.getThemeDirectory(page, "appThemeForest"), "config");
        long downloaded = config.lastModified();

        // Storage is then turned off in the system's settings; the first Apply asks to download every bought theme.
        Shadows.shadowOf(page.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        buyButton(list, "appThemeForest").performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(page.getString(R.string.download_whole_bought_themes_content), Shadows.shadowOf(question).getMessage().toString());
        // It stays up on the page that shows, until it is answered.
        assertTrue(question.isShowing() && ((ContextWrapper) question.getContext()).getBaseContext() == controller.get());
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        answerPermissionPrompt(controller.get(), true);
        SettingsTest.waitFor(() -> "appThemeForest".equals(Preferences.getString(page, "apptabtheme", "")));
        assertTrue(config.lastModified() > downloaded);
        assertThemed(controller.get());
    }

    /** The page wears Forest: its bar, and its tabs with their icons. */
    static void assertThemed(MainPage page) {
        assertEquals(0xFF2E7D32, ((ColorDrawable) page.findViewById(R.id.main_toolbar).getBackground()).getColor());
        TextView music = (TextView) page.tabBar.getChildAt(0);
        assertEquals(0xFF388E3C, ((ColorDrawable) music.getBackground()).getColor());
        assertNotNull(music.getCompoundDrawables()[1]);
    }
}
