/*
 * Runs a playlist import for an ImportYoutubeDialog in the background, reporting progress through
 * both a dialog and a notification. onPreExecute builds and shows a non-cancelable horizontal
 * progress dialog on the importer's context. doInBackground then posts a notification and walks
 * the importer's items in three passes. First each synced index is synced through its mapped id,
 * then the same synced indices are imported by raw id, and last the unsynced indices are imported.
 * All state is shared through the importer: this task reads its indices, items, context and source
 * tag, and stores the dialog and notification task on it.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses Void for parameters, progress and result, so every input is read from the importer and
 * every effect goes through it or the calls made with it.
 */
public class PlaylistImportTask extends AsyncTask<Void, Void, Void> {
    /**
     * The importer's index lists, items, context and sourceTag must be set before execute, because
     * both phases read them; this task writes its progressDialog and progressTask fields.
     */
    public final ImportYoutubeDialog importer;

    public PlaylistImportTask(final ImportYoutubeDialog importer) {
        this.importer = importer;
    }

    /**
     * AsyncTask runs this on the UI thread before doInBackground, so the dialog exists and is
     * showing before any pass starts.
     */
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Synced playlists are walked twice below (sync pass, then import pass) and unsynced ones
        // once, so they count double; for example 3 synced and 2 unsynced give a max of 3*2+2 = 8.
        int max = importer.unsyncedIndices
                      .size() +
                  importer.syncedIndices.size() * 2;
        importer.progressDialog =
            new ProgressDialog(importer.context, R.style.ProgessDialog);
        importer.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A null format hides the current/max number text, so the dialog shows only the bar, title
        // and message.
        importer.progressDialog.setProgressNumberFormat(null);
        importer.progressDialog.setIndeterminate(false);
        importer.progressDialog.setMax(max);
        importer.progressDialog.setProgress(0);
        // With cancel disabled, the back key does not close the dialog; the neutral button's
        // listener below is the dismiss path set up here.
        importer.progressDialog.setCancelable(false);
        importer.progressDialog.setMessage("");
        importer.progressDialog.setTitle(importer.context
            .getResources()
            .getString(R.string.wait_import_3));
        importer.progressDialog.setButton(AlertDialog.BUTTON_NEUTRAL,
            importer.context.getResources().getString(R.string.got_it),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int id) {
                    // The isShowing check keeps dismiss from acting on a dialog that is already
                    // closed.
                    if (importer.progressDialog.isShowing()) importer.progressDialog
                        .dismiss();
                }
            });
        // getButton returns null until show() has built the dialog's views, so the neutral button
        // can only be hidden after this call; it is added but starts out invisible.
        importer.progressDialog.show();
        importer.progressDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
            .setVisibility(View.GONE);
    }

    /**
     * Runs on a worker thread; the three loops run strictly in order, so every sync call for
     * synced playlists is made before any import call.
     */
    @Override
    public Void doInBackground(Void... param) {
        // Same formula as onPreExecute, so the notification and the dialog share one maximum.
        int max = importer.unsyncedIndices
                      .size() +
                  importer.syncedIndices.size() * 2;
        // Built as an inner instance of the importer, so it is bound to that dialog object, and it
        // is stored on it for later use.
        importer.progressTask =
            importer.new ImportProgressTask(importer.context, max);
        importer.progressTask.setContentTitle(importer.progressTask.context.getResources().getString
                                                    (R.string.youtube));
        importer.progressTask.setContentText(importer.progressTask.context.getResources().getString
                                                    (R.string.wait_import_3));
        importer.progressTask.setSmallIcon(R.drawable.aaa_ic_status_bar_white);
        // Notification channels exist only from API 26, so the channel id is set only there; older
        // versions post without one.
        if (Build.VERSION.SDK_INT >= 26) {
            importer.progressTask.setChannelId("MixerBox_level_0");
        }
        // Posting under a fixed id means any later notify with the same id updates this
        // notification instead of adding a new one.
        importer.progressTask.notificationManager.notify(32781, importer.progressTask.build());
        importer.progressDialog.setMax(max);
        // Synced playlists are first passed on by their mapped id
        for (int itm : importer.syncedIndices) {
            // Each synced index must be a valid position in importer.items; toJson supplies the
            // object that all the key lookups below read.
            JSONObject item = importer.items.get(itm).toJson();
            // These defaults remain when a key is missing or JSON null: empty strings, 0 or -1 for
            // the numbers, isPublic true and every other flag false.
            String id = "";
            String title = "";
            String albumId = "";
            String albumTitle = "";
            String channelId = "";
            String channelTitle = "";
            String imgUrl = "";
            long updated = 0;
            JSONArray leaderboardsArray = null;
            int leaderboardsCount = 0;
            JSONObject leaderboardsRank = null;
            int newRanking = -1;
            int ranking = -1;
            boolean isAlbum = false;
            boolean isSeries = false;
            boolean isTv = false;
            boolean autoplay = false;
            boolean isMyBeatPL = false;
            boolean isPublic = true;
            boolean onPopularRanking = false;
            boolean onNewestRanking = false;
            boolean isOnMyBeat = false;
            // The first non-null key wins in the order id, _id, ref; for example
            // {"_id":"a","ref":"b"} gives "a".
            if (!item.isNull("id"))
                id = item.optString("id");
            else if (!item.isNull("_id"))
                id = item.optString("_id");
            else if (!item.isNull("ref"))
                id = item.optString("ref");
            // A missing id is only reported, not skipped: the loop goes on with an empty id, and
            // the mapping lookup below is still called with it.
            if (TextUtils.isEmpty(id)) {
                String msg;
                try {
                    // toString(4) pretty-prints with a four-space indent and can throw
                    // JSONException, in which case the compact toString() form is used instead.
                    msg = "Playlist without id:\n" + item.toString(4);
                } catch (JSONException e) {
                    msg = "Playlist without id:\n" + item.toString();
                }
                ErrorReporter.getInstance()
                    .report(new JSONException(msg));
            }
            // title takes name first, else title, and stays empty if both are absent or null.
            if (!item.isNull("name"))
                title = item.optString("name");
            else if (!item.isNull("title"))
                title = item.optString("title");
            if (!item.isNull("ownerName"))
                albumId = item.optString("ownerName");
            else if (!item.isNull("owner"))
                albumId = item.optString("owner");
            // An item with only an owner key gets that same value in both albumId and albumTitle.
            if (!item.isNull("ownerId"))
                albumTitle = item.optString("ownerId");
            else if (!item.isNull("owner"))
                albumTitle = item.optString("owner");
            // Counts are read as strings, so a numeric itemCount of 12 gives "12".
            if (!item.isNull("itemCount"))
                channelId = item.optString("itemCount", "0");
            else if (!item.isNull("size"))
                channelId = item.optString("size", "0");
            if (!item.isNull("subsCount"))
                channelTitle = item.optString("subsCount", "0");
            else if (!item.isNull("subsCnt"))
                channelTitle = item.optString("subsCnt", "0");
            if (!item.isNull("commentCount"))
                imgUrl = item.optString("commentCount", "0");
            if (!item.isNull("displayName"))
                item.optString("displayName");
            if (!item.isNull("ownerThumbnail"))
                imgUrl = item.optString("ownerThumbnail");
            // imgUrl is overwritten in order, so its final value is cover, else thumbnailHQ, else
            // thumbnail, else ownerThumbnail, else commentCount; an item with ownerThumbnail and
            // thumbnail but no cover ends with thumbnail.
            if (!item.isNull("cover"))
                imgUrl = item.optString("cover");
            else if (!item.isNull("thumbnailHQ"))
                imgUrl = item.optString("thumbnailHQ");
            else if (!item.isNull("thumbnail"))
                imgUrl = item.optString("thumbnail");

            if (!item.isNull("lastUpdate"))
                updated = item.optLong("lastUpdate");
            // The assignment inside the condition keeps the array, and leaderboardsCount is set
            // only when leaderboard holds a JSON array.
            if ((leaderboardsArray = item.optJSONArray("leaderboard")) != null)
                leaderboardsCount = leaderboardsArray.length();
            // ranking stays -1 unless leaderboardRanking is an object holding the RANKING_KEY
            // entry as an int.
            if ((leaderboardsRank = item.optJSONObject("leaderboardRanking")) != null)
                ranking = leaderboardsRank.optInt(MixerBoxUtils.RANKING_KEY, -1);

            // optBoolean gives false for a missing or non-boolean value; isPub alone defaults to
            // true.
            isAlbum = item.optBoolean("isAlbum");
            isSeries = item.optBoolean("isSeries");
            isTv = item.optBoolean("isTV");
            autoplay = item.optBoolean("autoPlay");
            isMyBeatPL = item.optBoolean("isContinuePlay");
            isPublic = item.optBoolean("isPub", true);
            onPopularRanking = item.optBoolean("onPopularRanking");
            onNewestRanking = item.optBoolean("onNewestRanking");
            isOnMyBeat = item.optBoolean("isOnMyBeat");
            AppConstants.PlaylistSource defaultSource =
                AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
            // source is 1 and newRanking is -1 when their keys are absent or not numeric.
            int source = item.optInt("source", 1);
            newRanking = item.optInt("ranking", -1);
            String targetId = id;
            // The context must be a MainPage, or the cast throws; the returned array must hold at
            // least two entries, because index 0 or 1 is read depending on sign-in state.
            String[] tempIds = ((MainPage) importer.context).dbHelper.mapPlaylistId(id);
            // Signed in, entry 1 of the mapping (the server copy) is used; otherwise entry 0 (the local one).
            if (!ApiRequests.isLoggedIn(importer.context))
                targetId = tempIds[0];
            else targetId = tempIds[1];
            // An empty mapped id skips only this playlist's syncPlaylist call, but still counts its
            // unit of progress; the synced playlists after it are still synced. The later passes
            // still run.
            if (targetId.length() == 0) {
                importer.notifyProgress();
                continue;
            }
            // The mapped id, not the raw one, goes to the sync, together with the importer.
            MixerBoxUtils
                .syncPlaylist(importer.context, targetId, importer);
        }

        // Second pass over the same synced indices, with the same parsing; here the raw id, not a
        // mapped one, is used, so an entry skipped above for an empty mapping is still imported.
        for (int itm : importer.syncedIndices) {
            JSONObject item = importer.items.get(itm).toJson();
            String id = "";
            String title = "";
            String albumId = "";
            String albumTitle = "";
            String channelId = "";
            String channelTitle = "";
            String imgUrl = "";
            long updated = 0;
            JSONArray leaderboardsArray = null;
            int leaderboardsCount = 0;
            JSONObject leaderboardsRank = null;
            int newRanking = -1;
            int ranking = -1;
            boolean isAlbum = false;
            boolean isSeries = false;
            boolean isTv = false;
            boolean autoplay = false;
            boolean isMyBeatPL = false;
            boolean isPublic = true;
            boolean onPopularRanking = false;
            boolean onNewestRanking = false;
            boolean isOnMyBeat = false;
            if (!item.isNull("id"))
                id = item.optString("id");
            else if (!item.isNull("_id"))
                id = item.optString("_id");
            else if (!item.isNull("ref"))
                id = item.optString("ref");
            // As in the first pass, a missing id is reported and the import is still made with an
            // empty id.
            if (TextUtils.isEmpty(id)) {
                String msg;
                try {
                    msg = "Playlist without id:\n" + item.toString(4);
                } catch (JSONException e) {
                    msg = "Playlist without id:\n" + item.toString();
                }
                ErrorReporter.getInstance()
                    .report(new JSONException(msg));
            }
            if (!item.isNull("name"))
                title = item.optString("name");
            else if (!item.isNull("title"))
                title = item.optString("title");
            if (!item.isNull("ownerName"))
                albumId = item.optString("ownerName");
            else if (!item.isNull("owner"))
                albumId = item.optString("owner");
            if (!item.isNull("ownerId"))
                albumTitle = item.optString("ownerId");
            else if (!item.isNull("owner"))
                albumTitle = item.optString("owner");
            if (!item.isNull("itemCount"))
                channelId = item.optString("itemCount", "0");
            else if (!item.isNull("size"))
                channelId = item.optString("size", "0");
            if (!item.isNull("subsCount"))
                channelTitle = item.optString("subsCount", "0");
            else if (!item.isNull("subsCnt"))
                channelTitle = item.optString("subsCnt", "0");
            if (!item.isNull("commentCount"))
                imgUrl = item.optString("commentCount", "0");
            if (!item.isNull("displayName"))
                item.optString("displayName");
            if (!item.isNull("ownerThumbnail"))
                imgUrl = item.optString("ownerThumbnail");
            if (!item.isNull("cover"))
                imgUrl = item.optString("cover");
            else if (!item.isNull("thumbnailHQ"))
                imgUrl = item.optString("thumbnailHQ");
            else if (!item.isNull("thumbnail"))
                imgUrl = item.optString("thumbnail");

            if (!item.isNull("lastUpdate"))
                updated = item.optLong("lastUpdate");
            if ((leaderboardsArray = item.optJSONArray("leaderboard")) != null)
                leaderboardsCount = leaderboardsArray.length();
            if ((leaderboardsRank = item.optJSONObject("leaderboardRanking")) != null)
                ranking = leaderboardsRank.optInt(MixerBoxUtils.RANKING_KEY, -1);

            isAlbum = item.optBoolean("isAlbum");
            isSeries = item.optBoolean("isSeries");
            isTv = item.optBoolean("isTV");
            autoplay = item.optBoolean("autoPlay");
            isMyBeatPL = item.optBoolean("isContinuePlay");
            isPublic = item.optBoolean("isPub", true);
            onPopularRanking = item.optBoolean("onPopularRanking");
            onNewestRanking = item.optBoolean("onNewestRanking");
            isOnMyBeat = item.optBoolean("isOnMyBeat");
            AppConstants.PlaylistSource defaultSource =
                AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
            int source = item.optInt("source", 1);
            newRanking = item.optInt("ranking", -1);
            // The import gets the raw id, the parsed title, the importer's sourceTag and the
            // importer; of the parsed fields, only id and title are passed on.
            YouTubeImporter.importPlaylist(importer.context,
                id,
                title,
                importer.sourceTag,
                importer);
        }
        // Unsynced playlists are imported once and never synced, matching their single unit in the
        // progress maximum.
        for (int itm : importer.unsyncedIndices) {
            JSONObject item = importer.items.get(itm).toJson();
            String id = "";
            String title = "";
            String albumId = "";
            String albumTitle = "";
            String channelId = "";
            String channelTitle = "";
            String imgUrl = "";
            long updated = 0;
            JSONArray leaderboardsArray = null;
            int leaderboardsCount = 0;
            JSONObject leaderboardsRank = null;
            int newRanking = -1;
            int ranking = -1;
            boolean isAlbum = false;
            boolean isSeries = false;
            boolean isTv = false;
            boolean autoplay = false;
            boolean isMyBeatPL = false;
            boolean isPublic = true;
            boolean onPopularRanking = false;
            boolean onNewestRanking = false;
            boolean isOnMyBeat = false;
            if (!item.isNull("id"))
                id = item.optString("id");
            else if (!item.isNull("_id"))
                id = item.optString("_id");
            else if (!item.isNull("ref"))
                id = item.optString("ref");
            // A missing id is reported here too, and the import below still runs with an empty id.
            if (TextUtils.isEmpty(id)) {
                String msg;
                try {
                    msg = "Playlist without id:\n" + item.toString(4);
                } catch (JSONException e) {
                    msg = "Playlist without id:\n" + item.toString();
                }
                ErrorReporter.getInstance()
                    .report(new JSONException(msg));
            }
            if (!item.isNull("name"))
                title = item.optString("name");
            else if (!item.isNull("title"))
                title = item.optString("title");
            if (!item.isNull("ownerName"))
                albumId = item.optString("ownerName");
            else if (!item.isNull("owner"))
                albumId = item.optString("owner");
            if (!item.isNull("ownerId"))
                albumTitle = item.optString("ownerId");
            else if (!item.isNull("owner"))
                albumTitle = item.optString("owner");
            if (!item.isNull("itemCount"))
                channelId = item.optString("itemCount", "0");
            else if (!item.isNull("size"))
                channelId = item.optString("size", "0");
            if (!item.isNull("subsCount"))
                channelTitle = item.optString("subsCount", "0");
            else if (!item.isNull("subsCnt"))
                channelTitle = item.optString("subsCnt", "0");
            if (!item.isNull("commentCount"))
                imgUrl = item.optString("commentCount", "0");
            if (!item.isNull("displayName"))
                item.optString("displayName");
            if (!item.isNull("ownerThumbnail"))
                imgUrl = item.optString("ownerThumbnail");
            if (!item.isNull("cover"))
                imgUrl = item.optString("cover");
            else if (!item.isNull("thumbnailHQ"))
                imgUrl = item.optString("thumbnailHQ");
            else if (!item.isNull("thumbnail"))
                imgUrl = item.optString("thumbnail");

            if (!item.isNull("lastUpdate"))
                updated = item.optLong("lastUpdate");
            if ((leaderboardsArray = item.optJSONArray("leaderboard")) != null)
                leaderboardsCount = leaderboardsArray.length();
            if ((leaderboardsRank = item.optJSONObject("leaderboardRanking")) != null)
                ranking = leaderboardsRank.optInt(MixerBoxUtils.RANKING_KEY, -1);

            isAlbum = item.optBoolean("isAlbum");
            isSeries = item.optBoolean("isSeries");
            isTv = item.optBoolean("isTV");
            autoplay = item.optBoolean("autoPlay");
            isMyBeatPL = item.optBoolean("isContinuePlay");
            isPublic = item.optBoolean("isPub", true);
            onPopularRanking = item.optBoolean("onPopularRanking");
            onNewestRanking = item.optBoolean("onNewestRanking");
            isOnMyBeat = item.optBoolean("isOnMyBeat");
            AppConstants.PlaylistSource defaultSource =
                AppConstants.PlaylistSource.PLAYLIST_SOURCE_GENERAL;
            int source = item.optInt("source", 1);
            newRanking = item.optInt("ranking", -1);

            // Same import call as the second pass, made once for each unsynced index in list
            // order.
            YouTubeImporter.importPlaylist(importer.context,
                id,
                title,
                importer.sourceTag,
                importer);
        }
        // The Void result is always null; nothing in this class overrides onPostExecute.
        return null;
    }
}
