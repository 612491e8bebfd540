package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.Arrays;

import app.draritra.vlive.utils.ViewUtils;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import android.content.Context;
import android.content.Intent;
import java.util.Iterator;
import java.util.ArrayList;
import java.util.HashMap;
import android.view.ViewGroup;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.os.Build;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import lanmevia.mb32.MainPage;
import android.app.AlertDialog;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import android.view.inputmethod.EditorInfo;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Request;
import okhttp3.Response;
import android.content.ContentValues;
import android.content.DialogInterface;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import org.json.JSONArray;

/**
 * Builds the app's dialogs and runs the Facebook login they offer.
 */
public class DialogUtils {

    /**
     * A bottom sheet with a title, an optional note, a text field and two buttons. The positive
     * button hands the text to the listener; the dialog is returned unshown.
     */
    public static Dialog showInputDialog(Activity activity, String title, String note, String positive, String negative,
                                         NameInputListener listener, ConfirmCallback negativeCallback, String text, String hint,
                                         int imeOptions) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View root = activity.getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_input, null, false);
        ((TextView) root.findViewById(R.id.tv_dialog_bottom_sheet_title)).setText(title);
        TextView noteView = root.findViewById(R.id.tv_dialog_bottom_sheet_content);
        if (TextUtils.isEmpty(note)) {
            noteView.setVisibility(View.GONE);
        } else {
            noteView.setText(note);
        }
        EditText input = root.findViewById(R.id.et_dialog_bottom_sheet_edittext);
        input.setText(text);
        input.setHint(hint);
        input.setImeOptions(imeOptions);
        TextView yes = root.findViewById(R.id.btn_dialog_yes);
        yes.setText(positive);
        yes.setOnClickListener(new DialogClickListener(dialog, null, null, listener, input));
        TextView no = root.findViewById(R.id.btn_dialog_no);
        no.setText(negative);
        no.setOnClickListener(new DialogClickListener(dialog, null, negativeCallback, null, null));
        dialog.setContentView(root);
        return dialog;
    }

    /**
     * Starts the Facebook login. Its token logs the user in to the app backend; the activity then
     * moves on to the main page with its extras, or tells the user the login failed.
     */
    public static void loginWithFacebook(Activity activity, CallbackManager callbackManager, String from) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                Preferences.putString(activity, "facebooktoken", token.getToken());
                logFacebookLogin(activity, from, "success");
                Bundle extras = activity.getIntent().getExtras() != null ? activity.getIntent().getExtras() : new Bundle();
                ApiRequests.authLogin(activity,
                        () -> MixerBoxUtils.openMainActivity(activity, extras.getBoolean("isLogIn"), extras),
                        () -> ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT),
                        "facebook", from);
            }

            @Override
            public void onCancel() {
                logFacebookLogin(activity, from, "cancel");
            }

            @Override
            public void onError(FacebookException error) {
                logFacebookLogin(activity, from, "error");
                ViewUtils.showToast(activity, activity.getString(R.string.try_again_later), Toast.LENGTH_SHORT);
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email"));
    }

    /**
     * Logs the user in to the app backend again after a 401: with the current Facebook token when
     * there is one, else through a new Facebook login.
     */
    public static void refreshFacebookLogin(Activity activity, CallbackManager callbackManager) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            loginWithFacebook(activity, callbackManager, "refresh");
            return;
        }
        Preferences.putString(activity, "facebooktoken", token.getToken());
        ApiRequests.authLogin(activity, () -> logFacebookLogin(activity, "refresh", "success"),
                () -> logFacebookLogin(activity, "refresh", "error"), "facebook", "refresh");
    }

    public static void logFacebookLogin(Activity activity, String from, String result) {
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("result", result);
            MixerBoxUtils.logEvent(activity, "FacebookLogin", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the server's remote settings ("getSysInfo"); SettingsResponseHandler stores them and
     * ends with showUpdateDialog, which runs next.
     */
    public static void fetchSysInfo(Context context, Runnable next) {
        ApiClient.get(ApiClient.getApiUrl(context, "getSysInfo"), new SettingsResponseHandler(context, context, next));
    }

    /**
     * Tells the running app that the remote settings changed: broadcasts "updateSysInfo", with
     * the forced or optional update version when this build is older than it (the main page's
     * SystemInfoReceiver shows the update dialog), then runs completion.
     */
    public static void showUpdateDialog(Context context, boolean showUninstallSurvey, int forceVersion, int lastVersion, Runnable completion) {
        int versionCode = CommonLib.getVersionCode(context, Integer.MAX_VALUE);
        Intent intent = new Intent("updateSysInfo");
        intent.setPackage(context.getPackageName());
        if (forceVersion != -1 && versionCode < forceVersion) {
            intent.putExtra("forceUpdateVersion", forceVersion);
        }
        if (lastVersion != -1 && versionCode < lastVersion) {
            intent.putExtra("optionalUpdateVersion", lastVersion);
        }
        intent.putExtra("showUninstallSurvey", showUninstallSurvey);
        context.sendBroadcast(intent);
        if (completion != null) {
            completion.run();
        }
    }

    /**
     * Stores one podcast end-play ad setting (its ids) when its settingLastUpdateTime is newer than
     * the one stored for that key, like the "yt" setting.
     */
    public static void saveAdSettings(Context context, String key, JSONObject adConfig) {
        long lastUpdateTime = adConfig.optLong("settingLastUpdateTime");
        if (Preferences.getLong(context, "closepodcastiaasettingrefreshtime_" + key, -1L) < lastUpdateTime) {
            Preferences.putLong(context, "closepodcastiaasettingrefreshtime_" + key, lastUpdateTime);
            Preferences.putJsonArray(context, "closepodcastiaaids_" + key, adConfig.optJSONArray("ids"));
        }
    }

    /**
     * Applies the server's "config" object of the sysinfo: each plain value is stored as the
     * setting of the same (lower-case) name, overriding the app's default.
     */
    public static void applyConfig(Context context, JSONObject sysInfo) {
        JSONObject config = sysInfo.optJSONObject("config");
        if (config == null) return;
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = config.opt(key);
            String name = key.toLowerCase(java.util.Locale.ROOT);
            if (value instanceof Boolean) {
                Preferences.putBoolean(context, name, (Boolean) value);
            } else if (value instanceof Integer) {
                Preferences.putInt(context, name, (Integer) value);
            } else if (value instanceof Long) {
                Preferences.putLong(context, name, (Long) value);
            } else if (value instanceof String) {
                Preferences.putString(context, name, (String) value);
            }
        }
    }

    /**
     * Stores the self-promotion list of the settings page (sysinfo "settingPageSelfPromotion"),
     * read by SettingsFragment; none clears it.
     */
    public static void applyPromotion(Context context, JSONObject sysInfo) {
        Object promotion = sysInfo.opt("settingPageSelfPromotion");
        Preferences.putString(context, "settingpageselfpromotion", promotion == null ? "" : promotion.toString());
    }

    /**
     * A list of menu rows (made with MixerBoxUtils.addMenuItem): a tap closes it and hands the
     * row's id to listener. overWindow is for a menu opened from a service, over other apps.
     */
    public static Dialog createMenuDialog(Context context, ArrayList<HashMap<String, Object>> menu, IntCallback listener,
                                          boolean overWindow) {
        Dialog dialog = new Dialog(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dpToPixel(context, 16);
        for (HashMap<String, Object> item : menu) {
            TextView row = new TextView(context);
            row.setText((String) item.get("title"));
            row.setCompoundDrawablesWithIntrinsicBounds((Integer) item.get("icon"), 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(padding, padding, padding, padding);
            final int id = (Integer) item.get("id");
            row.setOnClickListener(v -> {
                dialog.dismiss();
                listener.onValue(id);
            });
            list.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(list);
        if (overWindow && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        return dialog;
    }

    /**
     * A dialog showing a web page (a podcast's sponsor page, say): url in a WebView, with title
     * above it when given, and a button labelled closeText below it when showClose is set.
     * javaScript turns on the page's JavaScript; cancelable lets back and outside touches close it.
     * Closing logs "closeWebDialog" with the podcast (mbId, podcastName) and where the user came
     * from. html, when given, is shown instead of loading url.
     */
    public static Dialog createWebDialog(Context context, String title, String url, String html, String closeText,
                                         boolean showClose, boolean javaScript, boolean cancelable,
                                         String mbId, String podcastName, String redirectFrom) {
        Dialog dialog = new Dialog(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        if (title != null && !title.isEmpty()) {
            dialog.setTitle(title);
        }
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(javaScript);
        webView.setWebViewClient(new WebViewClient());
        if (html != null) {
            webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(url);
        }
        layout.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        if (showClose) {
            Button close = new Button(context);
            close.setText(closeText);
            close.setOnClickListener(v -> dialog.dismiss());
            layout.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnDismissListener(d -> {
            JSONObject params = new JSONObject();
            try {
                params.put("mbId", mbId);
                params.put("podcastName", podcastName);
                params.put("redirectFrom", redirectFrom);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            MixerBoxUtils.logEvent(context, "closeWebDialog", params);
        });
        return dialog;
    }

    /** True while the Facebook SDK holds a valid login (access token). */
    public static boolean isFacebookLoggedIn() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    /**
     * Runs the action a row or button describes in JSON: a "url" (or "link") goes through the
     * app's link handler (UriHandler) and, when no page of the app takes it, to the browser; a
     * "vector" (type "vector" with an "id") opens that vector page. A "traceName" is logged with
     * its "traceArgs". meta and extraData describe where the click happened; view is the clicked
     * view. Actions only run on the main page.
     */
    public static void handleJsonAction(Context context, JSONObject action, JSONObject meta, JSONObject extraData, View view) {
        if (!(context instanceof MainPage) || action == null)
            return;
        MainPage page = (MainPage) context;
        String traceName = action.optString("traceName", "");
        if (!traceName.isEmpty())
            lanmevia.mb32.utils.MixerBoxUtils.logEvent(context, traceName, action.optJSONObject("traceArgs"));
        String url = action.optString("url", action.optString("link", ""));
        if (!url.isEmpty()) {
            if (!new UriHandler(page).handleUrl(url))
                page.openUrl(url);
        } else if (action.optString("type").equals("vector") && !action.optString("id").isEmpty()) {
            page.openVectorPage(action.optString("id"), "vector", 0, "").reload();
        }
    }

    /**
     * A yes/no dialog (returned unshown): the positive button runs onPositive, the negative one
     * onNegative; either may be null. An empty title shows none.
     */
    public static Dialog showConfirmDialog(Context context, String title, String message, String positive, String negative,
                                           final Runnable onPositive, final Runnable onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, (d, which) -> {
                    if (onPositive != null) onPositive.run();
                })
                .setNegativeButton(negative, (d, which) -> {
                    if (onNegative != null) onNegative.run();
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * A message dialog with one button (returned unshown); the button closes it and then runs
     * onClick when one is given. An empty title shows none.
     */
    public static Dialog createDialog(Context context, String title, String message, String button, final Runnable onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(button, (d, which) -> {
                    if (onClick != null) onClick.run();
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder.create();
    }

    /**
     * Asks for a new name of an own playlist and renames it: on the server when signed in (then
     * the library reloads), else in the local store.
     */
    public static void showRenamePlaylistDialog(Activity activity, PlaylistItem playlist) {
        if (activity == null || activity.isFinishing()) return;
        showInputDialog(activity, activity.getString(R.string.rename_playlist), null, activity.getString(R.string.dialog_yes),
                activity.getString(R.string.dialog_no), name -> {
                    if (TextUtils.isEmpty(name.trim())) return;
                    playlist.name = name.trim();
                    if (ApiRequests.isLoggedIn(activity)) {
                        String url = ApiClient.getApiUrl(activity, "mChangePlaylist") + "&action=rename&id=" + playlist.id
                                + "&name=" + android.net.Uri.encode(playlist.name);
                        ApiClient.get(url, new NetworkResponseCallback(activity, true, false) {
                            @Override
                            public void handleSuccess(String response, Response info, Request request) {
                                super.handleSuccess(response, info, request);
                                postToHandler(() -> AppUtils.postColorEvent(22, EventBus.getDefault()));
                            }
                        });
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("NAME", playlist.name);
                        PlaylistDatabase.getInstance(activity).database.update("tableMyPlaylist", values, "_id=?",
                                new String[]{playlist.id});
                        if (activity instanceof MainPage) ((MainPage) activity).refreshPlaylists();
                        AppUtils.postColorEvent(22, EventBus.getDefault());
                    }
                }, null, playlist.name, activity.getString(R.string.playlist_name_hint), EditorInfo.IME_ACTION_DONE).show();
    }

    /**
     * Asks, then removes song (at index in the list) from playlist, or the whole own playlist when
     * song is null: on the server when signed in, else in the local store. The library reloads.
     */
    public static void showDeleteDialog(Activity activity, PlaylistItem playlist, SongItem song, int index) {
        if (activity == null || activity.isFinishing()) return;
        String title = activity.getString(song == null ? R.string.dialog_title_remove_playlist : R.string.dialog_title_remove_song);
        String message = song == null ? String.format(activity.getString(R.string.dialog_tv_remove_playlist), playlist.name)
                : String.format(activity.getString(R.string.dialog_tv_remove_song), song.name);
        showConfirmDialog(activity, title, message, activity.getString(R.string.dialog_yes), activity.getString(R.string.dialog_no), () -> {
            Runnable done = () -> {
                if (activity instanceof MainPage) ((MainPage) activity).refreshPlaylists();
                AppUtils.postColorEvent(22, EventBus.getDefault());
            };
            if (song != null) {
                ArrayList<SongItem> songs = new ArrayList<>();
                songs.add(song);
                MixerBoxUtils.moveSongs(activity, playlist, songs, new Callback4() {
                    @Override
                    public void onComplete() {
                        done.run();
                    }
                });
            } else if (ApiRequests.isLoggedIn(activity)) {
                String url = ApiClient.getApiUrl(activity, "mChangePlaylist") + "&action=delete&id=" + playlist.id;
                ApiClient.get(url, new NetworkResponseCallback(activity, true, false) {
                    @Override
                    public void handleSuccess(String response, Response info, Request request) {
                        super.handleSuccess(response, info, request);
                        postToHandler(done);
                    }
                });
            } else {
                PlaylistDatabase db = PlaylistDatabase.getInstance(activity);
                db.database.delete("tableSong", "PID=?", new String[]{playlist.id});
                db.database.delete("tableMyPlaylist", "_id=?", new String[]{playlist.id});
                done.run();
            }
        }, null).show();
    }

    /**
     * Asks, then locks (makes private) a playlist.
     */
    public static void showLockPlaylistDialog(Activity activity, PlaylistItem playlist) {
        if (activity == null || activity.isFinishing()) return;
        showConfirmDialog(activity, activity.getString(R.string.dialog_title_lock_playlist),
                activity.getString(R.string.dialog_tv_lock_playlist), activity.getString(R.string.dialog_yes),
                activity.getString(R.string.dialog_no), new LockPlaylistListener(playlist, activity, null), null).show();
    }

    /**
     * Asks, then unlocks (makes public) a playlist.
     */
    public static void showUnlockPlaylistDialog(Activity activity, PlaylistItem playlist) {
        if (activity == null || activity.isFinishing()) return;
        showConfirmDialog(activity, activity.getString(R.string.dialog_title_unlock_playlist),
                activity.getString(R.string.dialog_tv_unlock_playlist), activity.getString(R.string.dialog_yes),
                activity.getString(R.string.dialog_no), new UnlockPlaylistListener(playlist, activity, null), null).show();
    }

    /**
     * A message dialog with up to three buttons (a null text leaves the button out); each runs
     * its Runnable, when given, and closes the dialog. onCancel runs when the dialog is cancelled
     * (back key, or a touch outside when cancelOnTouchOutside). iconRes, when not 0, is shown
     * beside the title. Opened from a service (no Activity), it is typed as an overlay window
     * (a panel of the app without the overlay permission); callers add the window token when needed.
     */
    public static Dialog createMessageDialog(Context context, String title, String message,
                                             String positiveText, String negativeText,
                                             Runnable onPositive, Runnable onNegative, Runnable onCancel,
                                             boolean cancelable, boolean cancelOnTouchOutside,
                                             String neutralText, int iconRes, boolean neutralRunsPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        if (iconRes != 0) builder.setIcon(iconRes);
        builder.setMessage(message);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (d, which) -> { if (onPositive != null) onPositive.run(); });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, which) -> { if (onNegative != null) onNegative.run(); });
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, (d, which) -> {
                if (neutralRunsPositive && onPositive != null) onPositive.run();
            });
        }
        builder.setCancelable(cancelable);
        if (onCancel != null) {
            builder.setOnCancelListener((DialogInterface d) -> onCancel.run());
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (!(context instanceof Activity) && dialog.getWindow() != null) {
            dialog.getWindow().setType(!lanmevia.mb32.MyApplication.isRegistered ? WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                    : Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
        }
        return dialog;
    }

    /**
     * A message dialog with two buttons (returned unshown): each closes it and then runs its
     * Runnable when given; onCancel runs when it is cancelled (back, or an outside touch when
     * canceledOnTouchOutside). content, when given, shows under the message; iconRes (0: none)
     * beside the title; overWindow lets a service show it over other apps.
     */
    public static Dialog createDialog(Context context, String title, String message, String positive, String negative,
                                      final Runnable onPositive, final Runnable onNegative, final Runnable onCancel,
                                      boolean cancelable, boolean canceledOnTouchOutside, View content, int iconRes,
                                      boolean overWindow) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positive, (d, which) -> {
                    if (onPositive != null) onPositive.run();
                })
                .setNegativeButton(negative, (d, which) -> {
                    if (onNegative != null) onNegative.run();
                })
                .setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (iconRes != 0) {
            builder.setIcon(iconRes);
        }
        if (content != null) {
            builder.setView(content);
        }
        if (onCancel != null) {
            builder.setOnCancelListener(d -> onCancel.run());
        }
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        if (overWindow && dialog.getWindow() != null) {
            dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        }
        return dialog;
    }

    /**
     * The sleep timer choices (15 to 120 minutes); the chosen time schedules the music service's
     * sleep alarm, which closes the player when it fires. Needs the main page bound to the
     * service; otherwise nothing is shown.
     */
    public static void showSleepTimerDialog(Activity activity) {
        if (!(activity instanceof MainPage) || ((MainPage) activity).playerBinder == null) return;
        final MixerBoxMusicPlayerService service = ((MainPage) activity).playerBinder.service;
        final int[] minutes = {15, 30, 45, 60, 90, 120};
        ArrayList<HashMap<String, Object>> menu = new ArrayList<>();
        for (int i = 0; i < minutes.length; i++) {
            MixerBoxUtils.addMenuItem(menu, activity.getString(R.string.sleep_timer_minutes, minutes[i]), 0, i);
        }
        createMenuDialog(activity, menu, value -> MixerBoxMusicPlayerService.scheduleSleep(service, minutes[value]), false).show();
    }

    /**
     * A dialog showing the picture at imageUrl (with title and message when given) and up to two
     * buttons; each runs its Runnable, when given, and closes the dialog (closeOnClick also lets a
     * tap on the picture run onPositive and close it).
     */
    public static Dialog createImageDialog(Context context, String title, String imageUrl, String message,
                                           String positiveText, String negativeText,
                                           boolean cancelable, boolean cancelOnTouchOutside, boolean closeOnClick,
                                           Runnable onPositive, Runnable onNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null && !title.isEmpty()) builder.setTitle(title);
        if (message != null && !message.isEmpty()) builder.setMessage(message);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        Glide.with(context.getApplicationContext()).load(imageUrl).into(image);
        builder.setView(image);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (d, which) -> { if (onPositive != null) onPositive.run(); });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, which) -> { if (onNegative != null) onNegative.run(); });
        }
        builder.setCancelable(cancelable);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (closeOnClick) {
            image.setOnClickListener(v -> {
                if (onPositive != null) onPositive.run();
                dialog.dismiss();
            });
        }
        return dialog;
    }

    /**
     * A dialog the server describes: "title", "message" and up to two "buttons" ({"text", and an
     * "action" run through handleJsonAction}); a button without an action only closes the dialog.
     * Null when the description has neither title nor message.
     */
    public static Dialog createDialog(MainPage page, JSONObject json) {
        if (json == null || (json.optString("title").isEmpty() && json.optString("message").isEmpty()))
            return null;
        AlertDialog.Builder builder = new AlertDialog.Builder(page)
                .setTitle(json.optString("title"))
                .setMessage(json.optString("message"));
        JSONArray buttons = json.optJSONArray("buttons");
        for (int i = 0; buttons != null && i < buttons.length() && i < 2; i++) {
            JSONObject button = buttons.optJSONObject(i);
            if (button == null)
                continue;
            JSONObject action = button.optJSONObject("action");
            android.content.DialogInterface.OnClickListener listener = (dialog, which) -> {
                dialog.dismiss();
                if (action != null)
                    handleJsonAction(page, action, json, null, null);
            };
            if (i == 0)
                builder.setPositiveButton(button.optString("text"), listener);
            else
                builder.setNegativeButton(button.optString("text"), listener);
        }
        return builder.create();
    }

    /**
     * The sort order the user chose for a kind of list (manual until one is chosen).
     */
    public static SortOrder getSortOrder(Context context, ContentType2 contentType) {
        int order = Preferences.getInt(context, "sortorder_" + contentType.name(), SortOrder.MANUALLY.ordinal());
        return SortOrder.values()[order];
    }

    public static void setSortOrder(Context context, ContentType2 contentType, SortOrder order) {
        Preferences.putInt(context, "sortorder_" + contentType.name(), order.ordinal());
    }

    /**
     * The label of a sort order; showSizeSort says the list also offers the size orders.
     */
    public static String getSortOrderTitle(Context context, SortOrder order, boolean showSizeSort) {
        switch (order) {
            case NAME_ASCENDING: return context.getString(R.string.sort_name_ascending);
            case NAME_DESCENDING: return context.getString(R.string.sort_name_descending);
            case SIZE_ASCENDING: return context.getString(R.string.sort_size_ascending);
            case SIZE_DESCENDING: return context.getString(R.string.sort_size_descending);
            default: return context.getString(R.string.sort_manually);
        }
    }

    /**
     * The icon of a sort order.
     */
    public static int getSortOrderIcon(SortOrder order) {
        switch (order) {
            case NAME_ASCENDING: return R.drawable.ic_sort_name_ascending;
            case NAME_DESCENDING: return R.drawable.ic_sort_name_descending;
            case SIZE_ASCENDING: return R.drawable.ic_sort_size_ascending;
            case SIZE_DESCENDING: return R.drawable.ic_sort_size_descending;
            default: return R.drawable.ic_sort_manually;
        }
    }
}
