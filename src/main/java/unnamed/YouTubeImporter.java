/*
 * Drives the YouTube import from the consent dialog to the per-playlist item fetch. Its state
 * lives in static fields that the callbacks read and write: the shared wait dialog, the running
 * flag, the last imported playlist, and whether a pending song should go to Liked Music.
 * showStartImportDialog asks for consent and hands off to the page's authorization, after which
 * fetchOwnPlaylists lists the user's playlists. importPlaylist creates a destination playlist on
 * the server or in the local database before fetchPlaylistItems pages through its videos.
 * sendResult logs each outcome and sets importRunning, and showImportFailedDialog reports failures
 * with an advanced-import option.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import app.draritra.vlive.utils.ViewUtils;

/**
 * Handles YouTube playlist import functionality.
 */
public class YouTubeImporter {

    public static AlertDialog progressDialog = null;
    /**
     * Every sendResult call sets this to its isStart argument. While it is true,
     * showStartImportDialog only shows a toast.
     */
    public static boolean importRunning = false;
    /**
     * Each time importPlaylist creates a destination, these are set to the destination playlist id
     * and the source title.
     */
    public static String annoyLastPlaylistId, annoyLastPlaylistKey;
    /**
     * Set by showStartImportDialog. When no playlists are found, PlaylistDialogRunnable clears it
     * and adds the page's pending song to Liked Music.
     */
    public static boolean willAddLikedSong = false;
    /**
     * Root of the YouTube Data API. The system property "youtubeapi.url" points the app at another
     * server, e.g. a local stand-in.
     */
    public static String apiRoot = System.getProperty("youtubeapi.url", "https://www.googleapis.com/youtube/v3/");

    /**
     * Each non-null info string adds at most its first 100 characters to errorInfo, joined without
     * separators; for example, "abc" and a 150-character message give "abc" plus 100 characters.
     * errorInfo is left out when nothing was collected, and a JSONException only drops fields.
     */
    public static void sendResult(Context context, boolean isStart, String result, String... info) {
        importRunning = isStart;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result", result);
            if (info != null){
                String infoStr = "";
                for (String s : info){
                    if (s != null){
                        int _l = Math.min(100, s.length());
                        infoStr += s.substring(0, _l);
                    }
                }
                if (infoStr.length() != 0 && !infoStr.isEmpty()){
                    jsonObject.put("errorInfo", infoStr);
                }
            }
        } catch (JSONException _ignored){
        }
        MixerBoxUtils.logEvent(context, "YouTubeImport", jsonObject);
    }


    public static void importPlaylist(Context context, String playlistId, String playlistTitle, String accessToken, ImportTarget target) {
        // This id is the placeholder that addLikedVideosEntry adds to the picker list, not a real
        // playlist id.
        if (playlistId.equals("YOUTUBE_TEMP_LIKED_VIDEO_ID")) {
            // Liked videos are resolved through the user's channel content details
            String requestUrl = apiRoot + "channels?part=ContentDetails&mine=true&access_token=";
            requestUrl = AnalyticsLogger.concatTwo(requestUrl, accessToken);
            ApiClient.get(requestUrl, new LikedVideosCallback(context, context, accessToken, target));
        } else {
            MainPage mainPage = (MainPage) context;
            if (ApiRequests.isLoggedIn(mainPage)) {
                // When logged in, the server creates the destination playlist first, and the id
                // read from its mChangePlaylist field is what the batch add later targets.
                ApiClient.get(ApiClient.createPlaylistUrl(context, playlistTitle), new NetworkResponseCallback(context, true, false) {
                    @Override
                    public void handleSuccess(String response, Response requestInfo, Request headerInfo) {
                        super.handleSuccess(response, requestInfo, headerInfo);
                        try {
                            JSONObject jObject = new JSONObject(response);
                            String importedPlaylistId = jObject.getString("mChangePlaylist");
                            annoyLastPlaylistId = importedPlaylistId;
                            annoyLastPlaylistKey = playlistTitle;
                            List<String> videoIds = new ArrayList<>();
                            // An empty list and an empty page token start from the first page.
                            fetchPlaylistItems(context, playlistId, importedPlaylistId, accessToken, videoIds, "", target);
                            mainPage.dbHelper.linkPlaylist(playlistId, importedPlaylistId, false);
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                });
            } else {
                // When not logged in, the playlist is created in the local database and linked at
                // once, and its row id is where the local song inserts go.
                long newId = mainPage.dbHelper.insertPlaylist("", playlistTitle, "", "", "0", "0", "", 2);
                mainPage.dbHelper.linkPlaylist(playlistId, String.valueOf(newId), true);
                annoyLastPlaylistId = String.valueOf(newId);
                annoyLastPlaylistKey = playlistTitle;
                List<String> videoIds = new ArrayList<>();
                fetchPlaylistItems(context, playlistId, String.valueOf(newId), accessToken, videoIds, "", target);
            }
        }
    }

    public static void fetchOwnPlaylists(Context context, String accessToken, List<Map<String, String>> param, String nextPageToken) {
        String requestUrl = apiRoot + "playlists?part=snippet&mine=true&maxResults=50&access_token=";
        requestUrl = AnalyticsLogger.concatTwo(requestUrl, accessToken);
        // nextPageToken must be non-null; an empty token means the first page.
        if (nextPageToken.length() > 0) {
            requestUrl = AnalyticsLogger.concatThree(requestUrl, "&pageToken=", nextPageToken);
        }
        // The same list object goes to the callback, so every page appends to one list.
        ApiClient.get(requestUrl, new PlaylistFetchCallback(context, context, param, accessToken));
    }

    public static void fetchPlaylistItems(Context context, String playlistId, String importPlaylistId, String accessToken, List<String> param, String nextPageToken, ImportTarget target) {
        // Copies the incoming list, so each page's callback owns its own list holding every id
        // gathered so far.
        List<String> videoIds = new ArrayList<>(param);
        String requestUrl = apiRoot + "playlistItems?part=snippet&maxResults=50&playlistId=";
        requestUrl = requestUrl + playlistId + "&access_token=" + accessToken;
        if (nextPageToken.length() > 0) {
            requestUrl = AnalyticsLogger.concatThree(requestUrl, "&pageToken=", nextPageToken);
        }
        ApiClient.get(requestUrl, new PlaylistItemsCallback(context, videoIds, context, target, importPlaylistId, accessToken, playlistId));
    }

    public static void addLikedVideosEntry(Context context, List<Map<String, String>> cmImportPlaylists) {
        Map<String, String> map;
        map = AnalyticsLogger.singleEntryMap("id", "YOUTUBE_TEMP_LIKED_VIDEO_ID");
        map.put("title", context.getResources().getString(R.string.liked_videos));
        map.put("cover", "LV");
        cmImportPlaylists.add(map);
    }

    public static void revokeAuth(MainPage mainPage) {
        // Any HTTP response, whatever its status, counts as revoked: the response is closed, the
        // cached token is cleared from Google auth, and the field is nulled. Only a transport
        // failure shows the try-again toast.
        ApiClient.postRequestBody(String.format("https://oauth2.googleapis.com/revoke?token=%s", mainPage.youtubeAccessToken),
                RequestBody.create(null, new byte[0]), new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        mainPage.runOnUiThread(() -> ViewUtils.showToast(mainPage, mainPage.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.close();

                        try {
                            GoogleAuthUtil.clearToken(mainPage, mainPage.youtubeAccessToken);
                        } catch (GoogleAuthException | IOException exception) {
                            exception.printStackTrace();
                        }
                        mainPage.youtubeAccessToken = null;
                        mainPage.runOnUiThread(() -> {
                            if (mainPage.settingsPage != null)
                                mainPage.settingsPage.updateYoutubeRevokeVisibility();
                        });
                    }
                });
    }

    public static void showImportFailedDialog(Activity activity, String message, boolean noImportable,
                                       String result, String... detail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The message is followed by a blank line and a hint formatted with the OK button's label.
        String dialogMsg = AnalyticsLogger.newBuilderTwoStrings(message, "\n\n").append(String.format(activity.getResources().getString(R.string.import_youtube_failed_advanced), activity.getResources().getString(R.string.dialog_ok))).toString();
        View dialogView = DialogUtils.createDialogView(activity, activity.getResources().getString(R.string.youtube), dialogMsg, activity.getString(R.string.dialog_ok), null, null, false, false, 0);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        DialogUtils.setupDialogButtons(dialog, dialogView, new Runnable() {
            @Override
            public void run() {
                // Confirming from a MainPage with noImportable set logs the result with isStart
                // true, which keeps importRunning set. It then logs AdvancedImport and opens the
                // advanced import. Every other confirm, and the second action, logs with false,
                // which clears importRunning.
                if (activity != null && activity instanceof MainPage && noImportable) {
                    sendResult(activity, true, result, detail);
                    sendResult(activity, true, "AdvancedImport");
                    ((MainPage) activity).openAdvancedImport();
                } else {
                    sendResult(activity, false, result, detail);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {

                sendResult(activity, false, result, detail);
            }
        }, null);
        // Clears the window's default background so only the custom dialog view shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The dialog is built even while the activity is finishing, but it is shown only if the
        // activity is not.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }


    public static void showStartImportDialog(Context context, boolean startImportPlaylist, boolean willImportLiked) {
        // Stored before the running check, so the flag changes even when the dialog is refused.
        willAddLikedSong = willImportLiked;
        if (importRunning) {
            ViewUtils.showToast(context, context.getResources().getString(R.string.import_running_msg), Toast.LENGTH_LONG);
            return;
        }
        Activity activity = (Activity) context;
        String title = context.getResources().getString(R.string.youtube);
        String message = context.getResources().getString(R.string.start_youtube_dialog_title);
        String agreeText = context.getResources().getString(R.string.i_agree);
        String cancelText = context.getResources().getString(R.string.dialog_cancel);
        MainPage mainPage = (MainPage) context;
        // Agreeing hands over to the page's authorization request. Cancelling logs with isStart
        // false, which clears importRunning.
        Runnable onAgree = () -> mainPage.requestYoutubeAuthorization();
        Runnable onCancel = () -> {
            sendResult(context, false, "CancelDialogAtFirstMsg");
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = DialogUtils.createDialogView(activity, title, message, agreeText, cancelText, "", true, false, 0);
        String s1 = activity.getResources().getString(R.string.i_have_read_1);
        String s2 = activity.getResources().getString(R.string.i_have_read_2);
        String s3 = activity.getResources().getString(R.string.i_have_read_3);
        TextView dialogCheckBoxText = (TextView) dialogView.getTag(R.id.dialog_check_box_text_id);
        SpannableString str = new SpannableString(AnalyticsLogger.concatThree(s1, s2, s3));
        LinkSpan link = new LinkSpan(activity);
        // Only the middle string s2 becomes a tappable LinkSpan drawn in black. With s1 of 10
        // characters and s2 of 6, the span covers characters 10 to 15.
        str.setSpan(link, s1.length(), s1.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.black));
        str.setSpan(colorSpan, s1.length(), s1.length() + s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogCheckBoxText.setText(str);
        // LinkMovementMethod lets the span react to taps, and the transparent highlight hides the
        // pressed-state background.
        dialogCheckBoxText.setMovementMethod(LinkMovementMethod.getInstance());
        dialogCheckBoxText.setHighlightColor(Color.TRANSPARENT);
        builder.setView(dialogView);
        AlertDialog dialog = builder.create();
        DialogUtils.setupDialogButtons(dialog, dialogView, onAgree, onCancel, null);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // Logging with isStart true marks an import as running from the moment the dialog appears.
        // A second tap before a cancel or a final result only shows the toast.
        if (startImportPlaylist) {
            sendResult(context, true, "ClickYouTubeBtnInPlaylists");
        } else {
            sendResult(context, true, "ClickYouTubeBtnInMore");
        }
    }
}
