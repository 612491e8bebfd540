package lanmevia.mb32.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.onboarding.SplashOnboardingActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.BusEvent;
import unnamed.CommonLib;
import unnamed.ChangePlaylistCallback;
import unnamed.NetworkResponseCallback;
import unnamed.Preferences;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.view.inputmethod.InputMethodManager;
import app.draritra.vlive.utils.ViewUtils;
import unnamed.AnalyticsLogger;
import android.app.ActivityManager;
import unnamed.ListItemAdapter;
import android.net.Uri;
import unnamed.RequestParam;
import android.content.pm.PackageManager;
import java.util.HashMap;
import unnamed.ContainerItem;
import unnamed.CarouselItem;
import unnamed.PodcastGridItem;
import unnamed.DividerItem;
import unnamed.TextItem;
import unnamed.GenreItem;
import unnamed.GenreRowItem;
import unnamed.HintTextItem;
import unnamed.ButtonListItem;
import unnamed.MoreListItem;
import unnamed.NativeAdItem;
import unnamed.EmptyListItem;
import unnamed.ImageSliderItem;
import unnamed.ViewPagerItem;
import unnamed.WebChannelItem;
import unnamed.TvMediaItem;
import unnamed.BigMusicItem;
import unnamed.HeaderDividerItem;
import unnamed.RecommendItem;
import unnamed.TextListItem;
import unnamed.TextListItem2;
import unnamed.SearchMusicItem;
import unnamed.SongRowItem;
import unnamed.ApiRequests;
import unnamed.LoginPromptFragment;
import unnamed.ListeningTracker;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import unnamed.AppConstants;
import unnamed.Callback4;
import okhttp3.Request;
import okhttp3.Response;
import unnamed.ArtistInfo;
import okhttp3.FormBody;
import unnamed.PlaylistDatabase;
import unnamed.EpisodeItem;
import android.widget.Toast;
import unnamed.AppUtils;
import org.greenrobot.eventbus.EventBus;
import lanmevia.mb32k.R;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import unnamed.AdManager;
import unnamed.UsageEventType;
import unnamed.ArtistFollowHelper;
import unnamed.DjInfoItem;
import unnamed.SelectableEpisodeItem;
import unnamed.PodcastRow;
import unnamed.PlaylistItem2;
import unnamed.FeedFactory;
import lanmevia.mb32.classes.SpannedGridLayoutManager;
import unnamed.DownloadInfo;
import androidx.recyclerview.widget.RecyclerView;
import android.graphics.Rect;
import unnamed.AddToPlaylistDialog;
import android.util.Log;
import android.database.Cursor;
import unnamed.ImportTarget;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import unnamed.ErrorReporter;
import android.text.TextUtils;
import android.widget.ImageView;

/**
 * Static helpers shared by the screens: event logging, device data, onboarding navigation and
 * JSON parsing.
 */
public class MixerBoxUtils {

    /**
     * Sends one named event with its parameters (and the device data) to the app backend's event
     * log. A null JSON object sends the name alone.
     */
    public static void logEvent(Context context, String name, JSONObject params) {
        if (context == null) return;
        try {
            JSONObject event = new JSONObject();
            event.put("event", name);
            event.put("params", params == null ? new JSONObject() : params);
            addDeviceInfo(context, event);
            ApiClient.postJson(ApiClient.getApiUrl(context, "logEvent"), event, new NetworkResponseCallback(context, false, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts failed requests, so the settings screen and reports can tell a flaky connection.
     */
    public static void onRequestFailed(Context context) {
        Preferences.putInt(context, "requestfailcount", Preferences.getInt(context, "requestfailcount", 0) + 1);
    }

    public static void addDeviceInfo(Context context, JSONObject json) {
        // A page loaded before its fragment is attached has no context yet: its request goes without.
        if (context == null) return;
        try {
            json.put("uuid", Preferences.getString(context, "uniqueuuidv2", ""));
            json.put("locale", Preferences.getString(context, "locale", ""));
            json.put("country", CommonLib.getCountryCode(context));
            json.put("manufacturer", Build.MANUFACTURER);
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.SDK_INT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the package name of every installed application.
     */
    public static void collectInstalledPackages(Context context, ArrayList<String> packages) {
        List<ApplicationInfo> applications = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : applications) {
            packages.add(info.packageName);
        }
    }

    /**
     * The suggester the autocomplete URL names, by the device language.
     */
    public static String getSuggesterName(Context context) {
        return "music_" + Locale.getDefault().getLanguage();
    }

    /**
     * Next onboarding step: a user who asked to log in goes to the main page, any other user on to
     * the splash and search onboarding.
     */
    public static void openNextScreen(Activity activity, boolean isLogIn, Bundle extras) {
        if (isLogIn) {
            openMainActivity(activity, true, extras);
            return;
        }
        Intent intent = new Intent(activity, SplashOnboardingActivity.class);
        intent.putExtras(extras);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Ends onboarding or login: the main page opens as the only task with the extras, and
     * isLogIn tells it whether the login prompt is wanted.
     */
    public static void openMainActivity(Activity activity, boolean isLogIn, Bundle extras) {
        Intent intent = new Intent(activity, MainPage.class);
        intent.putExtras(extras);
        intent.putExtra("isLogIn", isLogIn);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Upper-case text with wide letter spacing, the style of the onboarding buttons.
     */
    public static void setTextWithStyle(TextView textView, String text) {
        textView.setText(text.toUpperCase(Locale.getDefault()));
        textView.setLetterSpacing(0.1f);
    }

    public static ArrayList<PlaylistItem> parsePlaylistItems(JSONArray items) {
        ArrayList<PlaylistItem> playlists = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item != null) {
                playlists.add(new PlaylistItem(item));
            }
        }
        return playlists;
    }

    /**
     * Logs a batch of events (a response's trace actions among them), each an object with the event
     * name under "id" and its parameters under "arguments".
     */
    public static void logEvents(Context context, JSONArray events) {
        for (int i = 0; i < events.length(); i++) {
            JSONObject event = events.optJSONObject(i);
            if (event != null) {
                logEvent(context, event.optString("id"), event.optJSONObject("arguments"));
            }
        }
    }

    /**
     * The list's own adapter: a ListView with header or footer views wraps it in a
     * HeaderViewListAdapter, which is unwrapped here.
     */
    public static BaseAdapter toBaseAdapter(ListAdapter adapter) {
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return (BaseAdapter) adapter;
    }

    /**
     * Width of the screen in pixels, as last measured by getScreenWidth (0 before the first call).
     */
    public static int screenWidth;

    /**
     * Width of the screen in pixels; also kept in screenWidth.
     */
    public static int getScreenWidth(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    /**
     * Height of the theme's action bar in pixels (the toolbar over the pages).
     */
    public static float getActionBarHeight(Context context) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
            return TypedValue.complexToDimension(value.data, context.getResources().getDisplayMetrics());
        }
        return ViewUtils.dpToPixel(context, 56);
    }

    /**
     * Height of the system status bar in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A duration in seconds as "m:ss", or "h:mm:ss" from an hour on. Text that is no number is
     * returned as it is.
     */
    public static String formatDuration(String seconds) {
        int total;
        try {
            total = (int) Double.parseDouble(seconds);
        } catch (NumberFormatException | NullPointerException e) {
            return seconds == null ? "" : seconds;
        }
        int hours = total / 3600, minutes = total % 3600 / 60, secs = total % 60;
        if (hours > 0)
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        return String.format(Locale.US, "%d:%02d", minutes, secs);
    }

    /**
     * A count in short form: 999, 1.2K, 3.4M. Text that is no number is returned as it is.
     */
    public static String formatCount(String count) {
        long value;
        try {
            value = Long.parseLong(count.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return count == null ? "" : count;
        }
        if (value < 1000)
            return String.valueOf(value);
        if (value < 1000000)
            return trimZero(value / 1000.0) + "K";
        return trimZero(value / 1000000.0) + "M";
    }

    /**
     * One decimal, without a trailing ".0".
     */
    private static String trimZero(double value) {
        String text = String.format(Locale.US, "%.1f", Math.floor(value * 10) / 10);
        return text.endsWith(".0") ? text.substring(0, text.length() - 2) : text;
    }

    /**
     * Sets a row's subtitle or label: upper case with the given letter spacing.
     */
    public static void setSubtitleText(TextView view, String text, float letterSpacing) {
        AnalyticsLogger.setUpperCaseText(text, view, letterSpacing);
    }

    /**
     * Hides the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity))
            return;
        View focus = ((Activity) context).getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * A blank list header: a small gap above the first row.
     */
    public static View createHeaderView(Activity activity) {
        View header = new View(activity);
        header.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.dpToPixel(activity, 8)));
        return header;
    }

    /**
     * A blank list footer as tall as the tab bar, so the last row can scroll clear of the tab bar
     * that the scroll helper slides over the content.
     */
    public static View createFooterView(Activity activity) {
        View footer = new View(activity);
        footer.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) activity.getResources().getDimension(lanmevia.mb32k.R.dimen.mainpage_tab_height)));
        return footer;
    }

    /**
     * True on a low-memory device: image loads there skip Picasso's memory and disk caches.
     */
    public static boolean shouldSkipImageCache(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return activityManager != null && activityManager.isLowRamDevice();
    }

    /**
     * The list's ListItemAdapter, unwrapped from the header wrapper as toBaseAdapter does.
     */
    public static ListItemAdapter getListItemAdapter(ListAdapter adapter) {
        return (ListItemAdapter) toBaseAdapter(adapter);
    }

    /**
     * Calls each URL of the list (a GET, the answer is not used) with the parameters added to its
     * query, e.g. the trackers a push names under "onReceiveResponse".
     */
    public static void requestUrls(Context context, JSONArray urls, List<RequestParam> params) {
        for (int i = 0; i < urls.length(); i++) {
            String url = urls.optString(i, "");
            if (url.isEmpty()) continue;
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (RequestParam param : params) {
                builder.appendQueryParameter(param.name, param.value);
            }
            ApiClient.get(builder.build().toString(), new NetworkResponseCallback(context, false, false));
        }
    }

    /** True when any of the package names in the list is installed on the device. */
    public static boolean isAnyAppInstalled(Context context, JSONArray packageNames) {
        PackageManager pm = context.getPackageManager();
        for (int i = 0; i < packageNames.length(); i++) {
            try {
                pm.getPackageInfo(packageNames.optString(i), 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * Adds one row (title, icon drawable, id handed to the listener) to a menu for
     * DialogUtils.createMenuDialog.
     */
    public static void addMenuItem(ArrayList<HashMap<String, Object>> menu, String title, int icon, int id) {
        HashMap<String, Object> item = new HashMap<>();
        item.put("title", title);
        item.put("icon", icon);
        item.put("id", id);
        menu.add(item);
    }

    /**
     * Turns one row of a server-driven page (a JSON object whose "type" names the row) into its
     * list item and appends it to items. position is the row's index in the response (a pager row
     * uses it); reversePosition counts from the end. Unknown types are skipped.
     */
    public static void addContainerItems(List<ContainerItem> items, JSONObject json, Context context, int position, int reversePosition) {
        ContainerItem item;
        switch (json.optString("type")) {
            case "carousel": item = new CarouselItem(context, json); break;
            case "grid": item = new PodcastGridItem(context, json); break;
            case "divider": item = new DividerItem(json, context); break;
            case "headerDivider": item = new HeaderDividerItem(json, context); break;
            case "text": item = new TextListItem(context, json); break;
            case "simpleText": item = new TextListItem2(context, json); break;
            case "limitedText": item = new TextItem(context, json); break;
            case "hintText": item = new HintTextItem(context, json); break;
            case "genre": item = new GenreItem(context, json); break;
            case "genreRow": item = new GenreRowItem(context, json); break;
            case "button": item = new ButtonListItem(context, json); break;
            case "more": item = new MoreListItem(context, json); break;
            case "empty": item = new EmptyListItem(); break;
            case "imageSlider": item = new ImageSliderItem(json, context); break;
            case "viewPager": item = new ViewPagerItem(json, context, position); break;
            case "webChannel": item = new WebChannelItem(context, json); break;
            case "bigMusic": item = new BigMusicItem(context, json); break;
            case "recommend": item = new RecommendItem(context, json); break;
            case "searchmusic": item = new SearchMusicItem(context, json); break;
            case "music": item = new SongRowItem(context, json, position, true); break;
            case "playlist": item = new PlaylistItem2(context, json); break;
            case "dj": item = new ArtistFollowHelper(context, json); break;
            case "djInfo": item = new DjInfoItem(context, json); break;
            case "selectable_episode": item = new SelectableEpisodeItem(context, json); break;
            case "sponsorCard": item = new unnamed.SponsorCardItem(context, json); break;
            case "faqDivider": item = new unnamed.FaqDividerItem(context, json.optString("title"), json.optString("message")); break;
            case "podcast":
                if (!(context instanceof MainPage))
                    return;
                item = PodcastRow.fromJson((MainPage) context, json);
                break;
            case "socialFeed":
                if (!(context instanceof MainPage))
                    return;
                item = FeedFactory.createFeedItem((MainPage) context, json);
                if (item == null)
                    return;
                break;
            case "nativeAd":
                if (!(context instanceof Activity))
                    return;
                item = new NativeAdItem((Activity) context, json);
                break;
            case "tvMedia":
                if (!(context instanceof MainPage))
                    return;
                item = new TvMediaItem((MainPage) context, json);
                break;
            // The library's own rows (the "Library" page): the profile header, the email login
            // entry, the create row, the header over the user's playlists, those playlists as the
            // page holds them together with the ones the server lists in the container, and the
            // hint shown while no playlist is subscribed.
            case "myProfile":
                if (!(context instanceof MainPage))
                    return;
                item = new unnamed.MyProfileItem((MainPage) context);
                break;
            case "emailLogin":
                if (!(context instanceof MainPage))
                    return;
                item = new unnamed.DividerListItem((MainPage) context);
                break;
            case "createPlaylist":
                unnamed.CreatePlaylistItem create = new unnamed.CreatePlaylistItem(context, json, false);
                create.showListPageButton = false;
                item = create;
                break;
            case "myPlaylistHeader":
                if (!(context instanceof MainPage))
                    return;
                item = new unnamed.MyPlaylistHeaderItem(context);
                break;
            case "continuePlaying":
                // The song played last (the history's newest) and the playlist it played in.
                SongItem last = context instanceof MainPage ? ((MainPage) context).dbHelper.getLastPlayedSong() : null;
                if (last == null)
                    return;
                try {
                    json.put("sItem", last.toJson2())
                            .put("pId", Preferences.getString(context, "lastplayedplaylistid", ""))
                            .put("pName", Preferences.getString(context, "lastplayedplaylistname", ""));
                } catch (JSONException e) {
                    return;
                }
                unnamed.ContinuePlayingItem continuePlaying = new unnamed.ContinuePlayingItem(context, json);
                continuePlaying.parseJson();
                item = continuePlaying;
                break;
            case "favoriteHint":
                if (!(context instanceof MainPage))
                    return;
                item = new unnamed.FavoriteHintItem(context);
                break;
            case "myPlaylists":
                if (context instanceof MainPage)
                    items.addAll(((MainPage) context).libraryPlaylistRows(json));
                return;
            default:
                return;
        }
        items.add(item);
    }

    /**
     * True for a guest: posting, sharing and the other social actions need a signed-in user.
     */
    public static boolean isLoginRequired(Context context) {
        return !ApiRequests.isLoggedIn(context);
    }

    /**
     * Asks a guest to sign in: shows the full-screen login prompt over the main page.
     */
    public static void showLoginRequired(Context context) {
        if (context instanceof MainPage) {
            Bundle args = new Bundle();
            args.putString("entry", "social");
            LoginPromptFragment fragment = new LoginPromptFragment();
            fragment.setArguments(args);
            fragment.show(((MainPage) context).getSupportFragmentManager(), "LoginPromptFragment");
        }
    }

    /**
     * Key of a playlist's place in its leaderboard object ("leaderboardRanking").
     */
    public static final String RANKING_KEY = "ranking";

    /**
     * The songs ("music" rows) of a getVector answer, in list order; empty when the answer holds
     * none. page is the song page that asked, or null.
     */
    public static ArrayList<SongItem> parseSongs(String response, SongFragment page) {
        ArrayList<SongItem> songs = new ArrayList<>();
        try {
            JSONArray items = new JSONObject(response).getJSONObject("getVector").getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if ("music".equals(item.optString("type", "music"))) {
                    SongItem song = new SongItem(item);
                    song.index = songs.size();
                    songs.add(song);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return songs;
    }

    /**
     * Logs that the user saved something (a playlist, artist, song, podcast show or episode).
     */
    public static void recordPlaylistAction(Context context, AppConstants.PlaylistAction action) {
        JSONObject params = new JSONObject();
        try {
            params.put("action", action.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logEvent(context, "UserSaveAction", params);
    }

    /**
     * Height of the screen in pixels.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Room in pixels that a page leaves at its top for the main page's header (the toolbar).
     */
    public static int getHeaderHeight(Context context) {
        return (int) getActionBarHeight(context);
    }

    /**
     * Sends the user's new display name to the server (action "updateUserName"); once the server
     * has accepted it, the app keeps it, the profile headers show it (event 14) and done is told.
     */
    public static void updateUserName(Context context, String name, Callback4 done) {
        String url = ApiClient.getApiUrl(context, "updateUserName") + "&name=" + Uri.encode(name);
        ApiClient.get(url, new NetworkResponseCallback(context, false, false) {
            @Override
            public void handleSuccess(String responseBody, Response info, Request request) {
                super.handleSuccess(responseBody, info, request);
                Preferences.putString(context, "username", name);
                if (context instanceof MainPage) ((MainPage) context).userName = name;
                AppUtils.postColorEvent(14, EventBus.getDefault());
                if (done != null) {
                    done.onComplete();
                }
            }
        });
    }

    /** True when the user is logged in with Facebook (setting "keyisfacebooklogin"). */
    public static boolean isFacebookLoggedIn(Context context) {
        return Preferences.getBoolean(context, "keyisfacebooklogin", false);
    }

    /**
     * Follows a user (isUser) or an artist on the server (action followUser / followArtist); on
     * success the id joins the main page's follow list and onSuccess runs on the UI thread.
     */
    public static void followArtist(Context context, ArtistInfo info, boolean isUser, Runnable onSuccess) {
        String url = ApiClient.getApiUrl(context, isUser ? "followUser" : "followArtist") + "&id=" + Uri.encode(info.id);
        ApiClient.get(url, new NetworkResponseCallback(context, true, false) {
            @Override
            public void handleSuccess(String body, Response info2, Request request) {
                super.handleSuccess(body, info2, request);
                postToHandler(() -> {
                    if (context instanceof MainPage) {
                        MainPage page = (MainPage) context;
                        if (!page.isFollowed(info.id, isUser)) {
                            (isUser ? page.followingUserIds : page.followingArtistIds).put(info.id);
                        }
                        countFollowing(page);
                    }
                });
                info.isFollowed = true;
                postToHandler(onSuccess);
            }
        });
    }

    /**
     * Unfollows a user (isUser) or an artist on the server (action unfollowUser / unfollowArtist);
     * on success the id leaves the main page's follow list and onSuccess runs on the UI thread.
     */
    public static void unfollowArtist(Context context, ArtistInfo info, boolean isUser, Runnable onSuccess) {
        String url = ApiClient.getApiUrl(context, isUser ? "unfollowUser" : "unfollowArtist") + "&id=" + Uri.encode(info.id);
        ApiClient.get(url, new NetworkResponseCallback(context, true, false) {
            @Override
            public void handleSuccess(String body, Response info2, Request request) {
                super.handleSuccess(body, info2, request);
                postToHandler(() -> {
                    if (context instanceof MainPage) {
                        MainPage page = (MainPage) context;
                        JSONArray ids = isUser ? page.followingUserIds : page.followingArtistIds;
                        for (int i = ids.length() - 1; i >= 0; i--) {
                            if (ids.optString(i).equals(info.id)) {
                                ids.remove(i);
                            }
                        }
                        countFollowing(page);
                    }
                });
                info.isFollowed = false;
                postToHandler(onSuccess);
            }
        });
    }

    /**
     * Takes songs that were just copied to another playlist out of playlist from, which moves
     * them: from the local store while signed out, else on the server (mChangePlaylist
     * batchDelete, the songs' ids as list[i]; the page takes the count it answers). done runs on
     * the main thread once they are gone.
     */
    public static void moveSongs(Activity activity, PlaylistItem from, ArrayList songs, Callback4 done) {
        if (!ApiRequests.isLoggedIn(activity)) {
            PlaylistDatabase db = PlaylistDatabase.getInstance(activity);
            for (Object song : songs) {
                db.database.delete("tableSong", "PID=? AND YT_ID=?", new String[]{from.id, ((SongItem) song).ytId});
            }
            activity.runOnUiThread(done::onComplete);
            return;
        }
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < songs.size(); i++) {
            form.add("list[" + i + "]", ((SongItem) songs.get(i)).ytId);
        }
        String url = ApiClient.getApiUrl(activity, "mChangePlaylist") + "&action=batchDelete&id=" + from.id;
        ApiClient.postRequestBody(url, form.build(), new ChangePlaylistCallback((MainPage) activity, activity) {
            @Override
            public void handleSuccess(String response, Response info, Request request) {
                super.handleSuccess(response, info, request);
                BusEvent event = countChanged(response, from.id, from.name);
                postToHandler(() -> EventBus.getDefault().post(event));
                postToHandler(done::onComplete);
            }
        });
    }

    /**
     * Opens an app's store page: the given store URL when there is one, otherwise the market page
     * of the app id.
     */
    public static void openAppStore(Context context, String storeUrl, String appId) {
        if (storeUrl == null || storeUrl.isEmpty()) {
            CommonLib.openAppStore(context, appId);
            return;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (android.content.ActivityNotFoundException e) {
            CommonLib.openAppStore(context, appId);
        }
    }

    /**
     * Logs what the user did with an episode ("EpisodeAction": action, episode and podcast ids)
     * with the entries of extra, when given.
     */
    public static void logEpisodeAction(Context context, EpisodeItem episode, String action, JSONObject extra) {
        try {
            JSONObject params = extra == null ? new JSONObject() : new JSONObject(extra.toString());
            params.put("action", action);
            params.put("episodeId", episode.episodeId);
            params.put("podcastId", episode.mbShowId);
            logEvent(context, "EpisodeAction", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the objects of a JSON array to list (entries that are no object are skipped).
     */
    public static void copyJsonArrayToList(JSONArray array, List<JSONObject> list) {
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null)
                list.add(item);
        }
    }

    /**
     * The fields of a JSON object text as Bundle strings (a message's extras); empty when the
     * text is empty or not a JSON object.
     */
    public static Bundle jsonToBundle(String json) {
        Bundle bundle = new Bundle();
        if (json == null || json.isEmpty()) return bundle;
        try {
            JSONObject object = new JSONObject(json);
            java.util.Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                bundle.putString(key, object.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return bundle;
    }

    /**
     * Ends the user's subscription to a playlist on the server; once it answers, the library
     * drops it and the user is told.
     */
    public static void unsubscribePlaylist(Context context, String playlistId) {
        ApiClient.get(ApiClient.unsubscribePlaylistUrl(context, playlistId), new ChangePlaylistCallback((MainPage) context, context) {
            @Override
            public void handleSuccess(String response, Response info, Request request) {
                super.handleSuccess(response, info, request);
                postToHandler(() -> {
                    if (context instanceof MainPage) {
                        ((MainPage) context).onSubscriptionRemoved(playlistId);
                    }
                    ViewUtils.showToast(context, context.getString(R.string.unliked), Toast.LENGTH_SHORT);
                    AppUtils.postColorEvent(22, EventBus.getDefault());
                });
            }
        });
    }

    /**
     * Opens a web page: inside the app in a full-screen dialog with a WebView (titled when a
     * title is given), or else in the browser.
     */
    public static void openWebPage(Activity activity, String url, String title, boolean inApp) {
        if (activity == null || activity.isFinishing()) return;
        if (!inApp) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (android.content.ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        if (title != null) {
            dialog.setTitle(title);
        }
        dialog.setContentView(webView);
        dialog.show();
    }

    /**
     * Opens an in-app ad's page and records the app session it was shown in
     * ("lastshowiaasession"), so an announcement asking to hide after showing can hide.
     */
    public static void openIaaPage(Activity activity, String url, boolean inApp, String iaaId, int session) {
        Preferences.putInt(activity, "lastshowiaasession", session);
        openWebPage(activity, url, null, inApp);
    }

    /**
     * Locks (makes private) or unlocks a playlist. Own playlists on the server change there too
     * (mChangePlaylist setPublic), and the page's copies go back if the server refuses; local ones
     * only carry the flag.
     */
    public static void setPlaylistLock(boolean lock, PlaylistItem playlist, Context context) {
        playlist.isPub = !lock;
        if (ApiRequests.isLoggedIn(context)) {
            String url = ApiClient.getApiUrl(context, "mChangePlaylist") + "&action=setPublic&id=" + playlist.id
                    + "&isPub=" + (lock ? 0 : 1);
            markPlaylistLock(lock, playlist, (MainPage) context);
            ApiClient.get(url, new ChangePlaylistCallback((MainPage) context, context) {
                @Override
                public void handleFailure(String response, Response info, Throwable error) {
                    super.handleFailure(response, info, error);
                    page.runOnUiThread(() -> markPlaylistLock(!lock, playlist, page));
                }
            });
        }
    }

    /** Marks the page's copies of a playlist locked or not: its own and the library's row of it, whose menu offers Lock or Unlock. */
    private static void markPlaylistLock(boolean lock, PlaylistItem playlist, MainPage page) {
        playlist.isPub = !lock;
        page.getPlaylist(playlist.id).isPub = !lock;
        ArrayList<ContainerItem> rows = page.libraryFragment.items;
        for (int i = 0; rows != null && i < rows.size(); i++)
            if (rows.get(i) instanceof PlaylistItem2 && playlist.id.equals(((PlaylistItem2) rows.get(i)).ref))
                ((PlaylistItem2) rows.get(i)).isPublic = !lock;
    }

    /**
     * True when crawling is off for this user: the user's persistent bucket (0..99,
     * "keycrawlersiablevalue", drawn by MyApplication) lies below the server's
     * disable_crawler_limit ("keycrawlersiablelimit", -1 = crawl for everyone).
     */
    public static boolean shouldSkipCrawl(Context context) {
        int bucket = Preferences.getInt(context, "keycrawlersiablevalue", -1);
        int limit = Preferences.getInt(context, "keycrawlersiablelimit", -1);
        return bucket >= 0 && bucket < limit;
    }

    /**
     * The body of a server-driven page request (Home, Discover, ...): the device data of
     * addDeviceInfo, so the server can fit the rows to the user's country and language.
     */
    public static JSONObject getHomePageParams(Context context) {
        JSONObject params = new JSONObject();
        addDeviceInfo(context, params);
        return params;
    }

    /**
     * A tap on a page row counts as navigation: an interstitial ad may show, when the ad rules
     * allow one now.
     */
    public static void onItemClicked(Activity activity) {
        if (activity != null)
            AdManager.getInstance(activity).showInterstitial(UsageEventType.NAVIGATION);
    }

    /**
     * A search was started: an interstitial ad may show, when the ad rules allow one now.
     */
    public static void onSearch(Context context) {
        if (context instanceof Activity)
            AdManager.getInstance((Activity) context).showInterstitial(UsageEventType.SEARCH);
    }

    /**
     * Fetches a playlist by id and plays it from targetSongId (null or empty: from the start;
     * autoPlay false only loads it), logging the listening entry.
     */
    public static void playPlaylistById(Context context, String playlistId, String targetSongId, boolean autoPlay,
                                        ListeningTracker.ListeningEntry listeningEntry) {
        ApiClient.get(ApiClient.getPlaylistUrl(context, playlistId), new PlaylistFetchCallback(context, playlistId,
                targetSongId == null ? "" : targetSongId, listeningEntry, autoPlay, context));
    }

    /**
     * Darkens a header's background picture with a translucent black mask so the white text on
     * it stays readable.
     */
    public static void applyMaskBackground(Context context, View mask) {
        if (mask != null) {
            mask.setBackgroundColor(0x66000000);
        }
    }

    /**
     * Sizes a list row's thumbnail to 1/parts of the screen width (16:9), never below
     * minWidth x minHeight, and lets its container grow to hold it.
     */
    public static void resizeThumbnail(Context context, View thumbnail, View container, int minWidth, int minHeight, float parts) {
        int width = Math.max(minWidth, (int) (getScreenWidth(context) / parts));
        int height = Math.max(minHeight, width * 9 / 16);
        ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            thumbnail.setLayoutParams(params);
        }
        if (container != null) {
            container.setMinimumHeight(height);
        }
    }

    /**
     * Fetches the signed-in user's info again (getUserInfo) and keeps the name and picture on the
     * page (MainPage.userName, userThumbnail), e.g. after a new profile picture.
     */
    public static void refreshUserInfo(final MainPage page) {
        String url = ApiClient.getApiUrl(page, "getUserInfo") + "&userId=" + android.net.Uri.encode(page.userId);
        ApiClient.get(url, new NetworkResponseCallback(page) {
            @Override
            public void handleSuccess(String responseBody, okhttp3.Response info, okhttp3.Request request) {
                super.handleSuccess(responseBody, info, request);
                try {
                    final JSONObject user = new JSONObject(responseBody).getJSONObject("getUserInfo");
                    page.runOnUiThread(() -> {
                        page.userName = user.optString("name", page.userName);
                        page.userThumbnail = user.optString("imageUrl", page.userThumbnail);
                        // who follows the user, and whom the user follows (the profile header counts them)
                        page.fansCount = user.optInt("followerCount");
                        page.followingUserIds = idsOf(user.optJSONArray("followingUserDetail"));
                        page.followingArtistIds = idsOf(user.optJSONArray("followingArtistDetail"));
                        countFollowing(page);
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** The "id"s of a list of accounts or artists (an empty list for null). */
    private static JSONArray idsOf(JSONArray details) {
        JSONArray ids = new JSONArray();
        for (int i = 0; details != null && i < details.length(); i++) {
            ids.put(details.optJSONObject(i).optString("id"));
        }
        return ids;
    }

    /** The main page's count of the users and artists it follows. */
    private static void countFollowing(MainPage page) {
        page.followingCount = page.followingUserIds.length() + page.followingArtistIds.length();
    }

    /**
     * The strings of a JSON array in order (an empty list for null); skipEmpty leaves out empty
     * entries.
     */
    public static ArrayList<String> jsonArrayToStringList(JSONArray array, boolean skipEmpty) {
        ArrayList<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String value = array.optString(i);
                if (!skipEmpty || !value.isEmpty()) {
                    list.add(value);
                }
            }
        }
        return list;
    }

    /**
     * Leaves the login screen: on the main page the login page is popped off the back stack, any
     * other activity (a login activity) finishes; extras, when given, go with the main page opened
     * instead.
     */
    public static void closeLoginPage(Activity activity, Bundle extras) {
        if (activity instanceof MainPage) {
            ((MainPage) activity).getSupportFragmentManager().popBackStack();
        } else if (extras != null) {
            openMainActivity(activity, true, extras);
        } else {
            activity.finish();
        }
    }

    /**
     * Adds a user row with a follow button (ArtistFollowHelper) for each user object of users.
     */
    public static void addUserItems(Context context, JSONArray users, List<ContainerItem> items) {
        if (users == null) {
            return;
        }
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null) {
                items.add(new ArtistFollowHelper(context, user));
            }
        }
    }

    /**
     * The layout of a post's picture previews: up to four tiles in one square.
     */
    public static SpannedGridLayoutManager createImageLayoutManager(List<DownloadInfo> previews) {
        return new SpannedGridLayoutManager(previews.size());
    }

    /**
     * A thin gap around each picture preview tile.
     */
    public static class ImageItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int gap = ViewUtils.dpToPixel(view.getContext(), 1);
            outRect.set(gap, gap, gap, gap);
        }
    }

    /**
     * The row under an empty following list: a hint row (type hintText) that says how the list
     * fills.
     */
    public static JSONObject buildFollowingFooter(Context context) {
        JSONObject row = new JSONObject();
        try {
            row.put("type", "hintText");
            row.put("text", context.getString(R.string.following_empty_hint));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Opens the add-to-playlist sheet for one song. from names the screen that asks (may be
     * empty).
     */
    public static void showAddToPlaylist(Context context, SongItem song, String from) {
        new AddToPlaylistDialog(context, song, AppConstants.PlaySource.ADD_BUTTON).showDialog();
    }

    /**
     * Adds songs to one of the user's server playlists (mChangePlaylist batchAdd, form
     * music[i][t]=yt, music[i][f]=YouTube id); once the server has them, notify shows a toast, the
     * page takes the playlist's count from the answer (itemCount) and done (may be null) runs.
     * playlistName is the playlist's title.
     */
    public static void addSongsToPlaylist(Context context, String playlistId, ArrayList<SongItem> songs, boolean notify,
                                          String playlistName, Callback4 done) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < songs.size(); i++) {
            form.add("music[" + i + "][t]", "yt");
            form.add("music[" + i + "][f]", songs.get(i).ytId);
        }
        ApiClient.postRequestBody(ApiClient.playlistSongsUrl(context, playlistId), form.build(),
                new NetworkResponseCallback(context, true, false) {
                    @Override
                    public void handleSuccess(String response, Response info, Request request) {
                        super.handleSuccess(response, info, request);
                        BusEvent event = countChanged(response, playlistId, playlistName);
                        postToHandler(() -> {
                            if (notify) {
                                ViewUtils.showToast(context, context.getString(R.string.music_add_success), Toast.LENGTH_SHORT);
                            }
                            EventBus.getDefault().post(event);
                            if (done != null) done.onComplete();
                        });
                    }
                });
    }

    /**
     * The library refresh (22) that brings the page the server's count of a playlist songs were
     * added to or taken out of (the answer's itemCount; MainPage.onLibraryRefresh).
     */
    public static BusEvent countChanged(String response, String playlistId, String playlistName) {
        BusEvent event = new BusEvent(22);
        try {
            event.data = new PlaylistItem(playlistId, playlistName, "", "",
                    new JSONObject(response).getJSONObject("mChangePlaylist").getString("itemCount"), "0", "", false);
        } catch (JSONException e) {
            ErrorReporter.getInstance().report(e);
        }
        return event;
    }

    /**
     * Adds one song to one of the user's server playlists, as addSongsToPlaylist does.
     */
    public static void addSongToPlaylist(Context context, String playlistId, SongItem song, boolean notify, String playlistName,
                                         Callback4 done, boolean fromUser, boolean silent) {
        ArrayList<SongItem> songs = new ArrayList<>();
        songs.add(song);
        addSongsToPlaylist(context, playlistId, songs, notify && !silent, playlistName, done);
    }

    /**
     * Writes a debug line naming the method that called it (a trace point).
     */
    public static void logDebug() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d("MixerBoxUtils", "reached " + caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }

    /**
     * Shows the songs of a playlist from the local store (own playlists and history) on its song
     * page, from position on; autoPlay plays them from the first.
     */
    public static void loadLocalPlaylist(Activity activity, String playlistId, boolean autoPlay, SongFragment page, int position) {
        ArrayList<SongItem> songs = new ArrayList<>();
        Cursor cursor = PlaylistDatabase.getInstance(activity).queryPlaylistSongs(playlistId);
        int index = 0;
        while (cursor.moveToNext()) {
            // Columns as in tableSong: _id, PID, NAME, TIME, YT_ID, ORDERS, SOURCE, THUMBNAIL, IS_PLAYABLE.
            SongItem song = new SongItem(cursor.getString(0), cursor.getString(2), cursor.getString(3), cursor.getString(4),
                    index++, cursor.getInt(6), cursor.getString(7), cursor.getInt(8) == 1);
            if (song.order >= position) songs.add(song);
        }
        cursor.close();
        page.songState.setSongs(songs);
        page.songs = new ArrayList<>(songs);
        page.showSongs(songs);
        if (autoPlay && !songs.isEmpty()) {
            // id 0: from its first song with the playlist's auto-play on, as a fetched playlist plays
            page.playFromPosition(-1, false, 0, (MainPage) activity);
        }
    }

    /**
     * Puts a playlist's song page on top of the main page; a playlist of the local store (isLocal,
     * or a page made for one: its "isLocal" argument, as createSongFragment sets it) gets its
     * songs from there, from position on. Others load their own songs.
     */
    public static void showFragment(Context context, String playlistId, boolean isLocal, SongFragment page, int position) {
        MainPage mainPage = (MainPage) context;
        mainPage.showFragment(page, true, mainPage.browsingPage);
        if (isLocal || (page.getArguments() != null && page.getArguments().getBoolean("isLocal"))) {
            loadLocalPlaylist(mainPage, playlistId, false, page, position);
        }
    }

    /**
     * A page or tab title as shown: in upper case.
     */
    public static String formatTitle(String title) {
        return title.toUpperCase(Locale.getDefault());
    }

    /**
     * Likes songs in the local store (the liked-music list, PLAYLISTLIKEDMUSICID).
     */
    public static void addLikedMusicLocal(Context context, ArrayList<SongItem> songs, boolean notify) {
        PlaylistDatabase.getInstance(context).addSongs("PLAYLISTLIKEDMUSICID", songs);
        if (context instanceof MainPage) {
            ((MainPage) context).likedSongs.addAll(songs);
        }
        if (notify) {
            ViewUtils.showToast(context, context.getString(R.string.added_to_liked_music), Toast.LENGTH_SHORT);
        }
        AppUtils.postColorEvent(22, EventBus.getDefault());
    }

    /**
     * Likes songs on the server (likeMusic, form musics[i][t], musics[i][f]); once it answers the
     * songs join the page's liked list, notify shows a toast and done (may be null) runs.
     */
    public static void addLikedMusicOnline(Context context, ArrayList<SongItem> songs, boolean notify, Callback4 done) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < songs.size(); i++) {
            form.add("musics[" + i + "][t]", "yt");
            form.add("musics[" + i + "][f]", songs.get(i).ytId);
        }
        ApiClient.postRequestBody(ApiClient.likedSongsUrl(context, false), form.build(), new NetworkResponseCallback(context, true, false) {
            @Override
            public void handleSuccess(String response, Response info, Request request) {
                super.handleSuccess(response, info, request);
                postToHandler(() -> {
                    if (context instanceof MainPage) {
                        ((MainPage) context).likedSongs.addAll(songs);
                    }
                    if (notify) {
                        ViewUtils.showToast(context, context.getString(R.string.added_to_liked_music), Toast.LENGTH_SHORT);
                    }
                    AppUtils.postColorEvent(22, EventBus.getDefault());
                    if (done != null) done.onComplete();
                });
            }
        });
    }

    /**
     * Locks (makes private) or unlocks several own playlists, then runs done.
     */
    public static void setPlaylistsPrivate(boolean lock, ArrayList<String> playlistIds, Context context, Callback4 done) {
        for (String id : playlistIds) {
            PlaylistItem playlist = context instanceof MainPage ? ((MainPage) context).getPlaylist(id)
                    : new PlaylistItem(id, "", "", "", "0", "0", "", false);
            setPlaylistLock(lock, playlist, context);
        }
        if (done != null) done.onComplete();
    }

    /**
     * Deletes several own playlists (on the server when signed in, else from the local store),
     * then runs done.
     */
    public static void removePlaylists(Context context, ArrayList<String> playlistIds, Callback4 done) {
        PlaylistDatabase db = PlaylistDatabase.getInstance(context);
        for (String id : playlistIds) {
            if (ApiRequests.isLoggedIn(context)) {
                ApiClient.get(ApiClient.getApiUrl(context, "mChangePlaylist") + "&action=delete&id=" + id,
                        new ChangePlaylistCallback((MainPage) context, context));
                ((MainPage) context).playlistData.playlistIds.remove(id);
            } else {
                db.database.delete("tableSong", "PID=?", new String[]{id});
                db.database.delete("tableMyPlaylist", "_id=?", new String[]{id});
            }
        }
        if (done != null) done.onComplete();
    }

    /**
     * Ends the subscriptions to several playlists, then runs done.
     */
    public static void unfavoritePlaylists(Context context, ArrayList<String> playlistIds, Callback4 done) {
        for (String id : playlistIds) {
            if (ApiRequests.isLoggedIn(context)) {
                ApiClient.get(ApiClient.unsubscribePlaylistUrl(context, id), new ChangePlaylistCallback((MainPage) context, context));
            }
            if (context instanceof MainPage) {
                ((MainPage) context).onSubscriptionRemoved(id);
            } else {
                PlaylistDatabase.getInstance(context).removeSubscription(id);
            }
        }
        if (done != null) done.onComplete();
    }

    /**
     * First step of syncing a YouTube playlist that was imported before: removes the app playlist
     * it went into (playlistId; on the server when signed in, else locally), so the import that
     * follows brings it in afresh. Reports one unit of progress to target.
     */
    public static void syncPlaylist(Context context, String playlistId, ImportTarget target) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(playlistId);
        removePlaylists(context, ids, new Callback4() {
            @Override
            public void onComplete() {
                target.notifyProgress();
            }
        });
    }

    /**
     * Height in pixels of the system navigation bar; 0 when the system names none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * A page title as the tab strip shows it: in capitals.
     */
    public static String toTabTitle(String title) {
        return title.toUpperCase(Locale.getDefault());
    }

    /**
     * Local music files play in the app's own player: closes the window (YouTube) player first.
     */
    public static void prepareMp3Playback(Activity activity) {
        if (!(activity instanceof MainPage)) return;
        MixerBoxMusicPlayerService.PlayerBinder binder = ((MainPage) activity).playerBinder;
        if (binder != null && binder.service.windowBinder != null) {
            WindowMusicService.closePlayer(binder.service.windowBinder.service);
        }
    }

    /**
     * Copies songs into a new server playlist named name (mChangePlaylist create, whose answer is
     * the new id), then adds them with addSongsToPlaylist; done (may be null) runs after.
     */
    public static void copyPlaylistOnline(Context context, String name, ArrayList<SongItem> songs, Callback4 done) {
        ApiClient.get(ApiClient.createPlaylistUrl(context, name), new NetworkResponseCallback(context, true, false) {
            @Override
            public void handleSuccess(String response, Response info, Request request) {
                super.handleSuccess(response, info, request);
                String playlistId;
                try {
                    playlistId = new JSONObject(response).getString("mChangePlaylist");
                } catch (JSONException e) {
                    ErrorReporter.getInstance().report(e);
                    return;
                }
                postToHandler(() -> {
                    if (context instanceof MainPage) {
                        ((MainPage) context).registerPlaylist(playlistId, name);
                    } else {
                        // The floating player's sheet lists the own playlists the page keeps
                        // ("myplaylists"): the new one joins them, and the page holds it too
                        // (MainPage.onLibraryRefresh), so that its next save keeps it.
                        PlaylistItem created = new PlaylistItem(playlistId, name, "", "", String.valueOf(songs.size()), "0", "", false);
                        try {
                            JSONArray own = new JSONArray(Preferences.getLargeString(context, "myplaylists", "[]"));
                            own.put(created.toJson());
                            Preferences.putLargeString(context, "myplaylists", own.toString());
                        } catch (JSONException e) {
                            ErrorReporter.getInstance().report(e);
                        }
                        BusEvent event = new BusEvent(22);
                        event.data = created;
                        EventBus.getDefault().post(event);
                    }
                    addSongsToPlaylist(context, playlistId, songs, true, name, done);
                });
            }
        });
    }

    /**
     * Copies songs into a new playlist named name in the local store (signed-out users), with the
     * first song's thumbnail as its cover.
     */
    public static void copyPlaylistLocal(Context context, String name, ArrayList<SongItem> songs) {
        PlaylistDatabase db = PlaylistDatabase.getInstance(context);
        String cover = songs.isEmpty() ? "" : songs.get(0).thumbnail;
        long playlistId = db.insertPlaylist("", name, "", "", String.valueOf(songs.size()), "0", cover, 2);
        if (playlistId == -1) {
            ViewUtils.showToast(context, context.getString(R.string.try_again_later), Toast.LENGTH_LONG);
            return;
        }
        db.addSongs(String.valueOf(playlistId), songs);
        ViewUtils.showToast(context, context.getString(R.string.music_add_success), Toast.LENGTH_SHORT);
        if (context instanceof MainPage) {
            ((MainPage) context).refreshPlaylists();
        }
        AppUtils.postColorEvent(22, EventBus.getDefault());
    }

    /**
     * Runs an in-app action link (mbappaction://ACTION/...). "share": shares the signed-in user's
     * profile link (on a MainPage with a user); other actions are ignored.
     */
    public static void handleMbAppAction(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        if ("share".equals(uri.getHost()) && activity instanceof MainPage) {
            MainPage page = (MainPage) activity;
            if (page.userId == null || page.userId.isEmpty()) return;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, String.format(page.getString(R.string.share_profile_detail), page.userName));
            intent.putExtra(Intent.EXTRA_TEXT, "https://www.musicapp.example/user/" + page.userId);
            page.startActivity(Intent.createChooser(intent, page.getString(R.string.share)));
        }
    }

    /**
     * Shares the app (a "parseShare" link): a text with the app's store page.
     */
    public static void shareParse(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share));
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * Shows text with its digits at full size and every other character made smaller by ratio
     * (0.4: the words at 60 % of the text size).
     */
    public static void setStyledText(TextView textView, String text, float ratio) {
        SpannableString styled = new SpannableString(text);
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isDigit(text.charAt(i))) {
                styled.setSpan(new RelativeSizeSpan(1f - ratio), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(styled);
    }

    /** Opens the app's fan page (Preferences "likepageurl", set by the server) in the browser. */
    public static void openLikePage(Context context) {
        String url = Preferences.getString(context, "likepageurl", "https://www.facebook.com/");
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }

    /** Adds the ids of the user's playlists (MainPage.playlists) to ids; returns how many it added. */
    public static int collectPlaylistIds(Context context, ArrayList<String> ids) {
        if (!(context instanceof MainPage)) return 0;
        int count = 0;
        for (PlaylistItem playlist : ((MainPage) context).playlists) {
            if (playlist.id != null) {
                ids.add(playlist.id);
                count++;
            }
        }
        return count;
    }

    /**
     * The login state changed (loggedIn): the page keeps it and refreshes its views; a signed-in
     * user's name and picture are fetched again.
     */
    public static void refreshLoginStatus(MainPage page, boolean loggedIn) {
        page.userState.loggedIn = loggedIn;
        page.refresh();
        if (loggedIn && page.userId != null && !page.userId.isEmpty()) {
            refreshUserInfo(page);
        }
    }

    /**
     * Tells the user that text went to the clipboard.
     */
    public static void showCopiedMessage(Activity activity) {
        ViewUtils.showToast(activity, activity.getString(R.string.text_copied), Toast.LENGTH_SHORT);
    }

    /**
     * Enters one of the user's playlists in the leaderboard (action submitLeaderboard,
     * &playlistId=); once the server took it, a toast confirms and onDone (may be null) runs on the
     * main thread.
     */
    public static void submitPlaylistToLeaderboard(Context context, String playlistId, Runnable onDone) {
        ApiClient.get(ApiClient.getApiUrl(context, "submitLeaderboard") + "&playlistId=" + Uri.encode(playlistId),
                new NetworkResponseCallback(context, true, false) {
                    @Override
                    public void handleSuccess(String response, Response info, Request request) {
                        super.handleSuccess(response, info, request);
                        postToHandler(() -> {
                            if (context instanceof MainPage) {
                                ((MainPage) context).leaderboard.submittedIds.add(playlistId);
                            }
                            ViewUtils.showToast(context, context.getString(R.string.leaderboard_submitted), Toast.LENGTH_SHORT);
                            if (onDone != null) onDone.run();
                        });
                    }
                });
    }

    /**
     * Makes button the follow button of a podcast (mbId, podcastId, publisher, image, title): it
     * shows whether the user follows it and a tap follows or unfollows (FollowClickListener; a tap
     * on a followed sponsored podcast, one with a membershipUrl, opens its sponsor page instead).
     * from (where the button shows) is the row's context; only a MainPage has the follow store,
     * elsewhere the button is left as it is.
     */
    public static void setupPodcastFollowButton(Context context, TextView button, String mbId, String podcastId, String publisher,
                                                String image, String title, String from, String membershipUrl) {
        if (!(context instanceof MainPage)) return;
        MainPage page = (MainPage) context;
        boolean following = page.subscriptionManager.isFollowing(mbId);
        button.setTag(following);
        AppUtils.setMainPageText(page, following ? R.string.following : R.string.follow, button);
        AppUtils.setMainPageTextColor(page, following ? R.color.gray : R.color.white, button);
        button.setBackground(page.getResources().getDrawable(following ? R.drawable.bg_rounded_20dp_gray_outline
                : R.drawable.bg_rounded_blue_button));
        button.setOnClickListener(new FollowClickListener(button, !membershipUrl.isEmpty(), page, membershipUrl, mbId, title, from, podcastId, image, publisher));
    }

    /**
     * Switches a feed row's leaderboard slot to its submitted state: the submit icon goes, the
     * "submitted" label shows.
     */
    public static void showSubmittedState(ImageView submitIcon, TextView submittedLabel) {
        submitIcon.setOnClickListener(null);
        submitIcon.setVisibility(View.GONE);
        submittedLabel.setVisibility(View.VISIBLE);
    }

    /**
     * The songs the user played last (the local history, newest first) as song rows; empty
     * without a local store.
     */
    public static ArrayList<ContainerItem> getRecentlyPlayedItems(MainPage page) {
        ArrayList<ContainerItem> items = new ArrayList<>();
        if (page.dbHelper == null) return items;
        Cursor cursor = page.dbHelper.database.rawQuery("SELECT _id, NAME, TIME, YT_ID, ORDERS, SOURCE, THUMBNAIL, IS_PLAYABLE"
                + " FROM tableSong WHERE PID=? ORDER BY ORDERS DESC", new String[]{PlaylistDatabase.HISTORY_ID});
        try {
            while (cursor.moveToNext()) {
                SongItem song = new SongItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getInt(4), cursor.getInt(5), cursor.getString(6), cursor.getInt(7) != 0);
                items.add(song.createPlayerItem(page));
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
