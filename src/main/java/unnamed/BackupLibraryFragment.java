/*
 * Lets the user pick a text document and either restores the user's library from it or writes the
 * library into it. The exportMode flag, kept across recreation through the saved instance state,
 * decides both which picker intent openFilePicker fires and which AsyncTask onActivityResult
 * starts with the returned Uri. Both tasks show a non-cancelable horizontal progress dialog and do
 * their work in doInBackground. In onPostExecute they judge success by comparing accumulated
 * progress to a total computed in advance, then reveal a button leading to a result screen and log
 * an analytics event. The choose button is enabled only while storage write permission is granted.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import androidx.lifecycle.ViewModelProvider;

public class BackupLibraryFragment extends Fragment {

    public MainPage mainPage;
    /**
     * Matched in onActivityResult to recognise the picker's result; requestStoragePermission
     * passes the literal 5 as its own request code.
     */
    public int requestCode = 5;
    public TextView chooseDirButton;
    public CommentsViewModel viewModel;
    /**
     * True by default; with true the picker opens an existing document and ImportTask runs, with
     * false it creates a document and ExportTask runs.
     */
    public boolean exportMode = true;

    public BackupLibraryFragment() {
    }

    /**
     * The chosen mode is also written in onSaveInstanceState, so a fragment rebuilt later through
     * the no-argument constructor gets it back in onCreate.
     */
    public BackupLibraryFragment(boolean exportMode) {
        this.exportMode = exportMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked; a cancelled picker returns null data and is ignored by
        // this condition.
        if (requestCode == this.requestCode && data != null) { //json file location
            Uri uri = data.getData();
            if (uri != null){
                if (exportMode) {
                    new ImportTask(getActivity(), uri).execute();
                }else{
                    new ExportTask(getActivity(), uri).execute();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            exportMode = savedInstanceState.getBoolean("exportMode", exportMode);
        }
        // Scoped to the activity, so it is shared with other fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(CommentsViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("exportMode", exportMode);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainPage = (MainPage) getActivity();

        // Without a MainPage host, the base implementation supplies the view and no button or
        // permission dialog is set up.
        if (mainPage == null) return super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_backup_library, container, false);
        TextView descriptionText = root.findViewById(R.id.description_text);
        // Only the non-default mode replaces the layout's description text.
        if (!exportMode) {
            descriptionText.setText(mainPage.getString(R.string.export_playlist_explanation));
        }

        chooseDirButton = root.findViewById(R.id.btn_choose_dir);
        chooseDirButton.setOnClickListener(v -> openFilePicker());
        // Must come after chooseDirButton is assigned; the button state is set only here, when the
        // view is built.
        updateChooseDirButton();

        // The dialog's confirm action calls requestStoragePermission; declining leaves the button
        // disabled.
        if (!PermissionHelper.isStoragePermissionGranted(mainPage, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Dialog permissionRequestDialog = DialogUtils.showConfirmDialog(mainPage,
                    mainPage.getResources().getString(R.string.import_playlist_permission_titile),
                    mainPage.getResources().getString(R.string.export_import_permission_subtitle),
                    mainPage.getResources().getString(R.string.dialog_yes),
                    mainPage.getResources().getString(R.string.dialog_no),
                    this::requestStoragePermission, null);
            // A dialog shown on a finishing activity has no live window to attach to, so it is
            // skipped then.
            if (!mainPage.isFinishing()) {
                permissionRequestDialog.show();
            }
        }

        return root;
    }

    public void openFilePicker() {
        if (exportMode) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // Both branches restrict the picker to plain-text documents.
            intent.setType("text/plain");
            startActivityForResult(intent, requestCode);
        }else{
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/plain");
            // Offered to the user as the default name of the new document.
            intent.putExtra(Intent.EXTRA_TITLE, "songhub_library");
            startActivityForResult(intent, requestCode);
        }

    }

    /**
     * Reads the array of {key, content} entries that ExportTask writes and restores each section.
     * Success means the file was read as such an array and every counted item reported progress.
     */
    public class ImportTask extends AsyncTask {
        /**
         * Document chosen in the picker; readBackup opens it through the content resolver.
         */
        public Uri uri;
        public Activity activity;
        public ProgressDialog progressDialog;
        public StringBuilder content;
        /**
         * Sum of the content lengths of all entries, filled by the first pass of doInBackground
         * and used as the denominator of addProgress.
         */
        public int totalItems = 0;
        /**
         * A double so the division in addProgress is not integer division and can be compared
         * exactly to totalItems at the end.
         */
        public double processed = 0.0;
        /**
         * Starts true and is cleared by a read or parse failure, then recomputed in onPostExecute.
         */
        public boolean success = true;

        //stats for import result
        public int likedSongCount = 0;
        public int myPlaylistCount = 0;
        public int myMusicCount = 0;
        public int likedPlaylistCount = 0;

        public ImportTask(Activity a, Uri uri){
            activity = a;
            this.uri = uri;
        }

        /**
         * Any open, read or parse failure returns an empty array and marks the import failed. The
         * import then processes nothing and totalItems stays 0.
         */
        public final JSONArray readBackup(){
            try {
                InputStream inputStream = activity.getContentResolver().openInputStream(uri);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line;
                content = new StringBuilder();
                while ((line = bufferedReader.readLine()) != null) {
                    // Lines are rejoined with newlines, so the whole document is parsed as one
                    // text below.
                    content.append(line).append('\n');
                }
                // The text must hold a single top-level JSON array; an object or malformed text
                // throws and lands in the catch.
                return new JSONArray(content.toString());
            } catch (Exception e) {
                success = false;
            }
            return new JSONArray();
        }

        /**
         * Converts the running count to a percentage: with totalItems 40, adding 10 then 5
         * publishes 25 and then 37.
         */
        public void addProgress(int value){
            processed += value;
            // The Integer array is an Object array, so it is passed through as the varargs array
            // itself, which is why onProgressUpdate can cast it back.
            publishProgress(new Integer[]{(int) (processed/totalItems*100)});
        }

        @Override
        public Object doInBackground(Object[] voids) {
            try {
                // The first pass totals every entry's content size for the progress percentage.
                // getJSONArray throws when an entry lacks content, which ends the whole import as
                // failed through the outer catch.
                JSONArray backup = readBackup();
                for (int i = 0; i < backup.length(); i++) {
                    JSONObject entry = backup.getJSONObject(i);
                    JSONArray content = entry.getJSONArray("content");
                    totalItems += content.length();
                }

                // Dispatches each entry by its key; entries with other keys are skipped and add no
                // progress, which makes the final comparison fail.
                for (int i = 0; i < backup.length(); i++) {
                    JSONObject entry = backup.getJSONObject(i);
                    String key = entry.optString("key", "");
                    JSONArray contentArray = entry.optJSONArray("content");
                    switch (key) {
                        case "like_music": // do like music
                            // The helper is handed this task, which gives it access to
                            // addProgress.
                            ActivityHelper.importLikedSongs(activity, contentArray, this);
                            //analytics
                            if (contentArray != null) likedSongCount = contentArray.length();
                            break;
                        case "my_playlist": // do my playlist
                            ActivityHelper.importMyPlaylists(activity, contentArray, this);
                            //analytics
                            if (contentArray != null) {
                                // myMusicCount sums the song counts of all playlists; a playlist
                                // without content makes requireNonNull throw, and the catch stops
                                // counting there.
                                myPlaylistCount = contentArray.length();
                                try{
                                    for(int j = 0; j < contentArray.length(); j++){
                                        JSONObject playlist = contentArray.getJSONObject(j);
                                        myMusicCount += Objects.requireNonNull(playlist.optJSONArray("content")).length();
                                    }
                                }catch (Exception ignored) {}
                            }
                            break;
                        case "like_artist": // do like artist
                            if (contentArray != null){
                                // This local counter shadows the task's success field and counts
                                // only follows the server confirmed.
                                int success = 0;
                                Activity a = activity;
                                try {
                                    for (int j = 0; j < contentArray.length(); j++) {
                                        // A non-string entry makes the cast throw, which ends the
                                        // loop; progress is still added below for the follows
                                        // counted so far.
                                        String url = ApiClient.followArtistUrl(a, (String) contentArray.get(j));
                                        Response response = ApiClient.execute(url);
                                        if (response != null && response.isSuccessful()) {
                                            // Reading the body as a string also closes it, which
                                            // is why only unsuccessful responses are closed
                                            // explicitly.
                                            JSONObject result = new JSONObject(response.body().string());
                                            if (result.optBoolean("follow", false)) {
                                                success++;
                                            }
                                        } else if (response != null) {
                                            response.close();
                                        }
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Added once per section: with 5 artists of which 4 are confirmed,
                                // processed falls one short of totalItems and the import is
                                // reported as failed.
                                addProgress(success);
                            }
                            break;
                        case "like_playlist": // do like playlist
                            if (contentArray != null){
                                int success = 0;
                                Activity a = activity;
                                try{
                                    for(int j = 0; j < contentArray.length(); j++){
                                        String url = ApiClient.subscribePlaylistUrl(a, (String) contentArray.get(j));
                                        Response response = ApiClient.execute(url);
                                        if (response != null && response.isSuccessful()){
                                            // The body is parsed only to check that it is JSON;
                                            // malformed text throws and ends this section's loop.
                                            new JSONObject(response.body().string());
                                            success++;
                                        } else if (response != null) {
                                            response.close();
                                        }
                                    }
                                }catch (Exception e) {
                                    e.printStackTrace();
                                }
                                addProgress(success);
                            }
                            //analytics
                            if (contentArray != null) likedPlaylistCount = contentArray.length();
                            break;
                    }
                }
            } catch (Exception e) {
                success = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            // No maximum is set, so the default of 100 applies and the values from addProgress are
            // percentages.
            progressDialog = new ProgressDialog(activity, R.style.ProgessDialog);
            // A null format hides the numeric counter, leaving only the bar.
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(0);
            progressDialog.setTitle(activity.getResources().getString(R.string.importing_playlist));
            progressDialog.setCancelable(false);
            // Dismissing through this button leads to the result screen only after a successful
            // import.
            progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, activity.getResources().getString(R.string.got_it), (dialog, which) -> {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (success) {
                        ((MainPage) activity).showImportResult();
                    }
                }
            });
            progressDialog.show();
            // The dialog's buttons exist only once it is shown, so the button is hidden right
            // after show and revealed in onPostExecute.
            progressDialog.getButton(ProgressDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            Integer[] value = (Integer[]) values;
            // Receives the percentage computed in addProgress.
            progressDialog.setProgress((int)value[0]);
        }

        @Override
        public void onPostExecute(Object o) {
            // If the activity is gone, nothing is touched and the dialog keeps its state.
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            if (!progressDialog.isShowing()) {
                return;
            }
            // The dialog becomes dismissible only once the outcome is known.
            progressDialog.setCancelable(true);
            // Success requires a backup that was read through and the summed progress to equal the
            // counted total exactly. The library is refreshed either way.
            if (success && processed == totalItems){
                success = true;
                progressDialog.setProgress(100);
                progressDialog.setTitle(activity.getResources().getString(R.string.import_success));
                ((MainPage) activity).refreshPlaylists();
                AppUtils.postColorEvent(15, EventBus.getDefault());
            }else{
                success = false;
                progressDialog.setTitle(activity.getResources().getString(R.string.import_failure));
                ((MainPage) activity).refreshPlaylists();
            }
            progressDialog.getButton(ProgressDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
            try{
                JSONObject json = new JSONObject();
                json.put("success", success);
                json.put("myPlaylistCount", myPlaylistCount);
                json.put("likedSongCount", likedSongCount);
                json.put("myMusicCount", myMusicCount);
                json.put("likedPlaylistCount", likedPlaylistCount);
                // The stored login status must parse as a JSON object; otherwise the constructor
                // throws and no event is logged. Each of its keys is merged into the event.
                JSONObject devices = new JSONObject(Preferences.getString(activity, "authloginstatus", ""));
                Iterator<String> it = devices.keys();
                while (it.hasNext()){
                    String key = it.next();
                    json.put(key, devices.opt(key));
                }
                MixerBoxUtils.logEvent(activity, "ImportDeviceData", json);
            }catch (Exception ignored){}
        }
    }

    /**
     * Collects the library in its constructor on the caller's thread, converts it to an array of
     * {key, content} entries in the background, and writes that array to the chosen document.
     */
    public class ExportTask extends AsyncTask {
        public Uri uri;
        public Activity activity;
        public ProgressDialog progressDialog;
        public boolean success = true;

        //data
        public ArrayList<ArtistInfo> likedArtists;
        public ArrayList<String> likedPlaylistIds;
        public ArrayList<PlaylistItem> myPlaylists;
        public JSONArray likedSongs;
        public int totalCount;
        public int progress;

        //stats for stats
        public int mySongCount = 0;

        public ExportTask(Activity a, Uri uri){
            activity = a;
            this.uri = uri;
            //get data form main page
            MainPage mainPage = (MainPage) a;
            // Refreshes first so the snapshots copied below reflect the current library.
            mainPage.refreshPlaylists();
            likedSongs = new JSONArray();
            for (SongItem song : mainPage.likedSongs) likedSongs.put(song.toJson2());
            likedArtists = new ArrayList<>(mainPage.likedArtists);
            new ArrayList<>(mainPage.collaborativePlaylists);
            likedPlaylistIds = new ArrayList<>(mainPage.playlistData.subscribedPlaylistIds);
            myPlaylists = new ArrayList<>(mainPage.playlists);

            // Each counted item is expected to raise progress by one: with 10 songs, 2 artists, 3
            // subscribed playlists and 4 own playlists, the total is 19.
            totalCount = likedSongs.length() +
                    likedArtists.size() +
                    likedPlaylistIds.size() +
                    myPlaylists.size();
        }

        /**
         * Filled by doInBackground in the order like_music, like_artist, like_playlist,
         * my_playlist; the import dispatches by key, so the order does not matter there.
         */
        public JSONArray backup = new JSONArray();

        @Override
        public Object doInBackground(Object[] voids) {
            Activity a = activity;
            progress = 0;
            //like music
            boolean empty;
            JSONArray likeMusicKeys = new JSONArray();
            for (int i = 0; i < likedSongs.length(); i++) {
                empty = true;
                try {
                    JSONObject likedSong = likedSongs.getJSONObject(i);
                    // Each liked song is rebuilt from its JSON and only its ytId is kept; if the
                    // rebuild fails, the song is left out and adds no progress, which makes the
                    // export fail.
                    SongItem song = new SongItem(likedSong);
                    likeMusicKeys.put(song.ytId);
                    empty = false;
                } catch (Exception e) { }
                if (empty) continue;
                progress++;
                publishProgress(new Integer[]{progress});
            }
            try {
                JSONObject likeMusic = new JSONObject();
                likeMusic.put("key", "like_music");
                likeMusic.put("content", likeMusicKeys);
                backup.put(likeMusic);
            }catch (Exception ignored) {}

            //like artists
            JSONArray likeArtistKeys = new JSONArray();
            for (ArtistInfo artist : likedArtists) {
                likeArtistKeys.put(artist.id);
                progress++;
                publishProgress(new Integer[]{progress});
            }
            try {
                JSONObject likeArtist = new JSONObject();
                likeArtist.put("key", "like_artist");
                likeArtist.put("content", likeArtistKeys);
                backup.put(likeArtist);
            }catch (Exception ignored) {}

            //like playlists
            JSONArray likePlaylistKeys = new JSONArray();
            for (String id : likedPlaylistIds){
                likePlaylistKeys.put(id);
                progress++;
                publishProgress(new Integer[]{progress});
            }
            try {
                JSONObject likePlaylist = new JSONObject();
                likePlaylist.put("key", "like_playlist");
                likePlaylist.put("content", likePlaylistKeys);
                backup.put(likePlaylist);
            }catch (Exception ignored) {}

            //my playlists and songs
            JSONArray playlistKeys = new JSONArray();
            // Each own playlist becomes an object with its name and the list of its song keys.
            for (PlaylistItem item : myPlaylists){
                String url = ApiClient.getPlaylistUrl(a, item.id);
                JSONArray songKeys = new JSONArray();
                // get content: a playlist of the local store has its songs there
                Cursor stored = ((MainPage) a).dbHelper.queryPlaylistSongs(item.id);
                while (stored.moveToNext()) songKeys.put(stored.getString(4));
                // Songs found in the local database come from column index 4 of each row.
                stored.close();
                mySongCount += songKeys.length();
                empty = true;
                try {
                    // The server is asked only when the local store has no songs for the playlist.
                    Response response = songKeys.length() > 0 ? null : ApiClient.execute(url);
                    if (response != null && response.isSuccessful()) {
                        String json = response.body().string();
                        JSONObject fetchResponse = new JSONObject(json);
                        // A response without a getVector object throws and leaves empty true, so
                        // the playlist is still written below but adds no progress, and the export
                        // fails.
                        JSONArray items = fetchResponse.getJSONObject("getVector").optJSONArray("items");
                        if (items != null) {
                            for (int j = 0; j < items.length(); j++) {
                                JSONObject raw = items.getJSONObject(j);
                                // isNull is also true for an absent key, so items without an f
                                // value are skipped.
                                if (!raw.isNull("f")){
                                    songKeys.put(raw.get("f"));
                                }
                            }
                            // songKeys was empty before the fetch, so this adds only the fetched
                            // songs.
                            mySongCount += songKeys.length();
                        }
                    }
                    // Reached also when the fetch returned an unsuccessful response, so such a
                    // playlist counts as exported with empty content.
                    empty = false;
                }catch (Exception e){}

                try {
                    JSONObject playlist = new JSONObject();
                    playlist.put("name", item.name);
                    playlist.put("content", songKeys);
                    playlistKeys.put(playlist);
                }catch (Exception e) {empty = true;}
                if (empty) continue;
                progress++;
                publishProgress(new Integer[]{progress});
            }
            try {
                JSONObject myPlaylist = new JSONObject();
                myPlaylist.put("key", "my_playlist");
                myPlaylist.put("content", playlistKeys);
                backup.put(myPlaylist);
            }catch (Exception ignored) {}

            // save dat
            try {
                // The whole array is written in one call. A file that cannot be opened or written
                // makes the export fail, whatever the progress.
                OutputStream output = a.getContentResolver().openOutputStream(uri);
                PrintStream printer = new PrintStream(output);
                printer.print(backup.toString());
                printer.flush();
                printer.close();
                // PrintStream does not throw on write errors; checkError reports them after the
                // close.
                if (printer.checkError()) success = false;
            }catch (Exception e) {success = false;}

            return null;
        }

        @Override
        public void onPreExecute() {
            progressDialog = new ProgressDialog(activity, R.style.ProgessDialog);
            progressDialog.setProgressNumberFormat(null);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Unlike the import, the bar counts raw items up to totalCount, not percentages.
            progressDialog.setMax(totalCount);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgress(0);
            progressDialog.setTitle(activity.getResources().getString(R.string.exporting_playlist));
            progressDialog.setCancelable(false);
            progressDialog.setButton(ProgressDialog.BUTTON_NEUTRAL, activity.getResources().getString(R.string.got_it), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        if (success){
                            ((MainPage) activity).showExportResult();
                        }
                    }
                }
            });
            progressDialog.show();
            progressDialog.getButton(ProgressDialog.BUTTON_NEUTRAL).setVisibility(View.GONE);
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            Integer[] value = (Integer[]) values;
            progressDialog.setProgress((int)value[0]);
        }

        @Override
        public void onPostExecute(Object o) {
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            if (!progressDialog.isShowing()) {
                return;
            }
            progressDialog.setCancelable(true);
            // Success only when the file was written and every counted item reported progress.
            if (success && progress == totalCount){
                success = true;
                progressDialog.setTitle(activity.getResources().getString(R.string.export_success));
            }else{
                success = false;
                progressDialog.setTitle(activity.getResources().getString(R.string.export_failure));
            }
            progressDialog.getButton(ProgressDialog.BUTTON_NEUTRAL).setVisibility(View.VISIBLE);
            try{
                JSONObject json = new JSONObject();
                json.put("success", success);

                // These counts come from the snapshots taken in the constructor, not from what was
                // actually written.
                json.put("myPlaylistCount", myPlaylists.size());
                json.put("likedSongCount", likedSongs.length());
                json.put("likedPlaylistCount", likedPlaylistIds.size());
                json.put("mySongCount", mySongCount);

                // Same login-status merge as in the import; a stored value that is not a JSON
                // object drops the event.
                JSONObject devices = new JSONObject(Preferences.getString(activity, "authloginstatus", ""));
                Iterator<String> it = devices.keys();
                while (it.hasNext()){
                    String key = it.next();
                    json.put(key, devices.opt(key));
                }
                MixerBoxUtils.logEvent(activity, "ExportDeviceData", json);
            }catch (Exception ignored){}
        }
    }

    public void requestStoragePermission() {
        if (mainPage == null) return;
        if (!PermissionHelper.isStoragePermissionGranted(mainPage, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Requests both read and write access through the host activity, so the result is
            // delivered to the activity, not to this fragment.
            ActivityCompat.requestPermissions(mainPage, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
        }
    }

    /**
     * Requires chooseDirButton and mainPage to be set, which onCreateView does before calling it;
     * without write permission the button is gray and disabled.
     */
    public void updateChooseDirButton(){
        if (PermissionHelper.isStoragePermissionGranted(mainPage, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            chooseDirButton.setBackground(mainPage.getResources().getDrawable(R.drawable.bg_rounded_blue));
            chooseDirButton.setEnabled(true);
        } else {
            chooseDirButton.setBackground(mainPage.getResources().getDrawable(R.drawable.bg_rounded_medium_gray));
            chooseDirButton.setEnabled(false);
        }
    }
}
