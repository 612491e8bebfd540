/*
 * Routes app links and shared URLs to screens of the main page: handleUrl normalises the string,
 * accepts only four hosts, and switches on the first path segment. Most cases hand off to one
 * handle* method, and that method reads the remaining segments from the shared pathSegments field,
 * so handleUrl must set that field before any of them runs. Each handler either opens a page or
 * fragment, starts a request whose callback opens one later, or builds a web dialog. The setTab
 * field persists between calls, so a flag from one podcast link can affect later ones. Every
 * failure is reported inside handleUrl and becomes a false result.
 */
package unnamed;

import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class UriHandler {

    /**
     * Every route calls into this page; handleUrl returns false at once when it is null, and the
     * handle* methods assume it is set.
     */
    public MainPage mainPage;
    /**
     * Set by handleUrl just before dispatch; the handle* methods read index 1 and up from it
     * without re-parsing, so calling one directly needs this field filled first.
     */
    public List<String> pathSegments;

    /**
     * Starts true; handleItunesPodcast, handleSponsorPodcast and handlePodcast overwrite it with
     * the link's setTab flag, using the current value as the default, so after a setTab=false
     * link, later podcast links that omit the flag also skip clearTabSelection.
     */
    public boolean setTab = true;

    public UriHandler(MainPage mainPage) {
        this.mainPage = mainPage;
    }

    /**
     * Returns true when a route matched and ran, and false for a null page or URL, a host outside
     * the accepted four, an empty path, an unknown first segment, a handler that declines, or any
     * exception thrown along the way.
     */
    public boolean handleUrl(String url) {
        if (mainPage == null || url == null) {
            return false;
        }
        // App-action strings are not URLs of the accepted hosts, so they are handed to
        // handleMbAppAction before any parsing and always count as handled.
        if (url.startsWith("mbappaction")) {
            MixerBoxUtils.handleMbAppAction(mainPage, url);

            return true;
        }
        // Everything inside is guarded: an index or number error from a handler reading a missing
        // segment or query value lands in the catch below and becomes false.
        try {
            // Add prefix to allow parsing
            if (url.startsWith("www.musicapp.example")
                    || url.startsWith("m.musicapp.example")
                    || url.startsWith("musicapp")
                    || url.startsWith("www.podcastsite.example")) {
                if (!url.startsWith("musicapp://www.musicapp.example")) {
                    url = "http://" + url;
                }
            }

            Uri uri = Uri.parse(url);
            // Only these four hosts are routed; any other URL returns false unhandled.
            if (!"www.musicapp.example".equals(uri.getHost()) && !"m.musicapp.example".equals(uri.getHost())
                    && !"musicapp".equals(uri.getHost()) && !"www.podcastsite.example".equals(uri.getHost())) {
                return false;
            }

            pathSegments = uri.getPathSegments();
            // A bare host with no path has no route to pick.
            if (pathSegments.size() < 1) {
                return false;
            }
            // Only the page branch can set this to false; cases that break leave it true, while
            // tab, api and social-feed return their handler's own result directly.
            boolean handledResult = true;

            switch (pathSegments.get(0)) {
                case "tab":
                    return handleTab();
                case "playlist":
                case "list":
                    handlePlaylist();
                    break;
                case "music":
                    handleMusic(uri.getQueryParameter("t"));
                    break;
                case "user":
                    handleUser();
                    break;
                case "page":
                case "webpage":
                    // handlePage is tried first and handleLocalizedPage only when it declines;
                    // both read segment 1, so page/topCharts misses every handlePage name and then
                    // loads the localized top-charts vector.
                    handledResult = handlePage(uri) || handleLocalizedPage();
                    break;
                case "search":
                    // Segment 1 is the search text; a link with no second segment throws here and
                    // the catch turns it into false.
                    String query = pathSegments.get(1);
                    mainPage.openVectorPage("VECTORIDSEARCH",
                            "vector", 2).search(query, null);
                    break;
                case "parseShare":
                    MixerBoxUtils.shareParse(mainPage);
                    break;
                case "api":
                    return handleApi();
                case "auth":
                    mainPage.openUrl(url, false);
                    break;
                case "free-coin":
                    String code = pathSegments.get(1);
                    // The promo code is redeemed only when the availability check passes and the
                    // code is non-empty; when the check fails a short "not supported" toast is
                    // shown instead.
                    if (SubscriptionUtils.isFreeCoinAvailable(mainPage)) {
                        if (code.length() > 0) {
                            SubscriptionUtils.redeemPromoCode(mainPage, code);
                        }
                    } else {
                        ViewUtils.showToast(mainPage,
                                mainPage.getResources().getString(R.string.function_not_support),
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case "podcast":
                    handlePodcast(uri);
                    break;
                case "itunes_podcast":
                    handleItunesPodcast(uri);
                    break;
                case "podcast_category":
                    String categoryId = pathSegments.get(1);
                    mainPage.clearTabSelection();
                    mainPage.openPodcastCategory(categoryId, false);
                    break;
                case "podcast_banner":
                    String bannerId = pathSegments.get(1);
                    mainPage.clearTabSelection();
                    // The id is parsed before the loading state is switched on, so a non-numeric
                    // id throws into the catch without starting the loader, although the tab
                    // selection has already been cleared.
                    int bannerIndex = Integer.valueOf(bannerId);
                    mainPage.setLoading(true);
                    // The banner index travels into the discover handler, which receives the
                    // podcast response when the request completes.
                    ApiClient.get(ApiClient.createPodcastRequest(),
                            new PodcastDiscoverHandler(mainPage, mainPage, bannerIndex));
                    break;
                case "social-feed":
                    return handleSocialFeed(uri);
                case "radio":
                    String stationId = pathSegments.get(1);
                    mainPage.selectTab(3);
                    mainPage.playRadio(stationId, true);
                    break;
                case "sponsor_podcast":
                    handleSponsorPodcast(uri);
                    break;
                case "episode":
                    // A link or push that names only the episode: its comments page, once the
                    // server gave the episode.
                    ApiClient.get(ApiClient.getApiUrl(mainPage, "getEpisodes") + "&episodeIds=" + Uri.encode(pathSegments.get(1)),
                            new EpisodesRedirectCallback(mainPage, mainPage, uri.getQueryParameter("from"), false));
                    break;
                case "draritra":
                    handleDraritra(uri);
                    break;
                case "open":
                    // Only a non-empty link query value is opened; otherwise the route still
                    // counts as handled.
                    String urlToOpen = uri.getQueryParameter("link");
                    if (urlToOpen != null && !urlToOpen.isEmpty()) {
                        mainPage.openUrl(urlToOpen, false);
                    }
                    break;
                // Privacy and terms each open a fixed web page titled from a string resource, in
                // their own block so each can declare its own title variable.
                case "privacy": {
                    String title = mainPage.getResources().getString(R.string.i_have_read_2);
                    MixerBoxUtils.openWebPage(mainPage, "https://www.podcastsite.example/privacy", title, true);
                    break;
                }
                case "terms": {
                    String title = mainPage.getResources().getString(R.string.terms_of_use);
                    MixerBoxUtils.openWebPage(mainPage, "https://www.podcastsite.example/terms", title, true);
                    break;
                }
                default:
                    return false;
            }
            return handledResult;
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
            return false;
        }
    }

    /**
     * Opens a podcast looked up by its iTunes id from segment 1; with a third segment it builds
     * the podcast fragment itself and passes that segment as the target section, otherwise it
     * delegates to showPodcastByItunesId. Always returns true.
     */
    public final boolean handleItunesPodcast(Uri uri) {
        String showId = pathSegments.get(1);
        String refer = uri.getQueryParameter("from");
        // getBooleanQueryParameter returns the default when the key is absent and false only for
        // "false" or "0" ignoring case; showPrompt (default true) later feeds autoPlay and
        // autoFollow (default false) feeds compactMode.
        boolean relatedPrompt = uri.getBooleanQueryParameter("showPrompt", true);
        String refreshDelay = uri.getQueryParameter("promptDelay");
        setTab = uri.getBooleanQueryParameter("setTab", setTab);
        // An absent promptDelay becomes an empty string, so secondaryTitle is set to "" rather
        // than null.
        if (refreshDelay == null) {
            refreshDelay = "";
        }
        boolean expanded = uri.getBooleanQueryParameter("autoFollow", false);
        // Segment 2, when present, names the section to show, e.g. itunes_podcast/123/reviews
        // targets "reviews".
        if (pathSegments.size() >= 3) {
            String targetSection = pathSegments.get(2);

            if (setTab) {
                mainPage.clearTabSelection();
            }
            PodcastPageFragment podcastPageFragment = new PodcastPageFragment();
            podcastPageFragment.podcastId = showId;
            podcastPageFragment.defaultTab = 1;
            podcastPageFragment.redirectFrom = refer;
            podcastPageFragment.compactMode = expanded;
            podcastPageFragment.autoPlay = relatedPrompt;
            podcastPageFragment.secondaryTitle = refreshDelay;
            podcastPageFragment.targetSection = targetSection;
            mainPage.showPodcastFragment(podcastPageFragment);
        } else {
            if (setTab) {
                mainPage.clearTabSelection();
            }
            mainPage.showPodcastByItunesId(showId, PodcastPageFragment.SourceType.ITUNES_ID, 1, false, refer, expanded);
        }
        return true;
    }

    /**
     * Opens the sponsor page for the id in segment 1, either in-app or as a web dialog, depending
     * on the withPodcastPage flag (default true). Always returns true.
     */
    public final boolean handleSponsorPodcast(Uri uri) {
        String targetMbId = pathSegments.get(1);
        String refer = uri.getQueryParameter("from");
        boolean inApp = uri.getBooleanQueryParameter("withPodcastPage", true);
        setTab = uri.getBooleanQueryParameter("setTab", setTab);

        if (inApp) {
            if (setTab) {
                mainPage.clearTabSelection();
            }
            // The in-app route forwards an empty parameter object; none of the link's query values
            // reach it.
            JSONObject parameters = new JSONObject();

            mainPage.openSponsorPodcast(targetMbId, refer, parameters);
        } else {
            // Base address of the web membership page for this id; the query string is appended to
            // this builder further down.
            StringBuilder urlString = new StringBuilder(AnalyticsLogger.concatThree("https://prod.podcastsite.example/podcast/", targetMbId, "/membership"));
            JSONObject parameters = new JSONObject();
            try {
                // The device fields are always set, while locale is added only when a non-empty
                // locale preference is stored; a JSON error is reported and the URL is built from
                // whatever was put.
                parameters.put("deviceType", 2);
                parameters.put("appKey", "lanmevia.mb32k");
                parameters.put("appVersion", 1417);
                String lang = Preferences.getString(mainPage, "locale", "");
                if (!lang.isEmpty()) {
                    parameters.put("locale", lang);
                }
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }

            try {
                // The id is logged under both mbId and podcastId; a JSON failure is reported and
                // does not stop the dialog from opening.
                JSONObject analytics = new JSONObject();
                analytics.put("mbId", targetMbId);
                analytics.put("podcastId", targetMbId);
                analytics.put("subscriptionUrl", urlString);
                analytics.put("redirectFrom", refer);
                MixerBoxUtils.logEvent(mainPage, "clickSponsorPodcast", analytics);
            } catch (JSONException e) {
                ErrorReporter.getInstance().report(e);
            }

            // Keys come out in insertion order on Android's JSONObject, the first prefixed with
            // "?" and the rest with "&", giving for example
            // ?deviceType=2&appKey=lanmevia.mb32k&appVersion=1417, plus &locale=… when one is
            // stored; values are appended as optString returns them.
            Iterator<String> keys = parameters.keys();
            boolean firstEntry = true;
            while (keys.hasNext()) {
                String key = keys.next();
                String prefix = firstEntry ? "?" : "&";
                urlString.append(prefix).append(key).append("=").append(parameters.optString(key));
                firstEntry = false;
            }

            // The dialog is built either way but shown only while the activity is not finishing,
            // since a window cannot be attached to a finishing activity.
            Dialog dialog = DialogUtils.createWebDialog(mainPage, null, urlString.toString(), null,
                    mainPage.getResources().getString(R.string.close_page), true, true, false, targetMbId, "", refer);
            if (!mainPage.isFinishing()) {
                dialog.show();
            }
        }

        return true;
    }

    /**
     * Launches the Draritra feature, passing the action and the link's other query values. Always
     * returns true, even when the action is unknown or the launch throws.
     */
    public final boolean handleDraritra(Uri uri) {
        String action = uri.getQueryParameter("action");
        JSONObject params = new JSONObject();

        try {
            // With no action query value the launcher gets null for both action and parameters.
            if (action == null) {
                DraritraLauncher.getInstance().launch(mainPage, null, null);
            } else if (action.equals("join")) {
                // Every query value except action and empty names is copied, so
                // draritra?action=join&room=9 launches "join" with {"room":"9"}.
                Set<String> parameters = uri.getQueryParameterNames();
                for (String parameter : parameters) {
                    if (!parameter.isEmpty() && !parameter.equals("action")) {
                        params.put(parameter, uri.getQueryParameter(parameter));
                    }
                }

                params.toString();
                DraritraLauncher.getInstance().launch(mainPage, action, params);
            } else if (action.equals("create")) {
                Set<String> parameters = uri.getQueryParameterNames();
                for (String parameter : parameters) {
                    if (!parameter.isEmpty() && !parameter.equals("action")) {
                        params.put(parameter, uri.getQueryParameter(parameter));
                    }
                }

                params.toString();
                DraritraLauncher.getInstance().launch(mainPage, action, params);
            } else if (action.equals("profile")) {
                Set<String> parameters = uri.getQueryParameterNames();
                for (String parameter : parameters) {
                    if (!parameter.isEmpty() && !parameter.equals("action")) {
                        params.put(parameter, uri.getQueryParameter(parameter));
                    }
                }
                DraritraLauncher.getInstance().launch(mainPage, action, params);
            }
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }

        return true;
    }

    /**
     * Routes social-feed links to a post, a comment list or a podcast channel, and returns false
     * for any other shape so handleUrl reports the link as unhandled.
     */
    public final boolean handleSocialFeed(Uri uri) {
        // social-feed/post/<id> opens that post directly; social-feed/post without an id falls
        // back to the objectType and objectId query values.
        if (pathSegments.size() >= 2 && pathSegments.get(1).equals("post")) {
            if (pathSegments.size() >= 3) {
                String postId = pathSegments.get(2);
                SocialPostFragment socialPostFragment = SocialPostFragment.newInstance(postId);
                mainPage.showFragment(socialPostFragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
                return true;
            }

            // For example social-feed/post?objectType=comment&objectId=77 opens the comment list
            // for 77.
            String objectType = uri.getQueryParameter("objectType");
            String objectId = uri.getQueryParameter("objectId");

            if (objectType.equals("post")) {
                SocialPostFragment socialPostFragment = SocialPostFragment.newInstance(objectId);
                mainPage.showFragment(socialPostFragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
                return true;
            } else if (objectType.equals("comment")) {
                CommentListFragment commentListFragment = CommentListFragment.newInstance(objectId);
                mainPage.showFragment(commentListFragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
                return true;
            }

            // A known path with an objectType other than post or comment is declined.
            return false;
        }

        // social-feed/channel/<id> opens the channel with the podcastId query value, which may be
        // null when absent.
        if (pathSegments.size() >= 3 && pathSegments.get(1).equals("channel")) {
            String channelId = pathSegments.get(2);
            String channelPodcastId = uri.getQueryParameter("podcastId");
            mainPage.openPodcastChannel(channelPodcastId, channelId, false);
            return true;
        }

        return false;
    }

    /**
     * Opens a track or a browsing page; the argument is the link's "t" query value and is used
     * only in the listening-entry branch.
     */
    public final boolean handleMusic(String id) {
        String newMediaFrom = "0";
        String newId;
        // music/abc?t=5 keeps the source "0" and opens listening entry abc at 5; music/7/xyz opens
        // browsing page xyz with source 7; music/0/abc acts like the two-segment form.
        if (pathSegments.size() >= 3) {
            newMediaFrom = pathSegments.get(1);
            newId = pathSegments.get(2);
        } else {
            newId = pathSegments.get(1);
        }
        if (newMediaFrom.equals("0")) {
            // A missing or non-numeric t makes Integer.valueOf throw, which handleUrl's catch
            // turns into false.
            mainPage.openListeningEntry(newId, Integer.valueOf(id),
                    ListeningTracker.ListeningEntry.LISTENING_ENTRY_URL);
        } else {
            mainPage.openBrowsingPage(newMediaFrom, newId, 1, false, ListeningTracker.BrowsingPage.BROWSING_PAGE_URL);
        }
        return true;
    }

    /**
     * list/<id> or playlist/<id> opens the playlist; a third segment equal to comments opens it
     * with its comments instead. Always returns true.
     */
    public final boolean handlePlaylist() {
        String playlistId = pathSegments.get(1);
        boolean targetComment = pathSegments.size() >= 3 && pathSegments.get(2).equals("comments");

        if (targetComment) {
            mainPage.openPlaylistWithComments(playlistId, -1, false, false,
                    null, null, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_URL);
        } else {
            mainPage.openPlaylist(playlistId, false, null, ListeningTracker.BrowsingPage.BROWSING_PAGE_URL);
        }
        return true;
    }

    /**
     * Opens the signed-in user's library or another user's page, choosing between the two by a
     * server lookup, and may also open a follower or followee list. Always returns true.
     */
    public final boolean handleUser() {
        String userId = pathSegments.get(1);
        String category = "";
        if (pathSegments.size() >= 3) {
            category = pathSegments.get(2);
        }
        // "me" is an alias for the signed-in user's id.
        if (userId.equals("me")) {
            userId = mainPage.userId;
        }
        // The signed-in user's own id goes to the library instead of a lookup.
        if (userId.equals(mainPage.userId)) {
            mainPage.goToLibrary();
        } else {
            // userId is reassigned above, so it is not effectively final and the anonymous class
            // cannot capture it; this copy can be captured.
            String requestedId = userId;
            ApiClient.get(ApiClient.createVectorRequest(mainPage, userId, 0, "dj"),
                    new NetworkResponseCallback(mainPage, true, false) {
                        @Override
                        public void handleSuccess(String response, Response request, Request requestInfo) {
                            // The base callback runs first, then the body is parsed for the artist
                            // flag.
                            super.handleSuccess(response, request, requestInfo);
                            try {
                                JSONObject vectorJson = new JSONObject(response);
                                // Nothing opens when getVector is missing; when isArtist is absent
                                // it counts as false and the user profile opens. Parse errors are
                                // printed and dropped.
                                if (vectorJson.has("getVector")) {
                                    boolean isArtist = vectorJson.getJSONObject("getVector")
                                            .optBoolean("isArtist", false);
                                    // The choice is handed to postToHandler rather than opening
                                    // the page straight from the network callback.
                                    postToHandler(() -> openDjVector(isArtist, requestedId));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        public void openDjVector(boolean isArtist, String id) {
                            if (isArtist) {
                                mainPage.openVectorPage(id, "dj", 0, "").reload();
                            } else {
                                mainPage.openUserProfile(id);
                            }
                        }
                    });
        }

        // This runs right after the request is sent, without waiting for it, so user/42/followers
        // opens the followers page for 42 before the lookup finishes; any other category is
        // ignored.
        if (category != null && !category.isEmpty()) {
            if (category.equals("followers")) {
                mainPage.openVectorPage(userId, "followInfo",
                        0, "").reload();
            } else if (category.equals("followees")) {
                mainPage.openVectorPage(userId, "followingInfo",
                        0, "").reload();
            }
        }

        return true;
    }

    /**
     * Opens a podcast by the id in segment 1, picking one branch in this order: membership path,
     * guid with play, guid alone, non-empty episodeId with play, and otherwise the plain podcast
     * page. Always returns true.
     */
    public final boolean handlePodcast(Uri uri) {
        String showId = pathSegments.get(1);
        String targetEpisodeId = uri.getQueryParameter("episodeId");
        String refer = uri.getQueryParameter("from");
        String episodeGuid = uri.getQueryParameter("guid");
        boolean relatedPrompt = uri.getBooleanQueryParameter("showPrompt", true);
        boolean expanded = uri.getBooleanQueryParameter("autoFollow", false);
        String refreshDelay = uri.getQueryParameter("promptDelay");
        boolean autoPlay = uri.getBooleanQueryParameter("play", true);
        boolean showEpisode = uri.getBooleanQueryParameter("openEpisodePage", true);
        boolean showInApp = uri.getBooleanQueryParameter("withPodcastPage", true);
        // An absent promptDelay becomes "" before it is stored as secondaryTitle.
        if (refreshDelay == null) {
            refreshDelay = "";
        }
        setTab = uri.getBooleanQueryParameter("setTab", setTab);

        // A third segment of membership wins over every episode query value.
        if (pathSegments.size() > 2 && pathSegments.get(2).equals("membership")) {
            if (showInApp) {
                if (setTab) {
                    mainPage.clearTabSelection();
                }
                JSONObject parameters = new JSONObject();
                try {
                    // The in-app route forwards every query value as text, including control keys
                    // such as from, setTab and withPodcastPage.
                    Set<String> parameterKeys = uri.getQueryParameterNames();
                    for (String parameterKey : parameterKeys) {
                        String parameterValue = uri.getQueryParameter(parameterKey);
                        parameters.put(parameterKey, parameterValue);
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }

                mainPage.openSponsorPodcast(showId, refer, parameters);
            } else {
                StringBuilder urlString = new StringBuilder(AnalyticsLogger.concatThree("https://prod.podcastsite.example/podcast/", showId, "/membership"));
                JSONObject parameters = new JSONObject();
                try {
                    // Link values are copied first, so the device fields put afterwards replace
                    // any same-named query value.
                    Set<String> parameterKeys = uri.getQueryParameterNames();
                    for (String parameterKey : parameterKeys) {
                        String parameterValue = uri.getQueryParameter(parameterKey);
                        parameters.put(parameterKey, parameterValue);
                    }

                    parameters.put("deviceType", 2);
                    parameters.put("appKey", "lanmevia.mb32k");
                    parameters.put("appVersion", 1417);
                    String lang = Preferences.getString(mainPage, "locale", "");
                    if (!lang.isEmpty()) {
                        parameters.put("locale", lang);
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }

                try {
                    JSONObject analytics = new JSONObject();
                    analytics.put("mbId", showId);
                    analytics.put("podcastId", showId);
                    analytics.put("subscriptionUrl", urlString);
                    analytics.put("redirectFrom", refer);
                    MixerBoxUtils.logEvent(mainPage, "clickSponsorPodcast", analytics);
                } catch (JSONException e) {
                    ErrorReporter.getInstance().report(e);
                }

                // Unlike the sponsor handler, values are URL-encoded here;
                // podcast/123/membership?from=push&withPodcastPage=false yields a query holding
                // from=push, withPodcastPage=false and then the device fields.
                Iterator<String> keys = parameters.keys();
                boolean firstEntry = true;
                while (keys.hasNext()) {
                    String key = keys.next();
                    String prefix = firstEntry ? "?" : "&";
                    urlString.append(prefix).append(key).append("=").append(Uri.encode(parameters.optString(key)));
                    firstEntry = false;
                }

                Dialog dialog = DialogUtils.createWebDialog(mainPage, null, urlString.toString(), null,
                        mainPage.getResources().getString(R.string.close_page), true, true, false, showId, "", refer);
                if (!mainPage.isFinishing()) {
                    dialog.show();
                }
            }
        } else if (episodeGuid != null && autoPlay) {
            if (setTab) {
                mainPage.clearTabSelection();
            }
            // When a podcast fragment is already on top it is updated in place and shown again
            // instead of stacking a new one.
            Fragment fragment = mainPage.getCurrentFragment();
            if (fragment instanceof PodcastPageFragment) {
                PodcastPageFragment podcastPageFragment = (PodcastPageFragment) fragment;
                podcastPageFragment.podcastId = showId;
                podcastPageFragment.defaultTab = 3;
                podcastPageFragment.redirectFrom = refer;
                podcastPageFragment.compactMode = expanded;
                podcastPageFragment.autoPlay = relatedPrompt;
                podcastPageFragment.secondaryTitle = refreshDelay;
                // getQueryParameter has already decoded once, so this is a second decode: a guid
                // sent as a%252Fb arrives as a%2Fb and becomes a/b.
                podcastPageFragment.targetSection = Uri.decode(episodeGuid);
                if (showEpisode) {
                    podcastPageFragment.targetSubTab = Uri.decode(episodeGuid);
                }
                mainPage.showPodcastFragment(podcastPageFragment);
            } else {
                // A new fragment also gets mbId set to the same id, which the reused one keeps
                // from before.
                PodcastPageFragment podcastPage = new PodcastPageFragment();
                podcastPage.podcastId = showId;
                podcastPage.mbId = showId;
                podcastPage.defaultTab = 3;
                podcastPage.redirectFrom = refer;
                podcastPage.compactMode = expanded;
                podcastPage.autoPlay = relatedPrompt;
                podcastPage.secondaryTitle = refreshDelay;
                podcastPage.targetSection = Uri.decode(episodeGuid);
                if (showEpisode) {
                    podcastPage.targetSubTab = Uri.decode(episodeGuid);
                }
                mainPage.showPodcastFragment(podcastPage);
            }
        } else if (episodeGuid != null) {
            if (setTab) {
                mainPage.clearTabSelection();
            }
            Fragment fragment = mainPage.getCurrentFragment();
            if (fragment instanceof PodcastPageFragment) {
                PodcastPageFragment podcastPageFragment = (PodcastPageFragment) fragment;
                podcastPageFragment.podcastId = showId;
                podcastPageFragment.defaultTab = 3;
                podcastPageFragment.redirectFrom = refer;
                podcastPageFragment.compactMode = expanded;
                podcastPageFragment.autoPlay = relatedPrompt;
                podcastPageFragment.secondaryTitle = refreshDelay;
                podcastPageFragment.targetSubTab = Uri.decode(episodeGuid);
                mainPage.showPodcastFragment(podcastPageFragment);
            } else {
                PodcastPageFragment podcastPage = new PodcastPageFragment();
                podcastPage.podcastId = showId;
                podcastPage.mbId = showId;
                podcastPage.defaultTab = 3;
                podcastPage.redirectFrom = refer;
                podcastPage.compactMode = expanded;
                podcastPage.autoPlay = relatedPrompt;
                podcastPage.secondaryTitle = refreshDelay;
                podcastPage.targetSubTab = Uri.decode(episodeGuid);
                mainPage.showPodcastFragment(podcastPage);
            }
        } else if (targetEpisodeId != null && !targetEpisodeId.isEmpty() && autoPlay) {
            if (setTab) {
                mainPage.clearTabSelection();
            }
            Fragment fragment = mainPage.getCurrentFragment();
            if (fragment instanceof PodcastPageFragment) {
                PodcastPageFragment podcastPageFragment = (PodcastPageFragment) fragment;
                podcastPageFragment.podcastId = showId;
                podcastPageFragment.defaultTab = 2;
                podcastPageFragment.redirectFrom = refer;
                // Only the reused fragment has headerExpanded reset; a new fragment keeps its own
                // default.
                podcastPageFragment.headerExpanded = false;
                podcastPageFragment.compactMode = expanded;
                podcastPageFragment.autoPlay = relatedPrompt;
                podcastPageFragment.secondaryTitle = refreshDelay;
                podcastPageFragment.targetSection = targetEpisodeId;
                mainPage.showPodcastFragment(podcastPageFragment);
            } else {
                PodcastPageFragment podcastPage = new PodcastPageFragment();
                podcastPage.podcastId = showId;
                podcastPage.mbId = showId;
                podcastPage.defaultTab = 2;
                podcastPage.redirectFrom = refer;
                podcastPage.compactMode = expanded;
                podcastPage.autoPlay = relatedPrompt;
                podcastPage.secondaryTitle = refreshDelay;
                podcastPage.targetSection = targetEpisodeId;
                mainPage.showPodcastFragment(podcastPage);
            }
        } else {
            // The fallback also catches an empty episodeId and an episodeId with play=false.
            if (setTab) {
                mainPage.clearTabSelection();
            }
            mainPage.openPodcastPage(showId, PodcastPageFragment.SourceType.MB_ID, -1, false, refer);
        }
        return true;
    }

    /**
     * Handles api/vector/<id>[/<type>] and api/page/<id>; fewer than three segments is declined,
     * while an unknown api type still returns true without opening anything.
     */
    public final boolean handleApi() {
        if (pathSegments.size() < 3) {
            return false;
        }

        String apiType = pathSegments.get(1);
        String id = pathSegments.get(2);
        if (apiType.equals("vector")) {
            // A fourth segment replaces the default "vector" type, so api/vector/42/followInfo
            // opens 42 as a followInfo page.
            if (pathSegments.size() >= 4) {
                String newSearch = pathSegments.get(3);
                mainPage.openVectorPage(id, newSearch,
                        0, "").reload();
            } else {
                loadVector(id);
            }
        } else if (apiType.equals("page")) {
            // The page id is set on the returned fragment and then loaded explicitly.
            PageListFragment page = mainPage.openPage(id, true, null);
            page.pageId = id;
            page.loadPage(id);
        }

        return true;
    }

    /**
     * Switches to a top-level area named by segment 1; unknown names and a social-feed request
     * with the stored flag unset return false, any other known name returns true.
     */
    public final boolean handleTab() {
        String tab = pathSegments.get(1);
        if (tab.equals("library")) {
            mainPage.goToLibrary();
        } else if (tab.equals("for-you")) {
            mainPage.prepareTabs();
            mainPage.showForYou();
        } else if (tab.equals("discover")) {
            mainPage.prepareTabs();
            mainPage.showDiscover();
        } else if (tab.equals("genre")) {
            mainPage.prepareTabs();
            mainPage.showGenre();
        } else if (tab.equals("more")) {
            mainPage.dismissOverlays();
        } else if (tab.equals("socialfeed")) {
            // The social-feed tab opens only when this stored flag is true; otherwise the link
            // counts as unhandled.
            if (!Preferences.getBoolean(mainPage, "newuserfeedtabexp20210819", false)) {
                return false;
            }
            mainPage.showSocialFeed();
        } else if (tab.equals("recommend")) {
            mainPage.prepareTabs();
        } else if (tab.equals("podcast")) {
            mainPage.clearTabSelection();
        } else if (tab.equals("radio")) {
            mainPage.selectTab(3);
        } else if (tab.equals("referral")) {
            mainPage.dismissOverlays();
            mainPage.showReferral();
        } else if (tab.equals("sponsor")) {
            // The sponsor dialog opens only when sponsoring is enabled, yet the link counts as
            // handled either way.
            if (mainPage.sponsorEnabled)
                mainPage.showSponsorDialog();
        } else {
            return false;
        }

        return true;
    }

    /**
     * Opens a named page from segment 1, with segment 2 as an optional argument that defaults to
     * ""; returns false for unknown names so handleUrl can try handleLocalizedPage next.
     */
    public final boolean handlePage(Uri uri) {
        String pageType = pathSegments.get(1);
        String param = "";
        if (pathSegments.size() >= 3) {
            param = pathSegments.get(2);
        }
        if (pageType.equals("mp3")) {
            mainPage.goToLibrary();
            mainPage.openMp3Page(OfflineMusicFragment.PageType.MP3_PAGE_SONGS);
        } else if (pageType.equals("info")) {
            mainPage.goToLibrary();
            mainPage.openMyProfile();
        } else if (pageType.equals("leaderboard")) {
            mainPage.goToLibrary();
            // The hot board is the default; page/leaderboard/new and page/leaderboard/mybeats pick
            // the new and personal boards.
            LeaderboardFragment.LeaderboardPage page = LeaderboardFragment.LeaderboardPage.LEADERBOARD_PAGE_HOT;
            if (param.equals("new")) {
                page = LeaderboardFragment.LeaderboardPage.LEADERBOARD_PAGE_NEW;
            } else if (param.equals("mybeats")) {
                page = LeaderboardFragment.LeaderboardPage.LEADERBOARD_PAGE_PERSONAL;
            }
            EventBus.getDefault().post(new NavigationEvent(10, page));
        } else if (pageType.equals("coin")) {
            mainPage.dismissOverlays();
            // The feed fragment opened here is registered as the coin fragment before the coin
            // status is refreshed, so the refresh has a fragment to report to.
            PodcastFeedFragment coinFragment = mainPage.openPodcastFeed(true);
            SubscriptionUtils.setCoinFragment(mainPage, coinFragment);
            SubscriptionUtils.refreshCoinStatus(mainPage);
        } else if (pageType.equals("faq")) {
            mainPage.dismissOverlays();
            // The FAQ opens only when the page allows a new fragment; the fragment type is set
            // before showing so the page records it.
            if (mainPage.canShowFragment()) {
                MixerBoxUtils.logEvent(mainPage, "FAQFragment", null);
                mainPage.currentFragmentType = AppConstants.FragmentType.FRAGMENT_SIMPLE_VECTOR;
                mainPage.showFragment(new FaqFragment(), true, ListeningTracker.BrowsingPage.BROWSING_PAGE_OTHERS);
            }
        } else if (pageType.equals("personalized")) {
            mainPage.dismissOverlays();
            AppUtils.postIntEvent(2, EventBus.getDefault());
        } else if (pageType.equals("theme")) {
            mainPage.dismissOverlays();
            AppUtils.postIntEvent(1, EventBus.getDefault());
        } else if (pageType.equals("vector")) {
            loadVector(param);
        } else if (pageType.equals("fbLogin")) {
            if (MixerBoxUtils.isFacebookLoggedIn(mainPage)) {
                Dialog dialog = DialogUtils.createDialog(mainPage, null,
                        mainPage.getResources().getString(R.string.fb_logged_in_hint),
                        mainPage.getResources().getString(R.string.got_it), null);
                if (!mainPage.isFinishing()) {
                    dialog.show();
                    // The width is 70% of the screen, so a 1080 px screen gives 756 px, and -2 is
                    // WRAP_CONTENT for the height; it is set after show because the window is set
                    // up by then.
                    dialog.getWindow().setLayout((int) (MixerBoxUtils.getScreenWidth(mainPage) * 0.7F), -2);
                }
            } else if (ApiRequests.isEmailLoggedIn(mainPage)) {
                Dialog dialog = DialogUtils.createDialog(mainPage, null,
                        mainPage.getResources().getString(R.string.email_logged_in_hint),
                        mainPage.getResources().getString(R.string.got_it), null);
                if (!mainPage.isFinishing()) {
                    dialog.show();
                    dialog.getWindow().setLayout((int) (MixerBoxUtils.getScreenWidth(mainPage) * 0.7F), -2);
                }
            } else {
                mainPage.dismissOverlays();
                ApiRequests.openLogin(mainPage, "scheme");
            }
        } else if (pageType.equals("ems") && param.equals("signup")) {
            mainPage.dismissOverlays();
            String refer = uri.getQueryParameter("from");
            // A missing or empty from value becomes "scheme".
            if (TextUtils.isEmpty(refer)) {
                refer = "scheme";
            }
            // Either stored login flag counts as signed in and picks the first event; otherwise
            // the second is posted.
            boolean login = Preferences.getBoolean(mainPage, "keyisfacebooklogin", false)
                    || Preferences.getBoolean(mainPage, "isemaillogin", false);
            if (login) {
                EventBus.getDefault().post(new NavigationEvent(3, refer));
            } else {
                EventBus.getDefault().post(new NavigationEvent(103, refer));
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the vector page for the given id with type "vector" and reloads it, so repeated links
     * refresh an open page.
     */
    public final void loadVector(String vector) {
        mainPage.openVectorPage(vector,
                "vector", 0, "").reload();
    }

    /**
     * Maps page codes to vectors named by language or country, used when handlePage declines;
     * returns false for unknown codes.
     */
    public final boolean handleLocalizedPage() {
        String lang = Preferences.getString(mainPage, "locale", "");
        String shortLang;
        // An empty stored locale falls back to the device language.
        if (lang.equals("")) {
            shortLang = Locale.getDefault().getLanguage();
        } else {
            // The first two characters of the stored locale are the language, so zh_TW gives zh.
            shortLang = lang.substring(0, 2);
        }

        // Only these languages have localized vectors; fall back to English otherwise
        if (!shortLang.equals("en") && !shortLang.equals("zh") && !shortLang.equals("ja")) {
            // For example a stored fr_FR gives fr, which falls back to en, so featuredPlaylists
            // loads vector_featured_en.
            shortLang = "en";
        }

        // The country code, not the language, names the artists vector.
        String countryCode = CommonLib.getCountryCode(mainPage);
        String pageCode = pathSegments.get(1);
        // myLibrary and djs both lead to the library.
        if (pageCode.equals("myLibrary")) {
            mainPage.goToLibrary();
        } else if (pageCode.equals("djs")) {
            mainPage.goToLibrary();
        } else if (pageCode.equals("featuredPlaylists")) {
            loadVector("vector_featured_" + shortLang);
        } else if (pageCode.equals("topCharts")) {
            loadVector("vector_systemlist_" + shortLang + "_top_charts");
        } else if (pageCode.equals("artists")) {
            // A country code of tw yields vector_artists_TW_Popular.
            loadVector("vector_artists_" + countryCode.toUpperCase() + "_Popular");
        } else if (pageCode.equals("newAlbums")) {
            loadVector("vector_latest_" + shortLang);
        } else if (pageCode.equals("genre")) {
            mainPage.prepareTabs();
            mainPage.showGenre();
        } else {
            // Unknown codes make the page branch of handleUrl return false.
            return false;
        }

        return true;
    }
}
