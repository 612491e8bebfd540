/*
 * Collects a playlist's video ids page by page, giving each next request a copy of the growing
 * list, and imports them once no next page token remains. For a logged-in user the ids go to the
 * server in one batchAdd form post handled by BatchAddCallback. Otherwise the ids are looked up on
 * the YouTube videos endpoint in groups, and each video is written to the local database. One
 * CountdownCallback collects the outcome of every group request. A page that cannot be read, or an
 * empty logged-in list, posts ImportFailedAction for the target.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import lanmevia.mb32.MainPage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Collects the video ids of a playlist page by page, then imports them.
 */
public class PlaylistItemsCallback extends NetworkResponseCallback {
    public final List videoIds;
    public final Context context;
    public final ImportTarget target;
    public final String localPlaylistId;
    public final String accessToken;
    public final String playlistId;

    public PlaylistItemsCallback(Context context, List videoIds, Context pageContext, ImportTarget target, String importPlaylistId, String accessToken, String playlistId) {
        super(context, true, false);
        this.videoIds = videoIds;
        this.context = pageContext;
        this.target = target;
        this.localPlaylistId = importPlaylistId;
        this.accessToken = accessToken;
        this.playlistId = playlistId;
    }

    @Override
    public void handleFailure(String response, Response requestInfo, Throwable e) {
        super.handleFailure(response, requestInfo, e);
        postToHandler(new ImportFailedAction(this.target));
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request headerInfo) {
        super.handleSuccess(response, requestInfo, headerInfo);
        try {
            JSONObject jObject = new JSONObject(response);
            JSONArray jArray = jObject.getJSONArray("items");
            int itemsToImport = jArray.length();
            for (int i = 0; i < itemsToImport; i++) {
                // Every item needs snippet.resourceId.videoId. One missing field throws, and the
                // catch at the end fails the whole import.
                String videoId = jArray.getJSONObject(i).getJSONObject("snippet").getJSONObject("resourceId").getString("videoId");
                videoIds.add(videoId);
            }
            String nextPageToken = null;
            if (!jObject.isNull("nextPageToken"))
                nextPageToken = jObject.getString("nextPageToken");

            if (nextPageToken == null)

            {
                MainPage mainPage = (MainPage) this.context;
                if (ApiRequests.isLoggedIn(mainPage)) {
                    FormBody.Builder formBuilder = new FormBody.Builder();
                    int totalItemsToImport = videoIds.size();
                    // After reversing, the window from start to the end holds the first 500 ids in
                    // page order, taken in reverse. Example: 600 ids give start 100, so reversed
                    // indices 100 to 599 (original 499 down to 0) become form fields list[0] to
                    // list[499].
                    Collections.reverse(videoIds);
                    int start = Math.max(0, totalItemsToImport - 500);
                    for (int i = start; i < totalItemsToImport; i++) {
                        String name = "list[" + (i - start) + "]";
                        String value = (String) videoIds.get(i);
                        // The form builder encodes names and values alike.
                        formBuilder.add(name, value);
                    }
                    // On this path an empty playlist is reported as a failure, not as a finished
                    // import.
                    if (totalItemsToImport == 0) {
                        postToHandler(new ImportFailedAction(this.target));
                    } else {
                        FormBody formBody = formBuilder.build();
                        // The local playlist id and the YouTube access token travel as query
                        // parameters, and the ids travel in the form body.
                        String postURL = ApiClient.getApiUrl(this.context, "mChangePlaylist") + "&action=batchAdd&id=" + this.localPlaylistId + "&youtubeAccessToken=" + this.accessToken;
                        ApiClient.postRequestBody(postURL, formBody, new BatchAddCallback(this, this.context));
                    }
                } else {
                    // Only the first 500 ids in list order are looked up. tooManySongs picks which
                    // done action the countdown's completion runnable posts.
                    boolean tooManySongs = videoIds.size() > 500;
                    List<String> googleClientList = new ArrayList<>();
                    int googleClientMaxSize = Math.min(videoIds.size(), 500);
                    String googleStr = "";
                    int i;

                    // Group ids into requests of up to 50, newest first
                    for (i = googleClientMaxSize; i >= 1; i--) {
                        // A group closes when i is 1 or when size - i + 1 is a multiple of 50, and
                        // its ids are joined with an encoded comma. Example: 120 ids give groups
                        // of indices 119 to 70, 69 to 20, and 19 to 0.
                        if (i != 1 && (videoIds.size() - i + 1) % 50 != 0)
                            googleStr += ((String) videoIds.get(i - 1)) + "%2C";
                        else {
                            googleStr += ((String) videoIds.get(i - 1));
                            String requestUrl = YouTubeImporter.apiRoot + "videos?part=contentDetails%2Csnippet&id=";
                            requestUrl += googleStr;
                            requestUrl += "&access_token=";
                            requestUrl += this.accessToken;
                            googleClientList.add(requestUrl);
                            googleStr = "";
                        }
                    }

                    boolean finalTooManySongs = tooManySongs;
                    int googleClientListSize = googleClientList.size();
                    // Built with the number of group requests. Each response handler below reports
                    // true or false to it once.
                    CountdownCallback countdownCallback = new CountdownCallback(googleClientListSize, () -> {
                        if (!finalTooManySongs) {
                            postToHandler(new ImportDoneAction(this.target));
                        } else {
                            postToHandler(new ImportLikedDoneAction(this.target));
                        }
                    }, () -> postToHandler(new ImportFailedAction(this.target)));
                    int pageNumber = 0;
                    for (i = 0; i < googleClientList.size(); i++) {
                        String query = googleClientList.get(i);
                        // page is captured per request so the callback knows its group's offset. A
                        // stored position is page * 50 plus the item's index in the response; for
                        // example, page 1 and index 3 give 53.
                        int page = pageNumber;
                        ApiClient.get(query, new NetworkResponseCallback(this.context, true, false) {
                            @Override
                            public void handleSuccess(String response, Response requestInfo, Request headerInfo) {
                                try {
                                    JSONObject jObject = new JSONObject(response);
                                    JSONArray jArray = jObject.getJSONArray("items");
                                    int itemCountThisGroup = jArray.length();
                                    for (int j = 0; j < itemCountThisGroup; j++) {
                                        String pageNumberMessage;
                                        // Items are walked from the end of the response array back
                                        // to the start, so inserts run in reverse response order
                                        // while the stored position keeps the response index.
                                        String title = jArray.getJSONObject(itemCountThisGroup - j - 1).getJSONObject("snippet").getString("title");
                                        String videoId = jArray.getJSONObject(itemCountThisGroup - j - 1).getString("id");
                                        String cover = ApiClient.getThumbnailUrl(videoId);
                                        String duration = jArray.getJSONObject(itemCountThisGroup - j - 1).getJSONObject("contentDetails").getString("duration");
                                        // Builds a SimpleDateFormat pattern from the ISO 8601
                                        // duration, adding hour, minute and second fields only for
                                        // the letters present. Example: PT4M13S gives
                                        // 'PT'm'M's'S', which parses to 4 minutes 13 seconds, so
                                        // sec is 253.
                                        pageNumberMessage = "'PT'";
                                        if (duration.contains("H"))
                                            pageNumberMessage = "'PT'H'H'";
                                        if (duration.contains("M"))
                                            pageNumberMessage += "m'M'";
                                        if (duration.contains("S"))
                                            pageNumberMessage += "s'S'";
                                        Date d = new SimpleDateFormat(pageNumberMessage).parse(duration);
                                        Calendar calender = Calendar.getInstance();
                                        calender.setTimeInMillis(d.getTime());
                                        int sec = (calender.get(Calendar.SECOND)
                                                + 60 * calender.get(Calendar.MINUTE)
                                                + 3600 * calender.get(Calendar.HOUR_OF_DAY));
                                        String song_duration = String.valueOf(sec);
                                        ((MainPage) PlaylistItemsCallback.this.context).dbHelper.insertSong(PlaylistItemsCallback.this.localPlaylistId, title, song_duration, videoId, page * 50 + (itemCountThisGroup - j - 1), 1, cover);
                                    }
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                    // One bad item stops the rest of this group and reports the
                                    // group failed. Items already inserted stay in the database.
                                    countdownCallback.report(false);
                                    return;
                                }
                                countdownCallback.report(true);
                            }

                            @Override
                            public void handleFailure(String response, Response requestInfo, Throwable e) {
                                super.handleFailure(response, requestInfo, e);
                                countdownCallback.report(false);
                            }
                        });
                        pageNumber++;
                    }
                    // With no ids there are no group requests, so completion is posted here
                    // directly.
                    if (videoIds.size() == 0) {
                        postToHandler(new ImportDoneAction(this.target));
                    }
                }
            } else

            {
                // The next page's callback gets a fresh copy of this list, because
                // fetchPlaylistItems copies it.
                YouTubeImporter.fetchPlaylistItems(this.context, this.playlistId, this.localPlaylistId, this.accessToken, this.videoIds, nextPageToken, this.target);
            }
        } catch (
                JSONException exception) {
            exception.printStackTrace();
            postToHandler(new ImportFailedAction(this.target));
        }
    }
}
