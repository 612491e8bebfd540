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
import lanmevia.mb32.player.WindowMusicService;
import android.widget.ImageView;
import com.bumptech.glide.Glide;
import org.json.JSONArray;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import java.net.URLEncoder;
import java.io.IOException;
import okhttp3.Call;
import okhttp3.Callback;
import android.provider.Settings;
import android.net.Uri;

/**
 * Builds the app's dialogs and runs the Facebook login they offer.
 */
public class DialogUtils {

    /**
     * A bottom sheet with a title, an optional note, a text field and two buttons. The positive
     * button hands the text to the listener; the dialog is returned unshown.
     */
    public static Dialog showInputDialog(Context activity, String title, String note, String positive, String negative,
                                         NameInputListener listener, ConfirmCallback negativeCallback, String text, String hint,
                                         int imeOptions) {
        BottomSheetDialog dialog = new BottomSheetDialog(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.dialog_bottom_sheet_input, null, false);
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
     * there is one (ReLoginFbAfter401Listener takes the answer), else through a new Facebook login.
     */
    public static void refreshFacebookLogin(Activity activity, CallbackManager callbackManager) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || token.isExpired()) {
            loginWithFacebook(activity, callbackManager, "refresh");
            return;
        }
        Preferences.putString(activity, "facebooktoken", token.getToken());
        ApiClient.get(ApiClient.getApiUrl(activity, "authLogin") + "&type=facebook&token=" + Uri.encode(token.getToken()) + "&from=refresh",
                new ReLoginFbAfter401Listener(activity, true, true, activity));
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
     * view. Actions only run on the main page, but for the rows of the window player's explore
     * page, which the player takes: a "dj", a "playlist" or, any other, a song.
     */
    public static void handleJsonAction(Context context, JSONObject action, JSONObject meta, JSONObject extraData, View view) {
        if (context instanceof WindowMusicService && action != null) {
            WindowMusicService service = (WindowMusicService) context;
            if (action.optString("type").equals("dj")) {
                service.onExploreDjClicked(action);
            } else if (action.optString("type").equals("playlist")) {
                service.onExplorePlaylistClicked(action);
            } else {
                service.onExploreMusicClicked(action);
            }
            return;
        }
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
        } else if (action.optString("type").equals("playlist") && !action.optString("ref").isEmpty()) {
            // A playlist row: its song page, with the row's playlist.
            String id = action.optString("ref");
            lanmevia.mb32.fragments.SongFragment fragment = page.createSongFragment(id, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
            fragment.playlist = new lanmevia.mb32.classes.PlaylistItem(action);
            lanmevia.mb32.utils.MixerBoxUtils.showFragment(page, id, false, fragment, 0);
            fragment.loadAndPlay(id, -1, -1, false);
        } else if (action.optString("type").equals("music")) {
            // A song card: the song plays alone.
            ArrayList<lanmevia.mb32.classes.SongItem> songs = new ArrayList<>();
            songs.add(new lanmevia.mb32.classes.SongItem(action));
            page.playSongs(null, 0, songs, true, ListeningTracker.WindowPlayType.WINDOW_PLAY_TYPE_SINGLE_MUSIC);
        } else if (action.optString("type").equals("genre") && !action.optString("ref").isEmpty()) {
            page.openVectorPage(action.optString("ref"), "genre", 0, action.optString("title")).reload();
        } else if (action.optString("type").equals("dj") && !action.optString("ref", action.optString("id")).isEmpty()) {
            // An account row (by "ref" or, as ArtistInfo reads it, "id"): an artist's page, or a user's profile page.
            String id = action.optString("ref", action.optString("id"));
            if (action.optBoolean("isArtist", true))
                page.openVectorPage(id, "dj", 0, action.optString("title")).reload();
            else
                page.openUserProfile(id);
        } else if (action.optString("type").equals("djFollowInfo") || action.optString("type").equals("followInfo")) {
            // A followers count: the accounts that follow that user or artist.
            page.openVectorPage(action.optString("ref"), "followInfo", 0, "").setFollowerName(action.optString("name"));
        } else if (action.optString("type").equals("podcast") && !action.optString("mbId").isEmpty()) {
            page.openPodcastPage(action.optString("mbId"), PodcastPageFragment.SourceType.MB_ID, -1, false, action.optString("from"));
        } else if (action.optJSONObject("apiInfo") != null && action.optJSONObject("apiInfo").optString("funcName").equals("getMyFollowing")) {
            // Whom the user follows (My Music's following count), as a list page of the server's rows.
            PodcastFeedFragment list = page.openPodcastFeed(false);
            JSONObject arguments = action.optJSONObject("apiInfo").optJSONObject("arguments");
            ApiClient.get(ApiClient.getApiUrl(page, "getMyFollowing") + "&part=" + (arguments == null ? "" : arguments.optString("part")),
                    new NetworkResponseCallback(page) {
                        @Override
                        public void handleSuccess(String body, okhttp3.Response response, okhttp3.Request request) {
                            super.handleSuccess(body, response, request);
                            ArrayList<ContainerItem> rows = new ArrayList<>();
                            try {
                                org.json.JSONArray items = new JSONObject(body).getJSONObject("getMyFollowing").getJSONArray("items");
                                for (int i = 0; i < items.length(); i++)
                                    rows.add(new ArtistFollowHelper(page, items.getJSONObject(i)));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            postToHandler(() -> list.setItems(rows));
                        }
                    });
        } else if (action.optString("action").equals("local_api") && action.optJSONObject("apiInfo") != null) {
            String funcName = action.optJSONObject("apiInfo").optString("funcName");
            if (funcName.equals("setSubscribedPodcast")) {
                // The followed podcasts, as a list page.
                ArrayList<ContainerItem> shows = new ArrayList<>();
                org.json.JSONArray followed = page.subscriptionManager.getFollowedPodcasts();
                for (int i = 0; i < followed.length(); i++)
                    shows.add(new SubscribedPodcastItem(page, followed.optJSONObject(i)));
                page.openPodcastFeed(false).setItems(shows);
            } else if (funcName.equals("setSavedEpisodes")) {
                // All the saved episodes (the podcast tab shows three).
                page.openPodcastFeed(false).setItems(new ArrayList<>(page.items));
            } else if (funcName.equals("setLikedArtist")) {
                // A user page's favourite artists, the whole list.
                FavoriteArtistsFragment artists = new FavoriteArtistsFragment();
                artists.artistsJson = action.optJSONObject("apiInfo").optJSONObject("arguments").optJSONArray("likedArtist");
                page.showFragment(artists, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
            } else if (funcName.equals("setLikedMusic")) {
                // A user page's liked songs, as their playlist.
                page.openPlaylist(action.optJSONObject("apiInfo").optJSONObject("arguments").optString("likedMusicListId"), false, null,
                        ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
            } else if (funcName.equals("requestExternalStoragePermission")) {
                // The search's My MP3 section: once granted, the page reads the device's songs.
                PermissionHelper.requestStoragePermission(page);
            } else if (funcName.equals("setEpisodeHistory")) {
                // The played episodes, newest first, as a list page.
                page.openPodcastFeed(false).setItems(page.episodeItems(page.dbHelper.getEpisodeHistory(), false));
            } else if (funcName.equals("setMp3Music")) {
                // The device's songs, searched for the search's query.
                page.openMp3Page(OfflineMusicFragment.PageType.MP3_PAGE_SONGS, action.optJSONObject("apiInfo").optJSONObject("arguments").optString("query"));
            } else if (funcName.equals("setPodcastFeedPage")) {
                // A podcast page's show feed: its channel's page.
                JSONObject feed = action.optJSONObject("apiInfo");
                page.openPodcastChannel(feed.optString("mbId"), feed.optString("channelId"), feed.optBoolean("isMeTopFans"));
            }
        } else if (action.optJSONObject("apiInfo") != null && action.optJSONObject("apiInfo").optString("funcName").equals("getItunesPopularPodcasts")) {
            // The popular podcasts, a page at a time: loadMore goes on from the list's trailing "more shows" row.
            PodcastFeedFragment list = page.openPodcastFeed(false);
            list.showNowPlaying = true;
            list.countryCode = CommonLib.getCountryCode(page);
            list.items.add(new MoreEpisodesItem(page, new JSONObject(), false));
            list.loadMore();
        } else if (action.optString("type").equals("searchmusic")) {
            // A song of the search results: the results' songs (page.songs, by "order") play from it.
            page.playSongs(null, action.optInt("order"), new ArrayList<>(page.songs), true,
                    ListeningTracker.ListeningEntry.LISTENING_ENTRY_SEARCH_MUSIC);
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
                        ApiClient.get(url, new ChangePlaylistCallback((MainPage) activity, activity) {
                            @Override
                            public void handleSuccess(String response, Response info, Request request) {
                                super.handleSuccess(response, info, request);
                                postToHandler(() -> {
                                    // the page's own copy of the playlist, which its rows show
                                    page.getPlaylist(playlist.id).name = playlist.name;
                                    AppUtils.postColorEvent(22, EventBus.getDefault());
                                });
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
                        // the open page of the playlist lists its songs again
                        if (activity instanceof MainPage && ((MainPage) activity).getCurrentFragment() instanceof lanmevia.mb32.fragments.SongFragment)
                            ((lanmevia.mb32.fragments.SongFragment) ((MainPage) activity).getCurrentFragment()).reloadPlaylist();
                    }
                });
            } else if (ApiRequests.isLoggedIn(activity)) {
                String url = ApiClient.getApiUrl(activity, "mChangePlaylist") + "&action=delete&id=" + playlist.id;
                ApiClient.get(url, new ChangePlaylistCallback((MainPage) activity, activity) {
                    @Override
                    public void handleSuccess(String response, Response info, Request request) {
                        // the page keeps it no more (MainPage.refreshPlaylists)
                        postToHandler(() -> page.playlistData.playlistIds.remove(playlist.id));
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
        // at its own size: the dialog's custom view has no height until a picture is in it
        Glide.with(context.getApplicationContext()).load(imageUrl).override(com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(image);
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

    /**
     * A dialog with a text field (returned unshown): positive passes the entered text to listener,
     * negative runs onNegative (when given). text pre-fills the field, hint shows while it is empty;
     * inputKind is the caller's code for the input, kept as the field's tag.
     */
    public static Dialog createInputDialog(Context context, String title, String message, String positive, String negative,
                                           final NameInputListener listener, final Runnable onNegative, String text,
                                           String hint, int inputKind) {
        final EditText input = new EditText(context);
        input.setSingleLine(true);
        input.setTag(inputKind);
        if (text != null) {
            input.setText(text);
            input.setSelection(text.length());
        }
        input.setHint(hint);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(input)
                .setPositiveButton(positive, (d, which) -> {
                    if (listener != null) listener.onInput(input.getText().toString());
                })
                .setNegativeButton(negative, (d, which) -> {
                    if (onNegative != null) onNegative.run();
                });
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
        return builder.create();
    }

    /**
     * Asks for storage access before themes are downloaded (returned unshown): OK requests the
     * permission, keeping button as PermissionHelper.pendingView so the grant can go on with the
     * download; cancel runs onCancel when given. themes are the theme configs waiting for it.
     */
    public static Dialog createPermissionDialog(final Context context, final ArrayList<JSONObject> themes, final View button,
                                                final Runnable onCancel) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.no_read_external_permission_title)
                .setMessage(R.string.theme_storage_permission_hint)
                .setPositiveButton(R.string.dialog_ok, (d, which) -> {
                    PermissionHelper.pendingView = button;
                    if (button != null) button.setTag(themes);
                    PermissionHelper.requestStoragePermission((Activity) context);
                })
                .setNegativeButton(R.string.dialog_cancel, (d, which) -> {
                    if (onCancel != null) onCancel.run();
                })
                .create();
    }

    /**
     * The content of the app's general message dialog (layout dialog_general): title, message, a
     * positive and a negative button (each hidden when its text is null), a check box row shown
     * when checkBoxText is not null (requireCheck: positive works only once it is ticked), an icon
     * when iconRes is not 0. The buttons and check box are kept as tags for setupDialogButtons.
     */
    public static View createDialogView(Context context, String title, String message, String positive, String negative,
                                        String checkBoxText, boolean requireCheck, boolean htmlMessage, int iconRes) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_general, null);
        rootView.findViewById(R.id.ll_dialog_bottom).setBackgroundColor(ThemeManager.getActionBarColor(context));
        TextView titleView = rootView.findViewById(R.id.tv_dialog_bottom_sheet_title);
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
            rootView.findViewById(R.id.divider).setVisibility(View.GONE);
        } else {
            titleView.setText(title);
        }
        TextView messageView = rootView.findViewById(R.id.tv_dialog_bottom_sheet_content);
        messageView.setText(htmlMessage ? Html.fromHtml(message) : message);
        ImageView iconView = rootView.findViewById(R.id.iv_dialog_bottom_sheet_content);
        if (iconRes != 0) iconView.setImageResource(iconRes);
        else iconView.setVisibility(View.GONE);
        TextView yesButton = rootView.findViewById(R.id.btn_dialog_yes);
        TextView noButton = rootView.findViewById(R.id.btn_dialog_no);
        CheckBox checkBox = rootView.findViewById(R.id.cb_dialog_bottom_sheet);
        TextView checkBoxLabel = rootView.findViewById(R.id.tv_checkbox_dialog_bottom_sheet);
        rootView.setTag(R.id.dialog_positive_btn_id, yesButton);
        rootView.setTag(R.id.dialog_negative_btn_id, noButton);
        rootView.setTag(R.id.dialog_check_box_id, checkBox);
        rootView.setTag(R.id.dialog_check_box_text_id, checkBoxLabel);
        if (positive == null) yesButton.setVisibility(View.GONE);
        else yesButton.setText(positive);
        if (negative == null) noButton.setVisibility(View.GONE);
        else noButton.setText(negative);
        if (checkBoxText != null) {
            rootView.findViewById(R.id.ll_checkbox_dialog_bottom_sheet).setVisibility(View.VISIBLE);
            checkBoxLabel.setText(checkBoxText);
            checkBoxLabel.setOnClickListener(v -> checkBox.toggle());
            if (requireCheck) {
                yesButton.setEnabled(false);
                yesButton.setAlpha(0.5f);
                checkBox.setOnCheckedChangeListener((button, checked) -> {
                    yesButton.setEnabled(checked);
                    yesButton.setAlpha(checked ? 1f : 0.5f);
                });
            }
        }
        return rootView;
    }

    /**
     * Wires a createDialogView content to its dialog: the positive button closes it and runs
     * onPositive, the negative button or a cancel closes it and runs onNegative (both may be null);
     * onClose (may be null) is told on closing whether the check box was left unchecked.
     */
    public static void setupDialogButtons(Dialog dialog, View rootView, Runnable onPositive, Runnable onNegative, ConfirmCallback onClose) {
        View yesButton = (View) rootView.getTag(R.id.dialog_positive_btn_id);
        View noButton = (View) rootView.getTag(R.id.dialog_negative_btn_id);
        CheckBox checkBox = (CheckBox) rootView.getTag(R.id.dialog_check_box_id);
        yesButton.setOnClickListener(v -> {
            dialog.dismiss();
            if (onPositive != null) onPositive.run();
        });
        noButton.setOnClickListener(v -> dialog.cancel());
        dialog.setOnCancelListener(d -> {
            if (onNegative != null) onNegative.run();
        });
        if (onClose != null) {
            dialog.setOnDismissListener(d -> onClose.onConfirm(checkBox == null || !checkBox.isChecked()));
        }
    }

    /**
     * The leaderboard's "how it works" dialog (unshown).
     */
    public static Dialog createGuideDialog(Context context) {
        return new AlertDialog.Builder(context)
                .setTitle(R.string.leaderboard_guide_title)
                .setMessage(R.string.leaderboard_guide_message)
                .setPositiveButton(R.string.got_it, null)
                .create();
    }

    /**
     * Asks for a new playlist's name (starting from text) and creates it with songs (null: empty)
     * through CreatePlaylistAction: in the device's media store when useMediaStore, else on the
     * server or locally. callback (may be null) runs once it exists; onCancel (may be null) is
     * told when the dialog is left. A context that is no activity (the floating player's
     * service) gets the dialog as a window over the player, as its playlist sheet is.
     */
    public static void showNewPlaylistDialog(Context context, String text, ArrayList<SongItem> songs, Callback4 callback,
                                             boolean useMediaStore, ConfirmCallback onCancel) {
        Dialog dialog = showInputDialog(context, context.getString(R.string.create_playlist), null,
                context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel),
                new CreatePlaylistAction(context, useMediaStore, songs, callback), onCancel, text,
                context.getString(R.string.playlist_name_hint), EditorInfo.IME_ACTION_DONE);
        if (!(context instanceof Activity)) {
            dialog.getWindow().setType(ImageLoader.getPlayerWindowType());
            if (!lanmevia.mb32.MyApplication.isRegistered) {
                WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                windowParams.token = lanmevia.mb32.MyApplication.binderToken;
                dialog.getWindow().setAttributes(windowParams);
            }
            dialog.show();
        } else if (!((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Opens the system's cast settings, where the phone is connected to a TV.
     */
    public static void openTvSetup(Context context) {
        try {
            context.startActivity(new Intent("android.settings.CAST_SETTINGS"));
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * The play-on-TV hint closed: askAgain (its "don't ask again" box left unchecked) decides
     * whether the hint shows next time ("shouldshowplaytvhint").
     */
    public static void handleTvHintResult(Context context, boolean askAgain) {
        Preferences.putBoolean(context, "shouldshowplaytvhint", askAgain);
    }

    /**
     * The age-and-policy warning before a sign-in (returned unshown): the message, then a checkbox
     * for each of checkText and confirmText; the positive button (continue) works only once both are
     * ticked and then runs onPositive, the negative one runs onNegative. content, when given, shows
     * under them; iconRes (0: none) beside the title; overWindow lets a service show it.
     */
    public static Dialog showAgeWarningDialog(Context context, String title, String message, String positive, String negative,
                                              final Runnable onPositive, final Runnable onNegative,
                                              String checkText, String confirmText,
                                              boolean cancelable, boolean canceledOnTouchOutside, boolean overWindow,
                                              View content, int iconRes) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = ViewUtils.dpToPixel(context, 16);
        layout.setPadding(padding, 0, padding, 0);
        final CheckBox ageCheck = new CheckBox(context);
        ageCheck.setText(checkText);
        layout.addView(ageCheck);
        final CheckBox policyCheck = new CheckBox(context);
        policyCheck.setText(confirmText);
        layout.addView(policyCheck);
        if (content != null) {
            layout.addView(content);
        }
        final AlertDialog dialog = (AlertDialog) createDialog(context, title, message, positive, negative,
                null, onNegative, null, cancelable, canceledOnTouchOutside, layout, iconRes, overWindow);
        dialog.setOnShowListener(d -> {
            Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setEnabled(false);
            ageCheck.setOnCheckedChangeListener((v, checked) -> button.setEnabled(checked && policyCheck.isChecked()));
            policyCheck.setOnCheckedChangeListener((v, checked) -> button.setEnabled(checked && ageCheck.isChecked()));
            button.setOnClickListener(v -> {
                dialog.dismiss();
                if (onPositive != null) onPositive.run();
            });
        });
        return dialog;
    }

    /**
     * A coin dialog (returned unshown): title, message and two buttons; the positive one runs
     * onPositive, the negative one onNegative (either may be null); iconRes (0: none) beside the title.
     */
    public static Dialog showCoinDialog(Context context, String title, String message, String positive, String negative,
                                        Runnable onPositive, Runnable onNegative, int iconRes) {
        return createDialog(context, title, message, positive, negative, onPositive, onNegative, null,
                true, true, null, iconRes, false);
    }

    /**
     * The yes button of the referral-code dialog: sends the typed code to the server (action
     * redeemReferralCode&code=..), tells the user the outcome and closes the dialog. An empty code
     * only asks for one.
     */
    public static void handleReferralYes(Context context, EditText editText, AlertDialog dialog, View view) {
        String code = editText.getText().toString().trim();
        if (code.isEmpty()) {
            ViewUtils.showToast(context, context.getString(R.string.referral_code_empty), Toast.LENGTH_SHORT);
            return;
        }
        String url;
        try {
            url = ApiClient.getApiUrl(context, "redeemReferralCode") + "&code=" + URLEncoder.encode(code, "UTF-8");
        } catch (Exception e) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        final android.os.Handler mainHandler = new android.os.Handler(android.os.Looper.getMainLooper());
        ApiClient.get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> ViewUtils.showToast(appContext, appContext.getString(R.string.try_again_later), Toast.LENGTH_SHORT));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                // a refused code: the server's reason, else the generic retry message
                String reason = "";
                try {
                    reason = new JSONObject(response.body().string()).getJSONObject("redeemReferralCode").getJSONObject("error").optString("message");
                } catch (Exception ignored) {
                }
                response.close();
                String text = ok ? appContext.getString(R.string.referral_code_sent) : reason.isEmpty() ? appContext.getString(R.string.try_again_later) : reason;
                mainHandler.post(() -> ViewUtils.showToast(appContext, text, Toast.LENGTH_SHORT));
            }
        });
        dialog.dismiss();
    }

    /**
     * The prompt to follow the podcast of an episode that played (its show id, title, image,
     * publisher and app podcast id, where the episode was opened from), as the player's
     * promptTime says when ("close_player": the player was closed). Follow follows it as the
     * podcast pages do. Null while the podcast is followed or another such prompt is up.
     */
    public static Dialog showPlayerDialog(MainPage page, String podcastId, String title, String imageUrl, String publisher,
                                          String mbPodcastId, String redirectFrom, String promptTime) {
        if (page.subscriptionManager.isFollowing(mbPodcastId) || page.subscriptionManager.isFollowingPodcast(podcastId)
                || page.followPrompt != null && page.followPrompt.isShowing()) return null;
        Runnable follow = () -> {
            page.subscriptionManager.addPodcast(podcastId, title, imageUrl, true, publisher, mbPodcastId);
            if (!TextUtils.isEmpty(mbPodcastId)) ApiClient.get(ApiClient.followPodcastUrl(mbPodcastId), new NetworkResponseCallback(page, true, false));
            JSONObject data = new JSONObject();
            try {
                data.put("podcastId", podcastId);
                data.put("mbId", mbPodcastId);
                data.put("redirectFrom", redirectFrom);
                data.put("promptTime", promptTime);
            } catch (JSONException ignored) {
            }
            MixerBoxUtils.logEvent(page, "followPodcast", data);
            AppUtils.postColorEvent(8, EventBus.getDefault());
            page.refreshPodcastViews();
        };
        return page.followPrompt = createImageDialog(page, title, imageUrl, page.getString(R.string.follow_podcast_prompt),
                page.getString(R.string.follow), page.getString(R.string.dialog_cancel), true, true, false, follow, null);
    }

    /**
     * Opens the system page where the user lets the app draw over other apps (the floating
     * player needs it).
     */
    public static void openOverlaySettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /**
     * A dialog showing a drawable (imageRes, scaled to width pixels) with an optional title and
     * message and up to two buttons (a null text leaves the button out); each runs its Runnable,
     * when given, and closes the dialog. Returned unshown.
     */
    public static Dialog showImageDialog(Context context, String title, String positiveText, String negativeText, int imageRes,
                                         String message, Runnable onPositive, Runnable onNegative, int width) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        if (!TextUtils.isEmpty(message)) builder.setMessage(message);
        ImageView image = new ImageView(context);
        image.setAdjustViewBounds(true);
        image.setImageResource(imageRes);
        image.setMaxWidth(width);
        builder.setView(image);
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, (d, which) -> { if (onPositive != null) onPositive.run(); });
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, (d, which) -> { if (onNegative != null) onNegative.run(); });
        }
        return builder.create();
    }

    /**
     * Asks whether to vote for a playlist (id, name) in the leaderboard; OK sends the vote (action
     * votePlaylist, &playlistId=) and a toast thanks the user. Returned unshown.
     */
    public static Dialog createVoteDialog(final Context context, final String playlistId, String name) {
        return showConfirmDialog(context, null, context.getString(R.string.vote_confirm, name),
                context.getString(R.string.dialog_ok), context.getString(R.string.dialog_cancel),
                () -> ApiClient.get(ApiClient.getApiUrl(context, "votePlaylist") + "&playlistId=" + Uri.encode(playlistId),
                        new NetworkResponseCallback(context, true, false) {
                            @Override
                            public void handleSuccess(String response, okhttp3.Response info, okhttp3.Request request) {
                                super.handleSuccess(response, info, request);
                                postToHandler(() -> ViewUtils.showToast(context, context.getString(R.string.vote_done), Toast.LENGTH_SHORT));
                            }
                        }), null);
    }

    /**
     * The dialog of one song row outside a playlist (item is the song's JSON): play it on its own,
     * or add it to a playlist. meta, extraData and view say where the tap happened, as in
     * handleJsonAction. Only on the main page.
     */
    public static void showItemDialog(Context context, JSONObject item, JSONObject meta, JSONObject extraData, View view) {
        if (!(context instanceof MainPage) || item == null) return;
        MainPage page = (MainPage) context;
        SongItem song = new SongItem(item);
        ArrayList<HashMap<String, Object>> menu = new ArrayList<>();
        MixerBoxUtils.addMenuItem(menu, page.getString(R.string.play), R.drawable.ic_item_play, 0);
        MixerBoxUtils.addMenuItem(menu, page.getString(R.string.add_to_playlist), R.drawable.ic_ic_option_copy, 1);
        Dialog dialog = createMenuDialog(page, menu, id -> {
            if (id == 0) {
                ArrayList<SongItem> songs = new ArrayList<>();
                songs.add(song);
                page.playSongs(null, 0, songs, true, ListeningTracker.ListeningEntry.LISTENING_ENTRY_OTHERS);
            } else {
                MixerBoxUtils.showAddToPlaylist(page, song, "");
            }
        }, false);
        if (!page.isFinishing()) dialog.show();
    }
}
