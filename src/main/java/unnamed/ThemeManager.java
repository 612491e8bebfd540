/*
 * Keeps the app's theme state in static fields and keeps it in step with stored preferences and
 * downloaded theme packages. The dark/light flag decides which resource colors the color getters
 * return, and applyDarkMode flips that flag and then walks the main page's fragments to repaint
 * them. applyTheme reads a theme's encrypted config from external storage, copies its colors and
 * icon paths into static fields, and then calls loadTabBitmaps to decrypt the icon files into
 * tabBitmaps, which getTabBitmap serves by tab state. When a theme's files are absent,
 * downloadWholeTheme or downloadThemeFiles fetch them and track ids in pendingDownloads until the
 * last one finishes, then refresh the theme list or reapply the theme.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

/**
 * Every member is static, so all screens share one theme state. Callers must run applyTheme before
 * reading the bar colors or tab bitmaps, because until then those stay at 0 or empty.
 */
public class ThemeManager {
    // 0 = dark, 1 = light
    public static int lightThemeFlag = Preferences.getBoolean(MyApplication.appContext, "turnondarktheme", false) ? 0 : 1;
    /**
     * Holds the ids of themes whose download has started but not completed. It is guarded by
     * synchronizing on the set itself. When a completion empties it, downloadThemeFiles treats the
     * batch as done, so overlapping batches finish only once both have drained.
     */
    public static HashSet<String> pendingDownloads = new HashSet<>();

    /**
     * Scales the HSV value channel to 85 percent and keeps hue and saturation, so a value of 0.8
     * becomes 0.68. It is used to derive darkActionBarColor from actionBarColor.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.85f; // value
        return Color.HSVToColor(hsv);
    }

    public static int getActionBarColor(Context context) {
        // 0 means applyTheme has not yet set a bar color, so the dark theme resource is returned
        // instead. A config color that is fully transparent black (0) would also take this branch.
        if (actionBarColor == 0) {
            return context.getResources().getColor(R.color.bg_dark_theme);
        }
        return actionBarColor;
    }

    /**
     * Unlike getActionBarColor, this has no fallback: before applyTheme it yields a drawable of
     * color 0, which is transparent.
     */
    public static ColorDrawable getActionBarDrawable() {
        return new ColorDrawable(actionBarColor);
    }


    /**
     * Recomputes the color from the current flag on every call and caches it in the static
     * backgroundColor. A null context falls back to fixed hex values, so callers without an
     * Activity, such as applyDarkMode's MyPage branch, still get a color.
     */
    public static int getBackgroundColor(Context context) {
        if (ThemeManager.lightThemeFlag == 0) {
            if (context != null)
                backgroundColor = context.getResources().getColor(R.color.background_dark);
            else
                backgroundColor = Color.parseColor("#222222");
        } else {
            if (context != null)
                backgroundColor = context.getResources().getColor(R.color.white);
            else
                backgroundColor = Color.parseColor("#ffffff");
        }
        return backgroundColor;
    }

    public static int getLightThemeFlag() {
        return lightThemeFlag;
    }

    /**
     * Builds the built-in theme entry in the same shape as downloaded entries (id, cost, title,
     * subText, isBought, info.color), so a theme list can show it beside them. It is marked free
     * and bought. A JSONException is swallowed, which can leave the object partly filled.
     */
    public static JSONObject getDefaultThemeJson(Context context) {
        JSONObject defaultTheme = new JSONObject();
        try {
            defaultTheme.put("id", "appThemeDefault");
            defaultTheme.put("cost", 0);
            defaultTheme.put("title", context.getResources().getString(R.string.theme_default_title));
            defaultTheme.put("subText", context.getResources().getString(R.string.theme_default_des));
            defaultTheme.put("isBought", true);
            JSONObject defaultInfo = new JSONObject();
            defaultInfo.put("color", "#9bdcf5");
            defaultTheme.put("info", defaultInfo);
        } catch (JSONException e) {
            //ignore
        }
        return defaultTheme;
    }

    /**
     * Uses the same pattern as getBackgroundColor: the color is chosen by the flag and cached in
     * subtitleColor, with fixed ARGB fallbacks when the context is null.
     */
    public static int getSubtitleColor(Context context) {
        if (ThemeManager.lightThemeFlag == 0) {
            if (context != null)
                subtitleColor = context.getResources().getColor(R.color.subtitle_dark_theme);
            else
                subtitleColor = Color.parseColor("#CCFFFFFF");
        } else {
            if (context != null)
                subtitleColor = context.getResources().getColor(R.color.black);
            else
                subtitleColor = Color.parseColor("#000000");

        }
        return subtitleColor;
    }

    /**
     * Shows a spinner that can't be cancelled, then collects every theme listed under appTheme in
     * the stored theme JSON and downloads them all as one batch. themeId is the theme that is read
     * and applied once the batch finishes. The context is cast to Activity here and to MainPage on
     * the completion path.
     */
    public static void downloadWholeTheme(Context context, String themeId) {
        ProgressDialog progressDialog = new ProgressDialog(context, R.style.ProgessDialog);
        progressDialog.setMessage(context.getResources().getString(R.string.download_whole_theme_progress_hint));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialog.setCancelable(false);
        // The dialog is shown only while the activity is alive, since showing a window on a
        // finishing activity can throw. It is still passed on and dismissed later.
        if (!((Activity) context).isFinishing())
            progressDialog.show();

        String json = SubscriptionUtils.getThemeJson(context);
        try {
            JSONObject whole = new JSONObject(json);
            JSONObject appThemeJson = whole.getJSONObject("appTheme");
            ArrayList<JSONObject> jsonObjectArrayList = new ArrayList<>();
            Iterator<String> keys = appThemeJson.keys();

            while (keys.hasNext()) {
                String id = keys.next();
                // Values under appTheme that are not objects are skipped. Each kept entry is
                // reduced to the {id, info} shape that downloadThemeFiles expects, so a theme with
                // no info throws and ends the whole batch in the catch below.
                if (appThemeJson.get(id) instanceof JSONObject) {
                    JSONObject appThemeID = (JSONObject) appThemeJson.get(id);
                    JSONObject info = appThemeID.getJSONObject("info");
                    JSONObject object = new JSONObject();
                    object.put("id", id);
                    object.put("info", info);
                    jsonObjectArrayList.add(object);
                }
            }
            downloadThemeFiles(context, jsonObjectArrayList, progressDialog, true, themeId);
        } catch (JSONException e) {
            // A parse failure means no download starts, so the spinner must be closed here;
            // otherwise it stays up, because it can't be cancelled.
            progressDialog.dismiss();
        }
    }

    public static void downloadThemeList(Context context, ArrayList<JSONObject> jsonObjectArrayList) {
        downloadThemeFiles(context, jsonObjectArrayList, null, false, null);
    }

    /**
     * Starts one download per entry, each with its own completion callback. dialogRequired picks
     * what happens when the batch finishes: false refreshes an open ThemeListFragment, true
     * dismisses the dialog and applies themeId. Both paths cast context to MainPage.
     */
    public static void downloadThemeFiles(Context context, ArrayList<JSONObject> appThemeList, Dialog progressDialog, Boolean dialogRequired, String themeId) {

        try {
            final ArrayList<String> idList = new ArrayList<>();
            final ArrayList<String> downloadUrlList = new ArrayList<>();

            // All ids and urls are collected before any request starts, so a missing downloadUrl
            // aborts before anything is marked pending. The two lists stay index-aligned.
            for (JSONObject object : appThemeList) {
                String id = object.getString("id");
                idList.add(id);
                JSONObject info = object.getJSONObject("info");
                downloadUrlList.add(info.getString("downloadUrl"));
            }
            // Every id is added before the first request goes out. If ids were added one at a
            // time, an early completion could empty the set and end the batch while later
            // downloads had not yet started.
            synchronized (pendingDownloads) {
                pendingDownloads.addAll(idList);
            }

            for (int i = 0; i < idList.size(); i++) {
                final String themeIdItem = idList.get(i);
                String downloadUrl = downloadUrlList.get(i);
                Callback4 callback = new Callback4() {
                    @Override
                    public void onComplete() {
                        // The ready check is taken inside the lock but acted on outside it, so the
                        // UI work does not run while the set's monitor is held.
                        boolean isThemeListReady = false;
                        synchronized (pendingDownloads) {
                            pendingDownloads.remove(themeIdItem);

                            // Example: a batch holds ids a and b. When a completes, the set still
                            // holds b, so it is not ready. When b completes, the set is empty, so
                            // it is ready. Only the completion that empties the set runs the
                            // finishing step.
                            if (pendingDownloads.size() == 0) {
                                isThemeListReady = true;
                            }
                        }

                        if (isThemeListReady) {
                            // List path: the adapter refresh is posted to the list view so that it
                            // runs on the UI thread. If the current fragment is not the theme
                            // list, nothing is refreshed.
                            if (!dialogRequired) {
                                Fragment fragment = ((MainPage) context).getCurrentFragment();
                                if (fragment instanceof ThemeListFragment) {
                                    final ThemeListFragment themeListFragment = (ThemeListFragment) fragment;
                                    if (themeListFragment.listView != null)
                                        themeListFragment.listView.post(new NotifyAdapterRunnable(themeListFragment));
                                }
                            } else {
                                // Dialog path: with a null dialog nothing happens here, so
                                // readThemeConfig and applyTheme are skipped.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();

                                    // On the main thread, where the page reads the tab icons.
                                    ((MainPage) context).runOnUiThread(() -> {
                                        // Reads the config, then runs applyTheme, which reads the
                                        // config again itself. After that, a message with what = 3
                                        // goes to the page's handler, once the theme fields are
                                        // set.
                                        ThemeManager.readThemeConfig(context, themeId);
                                        ThemeManager.applyTheme(context, themeId);
                                        Message message = new Message();
                                        message.what = 3;
                                        ((MainPage) context).handler.sendMessage(message);
                                    });
                                }
                            }
                        }
                    }
                };
                // EncryptedZipCallback receives the url, this completion callback, the context and
                // the id, and ApiClient.get starts the request with it.
                EncryptedZipCallback callback_inside = new EncryptedZipCallback(downloadUrl, callback, context, themeIdItem);
                ApiClient.get(downloadUrl, callback_inside);
            }
        } catch (JSONException e) {
            // A missing id, info or downloadUrl lands here before any request starts, so
            // pendingDownloads is left untouched.
            e.printStackTrace();
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }


    /**
     * Returns the theme's config as JSON by decrypting Theme/<id>/config under the external files
     * directory. It returns null when the file is absent or when reading, decrypting or parsing
     * fails, and applyTheme treats null as a theme that is not installed.
     */
    public static JSONObject readThemeConfig(Context context, String themeId) {
        String themeDirectory = ThemeManager.getThemeDirectory(context, themeId);
        File configFile = new File(themeDirectory, "config");

        if (!configFile.exists())
            return null;

        try (FileInputStream fileInputStream = new FileInputStream(configFile)) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // loadTabBitmaps uses the same fixed key and plain "AES" transformation, which leaves
            // mode and padding to the provider's default. Both must match how the package files
            // were encrypted.
            SecretKeySpec secretKey = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);
            // The plaintext is read in 8-byte chunks until the stream returns -1, and all of it is
            // collected in memory before parsing.
            byte[] buffer = new byte[8];
            int read = cipherInputStream.read(buffer);
            while (read != -1) {
                byteArrayOutputStream.write(buffer, 0, read);
                read = cipherInputStream.read(buffer);
            }
            byteArrayOutputStream.flush();
            cipherInputStream.close();

            byte[] decryptedByteArray = byteArrayOutputStream.toByteArray();
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String strJson = new String(decryptedByteArray);
            byteArrayOutputStream.close();

            JSONObject configJson = new JSONObject(strJson);
            return configJson;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * The trailing slash lets applyTheme append icon file names directly. For example, id abc
     * gives <external files dir>/Theme/abc/.
     */
    public static String getThemeDirectory(Context context, String themeId) {
        return context.getExternalFilesDir(null) + "/Theme/" + themeId + "/";
    }

    /**
     * Follows the same flag-driven pattern as the other color getters and caches the result in
     * textColor.
     */
    public static int getTextColor(Context context) {

        if (ThemeManager.lightThemeFlag == 0) {
            if (context != null)
                textColor = context.getResources().getColor(R.color.text_dark_theme);
            else
                textColor = Color.parseColor("#7f7f7f");
        } else {
            if (context != null)
                textColor = context.getResources().getColor(R.color.black);
            else
                textColor = Color.parseColor("#000000");
        }
        return textColor;
    }

    /**
     * Maps a tab state to one of five slots in tabBitmaps: 0 playlists, 1 for-you, 2 discover, 3
     * more and social feed, 4 genre, with some pressed states sharing a slot. It returns null when
     * the checked icon array is null, when a state has no branch (NORMAL_TV), or when the slot is
     * out of range, which the catch turns into null.
     */
    public static Bitmap getTabBitmap(TabState tabState) {
        try {
            if (tabState == TabState.NORMAL_PLAYLISTS) {
                // normalIcons is null under the default theme, because applyTheme clears it, so a
                // null result here means there is no themed icon.
                if (ThemeManager.normalIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(0);
            } else if (tabState == TabState.NORMAL_FOR_YOU || tabState == TabState.PRESSED_TV) {
                if (ThemeManager.normalIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(1);

            } else if (tabState == TabState.NORMAL_DISCOVER || tabState == TabState.PRESSED_MUSIC_AND_SHOW) {
                if (ThemeManager.normalIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(2);

            } else if (tabState == TabState.NORMAL_MORE
                    || tabState == TabState.NORMAL_SOCIAL_FEED
                    || tabState == TabState.PRESSED_SPONSOR) {
                if (ThemeManager.normalIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(3);

            } else if (tabState == TabState.NORMAL_GENRE || tabState == TabState.PRESSED_HOME) {
                if (ThemeManager.normalIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(4);

            } else if (tabState == TabState.PRESSED_PLAYLISTS) {
                // Pressed states check pressedIcons rather than normalIcons, but they read the
                // same tabBitmaps list, which loadTabBitmaps fills only from normalIcons.
                if (ThemeManager.pressedIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(0);

            } else if (tabState == TabState.PRESSED_FOR_YOU) {
                if (ThemeManager.pressedIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(1);

            } else if (tabState == TabState.PRESSED_DISCOVER) {
                if (ThemeManager.pressedIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(2);

            } else if (tabState == TabState.PRESSED_MORE || tabState == TabState.PRESSED_SOCIAL_FEED) {
                if (ThemeManager.pressedIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(3);

            } else if (tabState == TabState.PRESSED_GENRE) {
                if (ThemeManager.normalIcons == null)
                    return null;
                return ThemeManager.tabBitmaps.get(4);

            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * Returns white on dark and black on light, and caches the result in headerTextColor.
     */
    public static int getHeaderTextColor(Context context) {
        if (ThemeManager.lightThemeFlag == 0) {
            if (context != null)
                headerTextColor = context.getResources().getColor(R.color.white);
            else
                headerTextColor = Color.parseColor("#ffffff");
        } else {
            if (context != null)
                headerTextColor = context.getResources().getColor(R.color.black);
            else
                headerTextColor = Color.parseColor("#000000");
        }
        return headerTextColor;
    }

    /**
     * These cache the last value computed by the matching getter and are overwritten on every
     * getter call. applyDarkMode also sets backgroundColor directly.
     */
    public static int backgroundColor;
    public static int headerTextColor;
    public static int subtitleColor;
    public static int textColor;

    /**
     * Returns true when the stored theme JSON has at least one key under appTheme, and treats
     * missing or malformed JSON as no themes. It checks only that stored listing, not the files on
     * disk.
     */
    public static boolean hasDownloadedThemes(Context context) {
        String json = SubscriptionUtils.getThemeJson(context);

        try {
            JSONObject whole = new JSONObject(json);
            JSONObject appThemeJson = whole.getJSONObject("appTheme");
            if (appThemeJson.length() > 0) {
                return true;
            }

        } catch (JSONException e) {

        }

        return false;
    }

    /**
     * Equivalent to lightThemeFlag == 0.
     */
    public static boolean isDarkTheme() {
        if (ThemeManager.lightThemeFlag == 0)
            return true;
        else
            return false;
    }


    /**
     * Switches the flag, then repaints each attached screen through the hook it exposes. Fragments
     * that are not added are left alone and pick up the new colors from the getters later. A null
     * page does nothing, not even the preference write.
     */
    public static void applyDarkMode(MainPage context, boolean on) {
        if (context == null)
            return;

        // The flag is set before any repaint, because the getters the fragments call read it.
        if (on) {
            backgroundColor = context.getResources().getColor(R.color.background_dark);
            ThemeManager.lightThemeFlag = 0;
        } else {
            backgroundColor = context.getResources().getColor(R.color.white);
            ThemeManager.lightThemeFlag = 1;
        }

        // Walks the fragment manager's current fragments. A PageListFragment is repainted only
        // when it shows the Library page.
        for (Fragment fragment : context.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalizedFragment) {
                ((PersonalizedFragment) fragment).applyTextColors();
            } else if (fragment instanceof SettingsFragment) {
                ((SettingsFragment) fragment).applyThemeColors();
            } else if (fragment instanceof PageListFragment) {
                PageListFragment pageListFragment = (PageListFragment) fragment;
                if (pageListFragment.pageName.equals("Library"))
                    pageListFragment.updateBackgroundColor();
            }
        }

        // Fields on the page are checked with isAdded so that detached fragments are not touched.
        // Some fields are also null-checked first.
        if (context.playlistFragment.isAdded()) {
            context.playlistFragment.rootView.setBackgroundColor(ThemeManager.getBackgroundColor(context.playlistFragment.getActivity()));
            context.updateStatusBar();
        }
        if (context.libraryFragment.isAdded()) {
            context.libraryFragment.reloadContent();
            context.refreshTabs();
        }
        if (context.genresFragment.isAdded()) {
            context.genresFragment.updateBackgroundColor();
            context.genresFragment.loadPage("Genres");
        }
        if (context.searchFragment.isAdded()) {
            context.searchFragment.reloadItems();
            context.searchFragment.reloadContent();
        }
        if (context.hotFragment.isAdded()) {
            context.hotFragment.reloadContent();
        }
        if (context.myPageFragment.isAdded()) {
            MyPageFragment myPageFragment = context.myPageFragment;
            // Passes null to the getters, which gives the fixed fallback colors rather than
            // resource colors.
            myPageFragment.contentView.setBackgroundColor(ThemeManager.getBackgroundColor(null));

            myPageFragment.adapterPlaylist.notifyDataSetChanged();

            if (myPageFragment.adapterPlaylist.headerModel != null && myPageFragment.adapterPlaylist.headerModel.isAdded()) {
                myPageFragment.adapterPlaylist.headerModel.refreshColors();
            }

            myPageFragment.setupTabs();

            if (myPageFragment.placeholderView != null) {
                ((TextView) myPageFragment.placeholderView.findViewById(R.id.header_tv_title)).setTextColor(ThemeManager.getHeaderTextColor(null));
                myPageFragment.placeholderView.setBackgroundColor(ThemeManager.getBackgroundColor(null));
            }


        }
        if (context.discoverFragment.isAdded()) {
            context.discoverFragment.reloadContent();
        }
        if (context.homeFragment != null) {
            if (context.homeFragment.isAdded()) {
                context.homeFragment.reloadContent();
            }
        }
        if (context.featuredFragment != null) {
            if (context.featuredFragment.isAdded()) {
                context.featuredFragment.reloadContent();
            }
        }

        if (context.videoFragment.isAdded()) {
            context.videoFragment.updateBackgroundColor();
            context.videoFragment.loadPage("VideoContent");
        }

        if (context.podcastFragment != null) {
            if (context.podcastFragment.isAdded()) {
                context.podcastFragment.updateBackgroundColor();
            }
        }

        if (context.musicTabFragment != null) {
            if (context.musicTabFragment.isAdded()) {
                context.musicTabFragment.updateColors();
            }
        }

        if (context.episodeCommentsFragment != null) {
            if (context.episodeCommentsFragment.isAdded()) {
                EpisodeCommentsFragment commentsFragment = context.episodeCommentsFragment;
                if (commentsFragment.rootView != null) {
                    commentsFragment.rootView.setBackgroundColor(ThemeManager.getBackgroundColor(commentsFragment.getActivity()));
                }
            }
        }

        if (context.showFragment != null) {
            if (context.showFragment.isAdded()) {
                context.showFragment.updateBackgroundColor();
            }
        }

        // The bar is refreshed after all the fragments.
        context.updateActionBar();


        // Only the default theme's bar color depends on dark mode, since applyTheme picks it from
        // the flag, so only the default is reapplied. A downloaded theme keeps its own colors.
        String theme = Preferences.getString(context, "apptabtheme", "appThemeDefault");
        if (theme.equals("appThemeDefault")) {
            ThemeManager.applyTheme(context, theme);
            context.refreshMenu();
        }
        // Persisted last. This is the key read at class load to seed lightThemeFlag.
        Preferences.putBoolean(context, "turnondarktheme", on);
    }


    /**
     * Takes one of three paths. On first run, before allthemehasdownloaded is set, it loads
     * hard-coded colors, clears the icons, and either downloads all themes or asks the user, then
     * returns without saving the theme. Otherwise it saves the choice. For the default theme, or a
     * theme without a readable config, it loads default colors and may fetch that theme's package.
     * For an installed theme, it reads colors and icon paths from the config and loads the tab
     * bitmaps.
     */
    public static void applyTheme(Context context, String theme) {
        if (!Preferences.getBoolean(context, "allthemehasdownloaded", false)) {
            ThemeManager.actionBarColor = Color.parseColor("#2CB8ED");
            ThemeManager.darkActionBarColor = darkenColor(ThemeManager.actionBarColor);
            ThemeManager.backgroundNormalColor = Color.parseColor("#111111");
            ThemeManager.backgroundPressedColor = Color.parseColor("#353535");
            ThemeManager.textNormalColor = Color.parseColor("#FFFFFF");
            ThemeManager.textPressedColor = Color.parseColor("#FFFFFF");
            ThemeManager.normalIcons = null;
            ThemeManager.pressedIcons = null;

            if (!Preferences.getBoolean(context, "allthemehasdownloaded", false)) {
                // With permission granted, the flag is set before the download starts, so the
                // applyTheme call from the batch's completion takes the normal path instead of
                // coming back here.
                if (PermissionHelper.isStoragePermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Preferences.putBoolean(context, "allthemehasdownloaded", true);
                    downloadWholeTheme(context, theme);
                } else {
                    // Without permission, the user is asked. Both listeners get the context, and
                    // the positive one also gets the theme. The dialog is stored on the page
                    // through a weak reference.
                    Dialog choiceDialog = DialogUtils.showConfirmDialog(context, null, context.getResources().getString(R.string.download_whole_bought_themes_content), context.getResources().getString(R.string.dialog_yes), context.getResources().getString(R.string.dialog_no), new PositiveClickListener(context, theme), new NegativeClickListener(context));
                    if (!((Activity) context).isFinishing())
                        choiceDialog.show();
                    // The page is made again only once the question is answered (MainPage.onThemeApplied).
                    ((MainPage) context).currentDialog = new WeakReference<>(choiceDialog);
                }
            }
            // Set on both branches, so this first-run path runs only once until preferences are
            // cleared, even if the user declines.
            Preferences.putBoolean(context, "allthemehasdownloaded", true);
            return;
        }

        // Saved before the config is read, so a theme whose files are missing stays chosen.
        Preferences.putString(context, "apptabtheme", theme);

        JSONObject themeConfig = readThemeConfig(context, theme);
        // A null config covers both a theme that was never downloaded and a file that failed to
        // read or decrypt.
        if (theme.equals("appThemeDefault") || themeConfig == null) {
            // The default bar color follows dark mode, which is why applyDarkMode reapplies the
            // default theme.
            if (ThemeManager.lightThemeFlag == 0)
                ThemeManager.actionBarColor = context.getResources().getColor(R.color.bg_dark_theme);
            else
                ThemeManager.actionBarColor = context.getResources().getColor(R.color.blue);

            ThemeManager.darkActionBarColor = darkenColor(ThemeManager.actionBarColor);
            ThemeManager.backgroundNormalColor = Color.parseColor("#111111");
            ThemeManager.backgroundPressedColor = Color.parseColor("#353535");
            ThemeManager.textNormalColor = Color.parseColor("#FFFFFF");
            ThemeManager.textPressedColor = Color.parseColor("#FFFFFF");
            ThemeManager.normalIcons = null;
            ThemeManager.pressedIcons = null;

            // For a non-default theme with no config, when storage permission is granted, it
            // downloads just this package. On completion it reapplies the theme if the config now
            // reads, and otherwise falls back to the default. Without permission nothing is
            // fetched and the default colors stay.
            if (themeConfig == null && !theme.equals("appThemeDefault")) {
                try {
                    if (PermissionHelper.isStoragePermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String json = SubscriptionUtils.getThemeJson(context);
                        JSONObject whole = new JSONObject(json);
                        JSONObject appThemeJson = whole.getJSONObject("appTheme");

                        JSONObject themeObejct = appThemeJson.getJSONObject(theme);

                        JSONObject info = themeObejct.getJSONObject("info");
                        final String downloadUrl = info.getString("downloadUrl");
                        Callback4 callback = new Callback4() {
                            @Override
                            public void onComplete() {


                                // The config is read again to tell a usable package from a failed
                                // one, and the nested applyTheme then takes the installed branch.
                                JSONObject themeConfig = ThemeManager.readThemeConfig(context, theme);
                                if (themeConfig != null) {
                                    ThemeManager.applyTheme(context, theme);

                                    Message message = new Message();
                                    message.what = 3;
                                    ((MainPage) context).handler.sendMessage(message);
                                } else {
                                    ThemeManager.applyTheme(context, "appThemeDefault");
                                }
                            }
                        };
                        EncryptedZipCallback callback_inside = new EncryptedZipCallback(downloadUrl, callback, context, theme);
                        ApiClient.get(downloadUrl, callback_inside);
                    }
                } catch (JSONException e) {
                    // Reached when the theme is missing from the stored listing. The dialog either
                    // posts integer event 1 on the default EventBus or switches to the default
                    // theme.
                    Dialog choiceDialog = DialogUtils.showConfirmDialog(context, context.getResources().getString(R.string.recover_theme_title), context.getResources().getString(R.string.recover_theme_content), context.getResources().getString(R.string.go_to_page), context.getResources().getString(R.string.use_default_theme), () -> AppUtils.postIntEvent(1, EventBus.getDefault()), () -> ThemeManager.applyTheme(context, "appThemeDefault"));
                    if (!((Activity) context).isFinishing())
                        choiceDialog.show();
                }
            }
        } else {
            try {
                String themeDirectory = getThemeDirectory(context, theme);
                // Each key is optional. An absent or null key leaves the previous value in the
                // static field, so colors from an earlier theme can carry over.
                if (!themeConfig.isNull("actionBarColor")) {
                    ThemeManager.actionBarColor = Color.parseColor(themeConfig.getString("actionBarColor"));
                }
                // Derived even when actionBarColor was not updated, so it tracks whatever bar
                // color is current.
                ThemeManager.darkActionBarColor = darkenColor(ThemeManager.actionBarColor);
                if (!themeConfig.isNull("backgroundNormalColor")) {
                    ThemeManager.backgroundNormalColor = Color.parseColor(themeConfig.getString("backgroundNormalColor"));

                }
                if (!themeConfig.isNull("backgroundPressedColor")) {
                    ThemeManager.backgroundPressedColor = Color.parseColor(themeConfig.getString("backgroundPressedColor"));
                }
                if (!themeConfig.isNull("textNormalColor")) {
                    ThemeManager.textNormalColor = Color.parseColor(themeConfig.getString("textNormalColor"));
                }
                if (!themeConfig.isNull("textPressedColor")) {
                    ThemeManager.textPressedColor = Color.parseColor(themeConfig.getString("textPressedColor"));
                }

                // The icon array gets one extra slot, and slot 4 is then set to djs.png in the
                // theme folder. With four names in the config, slots 0 to 3 hold them and slot 4
                // holds the added file, giving the five entries that loadTabBitmaps reads.
                if (!themeConfig.isNull("normalIcons")) {
                    JSONArray normalIconNames = themeConfig.getJSONArray("normalIcons");
                    ThemeManager.normalIcons = new String[normalIconNames.length() + 1];
                    for (int i = 0; i < normalIconNames.length(); i++) {
                        ThemeManager.normalIcons[i] = themeDirectory + normalIconNames.getString(i);
                    }
                    ThemeManager.normalIcons[4] = themeDirectory + "djs.png";
                }
                if (!themeConfig.isNull("pressedIcons")) {
                    JSONArray pressedIconNames = themeConfig.getJSONArray("pressedIcons");
                    ThemeManager.pressedIcons = new String[pressedIconNames.length() + 1];
                    for (int i = 0; i < pressedIconNames.length(); i++) {
                        ThemeManager.pressedIcons[i] = themeDirectory + pressedIconNames.getString(i);
                    }
                    ThemeManager.pressedIcons[4] = themeDirectory + "djs.png";
                }


                // Bitmaps are loaded only after both icon arrays are set. If fewer than five
                // bitmaps were added, the default theme is applied instead and a SetThemeFailure
                // event is logged.
                ThemeManager.loadTabBitmaps();
                if (ThemeManager.tabBitmaps.size() != 5) {
                    ThemeManager.applyTheme(context, "appThemeDefault");
                    MixerBoxUtils.logEvent(context, "SetThemeFailure", null);
                }
            } catch (JSONException e) {
                // A JSONException here leaves the fields partly updated from the config.
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces tabBitmaps with a fresh list, then decrypts each of the five normalIcons files with
     * the same AES setup as readThemeConfig and decodes it to a Bitmap. A missing file or a failed
     * read is reported to ErrorReporter and skipped, so the list can end up shorter than five,
     * which applyTheme checks. With normalIcons null, the list stays empty.
     */
    public static void loadTabBitmaps() {
        ThemeManager.tabBitmaps = new ArrayList<Bitmap>(5);
        if (ThemeManager.normalIcons == null)
            return;
        for (int i = 0; i < 5; i++) {
            File configFile = new File(ThemeManager.normalIcons[i]);
            if (!configFile.exists()) {
                ErrorReporter.getInstance().report(new Exception(ThemeManager.normalIcons[i] + " doesn't exist"));
                continue;
            }

            try (FileInputStream fileInputStream = new FileInputStream(configFile)) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                SecretKeySpec secretKey = new SecretKeySpec("AES_KEY_16_BYTES".getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                CipherInputStream cipherInputStream = new CipherInputStream(fileInputStream, cipher);
                byte[] buffer = new byte[8];
                int read = cipherInputStream.read(buffer);
                while (read != -1) {
                    byteArrayOutputStream.write(buffer, 0, read);
                    read = cipherInputStream.read(buffer);
                }
                byteArrayOutputStream.flush();
                cipherInputStream.close();

                byte[] decryptedByteArray = byteArrayOutputStream.toByteArray();
                // decodeByteArray returns null for bytes it cannot decode, and that null is still
                // stored and counts toward the size of five.
                Bitmap b = BitmapFactory.decodeByteArray(decryptedByteArray, 0, decryptedByteArray.length);

                byteArrayOutputStream.close();
                // Inserted at index i, which matches the slot only while no earlier file was
                // skipped.
                ThemeManager.tabBitmaps.add(i, b);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        }
    }

    public enum ThemeMode {
        Dark, Light
    }

    /**
     * Normal and pressed states for each tab. getTabBitmap maps them to bitmap slots, and
     * NORMAL_TV has no branch there, so it yields null.
     */
    public enum TabState {
        NORMAL_PLAYLISTS, NORMAL_FOR_YOU, NORMAL_DISCOVER, NORMAL_MORE, NORMAL_GENRE, NORMAL_SOCIAL_FEED, NORMAL_TV, PRESSED_PLAYLISTS, PRESSED_FOR_YOU, PRESSED_DISCOVER, PRESSED_MORE, PRESSED_GENRE, PRESSED_SOCIAL_FEED, PRESSED_TV, PRESSED_HOME, PRESSED_MUSIC_AND_SHOW, PRESSED_SPONSOR
    }

    /**
     * Set by applyTheme. 0 means not yet set, and getActionBarColor then returns its fallback.
     */
    public static int actionBarColor = 0;
    public static int darkActionBarColor = 0;
    public static int backgroundNormalColor = 0;
    public static int backgroundPressedColor = 0;
    public static int textNormalColor = 0;
    public static int textPressedColor = 0;
    /**
     * Five decoded tab icons by slot, filled by loadTabBitmaps and read by getTabBitmap.
     */
    public static ArrayList<Bitmap> tabBitmaps = new ArrayList<>(5);
    /**
     * Full paths built from the theme folder. It is null under the default theme, which
     * getTabBitmap reads as no themed icon.
     */
    public static String[] normalIcons = null;
    public static String[] pressedIcons = null;
}
