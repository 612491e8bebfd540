/*
 * Takes a submitted playlist name, logs a dialog event, then creates the playlist in one of three
 * places chosen by the constructor flag and login state: the device MediaStore, an online service,
 * or a local database. When a song list is supplied, its songs are added to the new playlist. On
 * the MediaStore path they are written as member rows with play order starting at 1. Several
 * branches act only when the stored context is a MainPage, whose playlists, database, playlist
 * panel and addToNewPlaylistPending flag they read or update.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;

import androidx.lifecycle.ViewModelProvider;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

/**
 * Receives the name from a name-input step; the four fields fixed at construction decide which
 * branch onInput takes.
 */
public class CreatePlaylistAction  implements NameInputListener {
    public final Context context;
    public final boolean useMediaStore;
    /**
     * Raw list whose elements are cast to SongItem; null means create an empty playlist, and both
     * the MediaStore and local branches split on this.
     */
    public final ArrayList songs;
    /**
     * Handed to the online helpers and, on the local path, called only after the database insert
     * succeeds; may be null.
     */
    public final Callback4 callback;

    public CreatePlaylistAction(Context context, boolean useMediaStore, ArrayList songs, Callback4 callback) {
        this.context = context;
        this.useMediaStore = useMediaStore;
        this.songs = songs;
        this.callback = callback;
    }

    @Override
    public void onInput(String name) {
        // The event is logged before the empty-name check, so an empty submission is still
        // recorded with action "ok".
        JSONObject createListData = new JSONObject();
        try {
            createListData.put("action", "ok");
            if (this.context instanceof MainPage) {
                // playlistSize is added only when the context is a MainPage; otherwise the event
                // carries just the action.
                createListData.put("playlistSize", ((MainPage) this.context).playlists.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(this.context, "CreatePlaylistDialog", createListData);
        // An empty name ends here after logging; nothing is created in any store.
        if (name.length() == 0) {
            return;
        }
        if (this.useMediaStore) {
            if (this.songs == null) {
                ImageLoader.createPlaylist(this.context, name);
            } else {
                long timeInMillis;
                ContentValues values;
                int count = 0;
                Context mainContext = this.context;
                // Builds the playlist row from the name plus date_added and date_modified, each
                // read from its own Calendar call, so the two times can differ slightly.
                ContentValues contentValuesOf = AnalyticsLogger.singleContentValues("name", name);
                contentValuesOf.put("date_added", Calendar.getInstance().getTimeInMillis());
                timeInMillis = Calendar.getInstance().getTimeInMillis();
                values = contentValuesOf;
                values.put("date_modified", timeInMillis);

                // insert returns null when the row cannot be created, which leads to the try-again
                // toast and no member rows.
                Uri playlistUri = mainContext.getContentResolver().insert(
                        MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                        contentValuesOf);

                if (playlistUri == null) {
                    ViewUtils.showToast(mainContext, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                } else {
                    ContentResolver resolver = context.getContentResolver();
                    // One ContentValues per song; an empty list gives an empty array, and the
                    // bulkInsert count then decides which toast is shown.
                    ContentValues[] valuesArr = new ContentValues[this.songs.size()];
                    // The loop fills the array on each pass and, once count reaches the list size,
                    // performs the single bulk insert and breaks.
                    while (true) {
                        if (count < this.songs.size()) {
                            valuesArr[count] = new ContentValues();
                            // Play order is 1-based: songs at indexes 0, 1, 2 get orders 1, 2, 3.
                            valuesArr[count].put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, Integer.valueOf(1 + count));
                            // The SongItem id is parsed as a long; a non-numeric id throws
                            // NumberFormatException here, outside the try block below.
                            valuesArr[count].put(MediaStore.Audio.Playlists.Members.AUDIO_ID, Long.valueOf(Long.parseLong(((SongItem) this.songs.get(count)).id)));
                            count++;
                        } else {
                            try {
                                // count is reused to hold the number of member rows actually
                                // inserted; zero shows the try-again toast.
                                count = resolver.bulkInsert(playlistUri, valuesArr);
                                // Notifying the root media URI lets observers of MediaStore
                                // content reload.
                                resolver.notifyChange(Uri.parse("content://media"), null);
                                if (count > 0) {
                                    ViewUtils.showToast(mainContext, context.getResources().getString(R.string.music_add_success), Toast.LENGTH_LONG);
                                } else {
                                    ViewUtils.showToast(mainContext, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                                }
                            } catch (Exception e2) {
                                ViewUtils.showToast(mainContext, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                                ErrorReporter.getInstance().report(e2);
                            }
                            // The playlist list is refreshed whether the bulk insert succeeded,
                            // returned zero, or threw.
                            if (context instanceof MainPage) {
                                ((MainPage) context).refreshPlaylists();
                            }
                            break;
                        }
                    }
                }
            }

        } else {
            if (ApiRequests.isLoggedIn(this.context)) {
                if (this.songs == null) {
                    Context mainContext = this.context;
                    if (mainContext instanceof MainPage) {

                        // The refresh spinner is switched on via post so it runs on the view's
                        // message queue; the request callback is handed both contexts, the name
                        // and the completion callback.
                        ViewGroup swipeRefreshLayout = ((MainPage) mainContext).playlistPanel.swipeRefreshLayout;
                        if (null != swipeRefreshLayout) {
                            ((MainPage) mainContext).playlistPanel.swipeRefreshLayout.post(() -> ((MainPage) mainContext).playlistPanel.swipeRefreshLayout.setRefreshing(true));
                        }
                        ApiClient.get(ApiClient.createPlaylistUrl(this.context, name),
                                new PlaylistCreateCallback(mainContext, this.context, name, this.callback));
                    }

                } else {
                    // With songs and a login, creation and copying are delegated together with the
                    // callback.
                    MixerBoxUtils.copyPlaylistOnline(this.context, name, this.songs, this.callback);
                }
            } else {
                Context mainContext = this.context;
                if (mainContext instanceof MainPage) {
                    ((MainPage) mainContext).logPlaylistCreation("local", name);
                    // Defaults for an empty playlist; with songs, the first song's thumbnail and
                    // the list size as text are used, e.g. three songs give "3".
                    String nowListSize = "0";
                    String nowThumbnail = "";

                    if (this.songs != null) {
                        if (this.songs.size() > 0) {
                            SongItem performThumnail = (SongItem) this.songs.get(0);
                            nowThumbnail = performThumnail.thumbnail;
                            nowListSize = this.songs.size() + "";
                        }
                    }

                    AppConstants.PlaylistCategory playlistType = AppConstants.PlaylistCategory.PLAYLIST_TYPE_MY_PLAYLIST_UNLOGIN;
                    // The database returns -1 on failure, checked below by comparing its text
                    // form.
                    long playlistID = ((MainPage) context).dbHelper.insertPlaylist("", name, "", "", nowListSize, "0", nowThumbnail, 2);
                    if (String.valueOf(playlistID).equals("-1")) {
                        ViewUtils.showToast(mainContext, context.getResources().getString(R.string.try_again_later), Toast.LENGTH_LONG);
                        ((MainPage) context).addToNewPlaylistPending = false;
                    } else {
                        SubscriptionUtils.recordAction((MainPage) this.context, "createPlaylist");
                        if (this.songs != null) {
                            // The new id is saved as the default playlist for later additions.
                            Preferences.putString(mainContext, "defaultaddedplaylistid", String.valueOf(playlistID));
                            ((MainPage) this.context).dbHelper.addSongs(String.valueOf(playlistID),
                                    this.songs);
                            ViewUtils.showToast(mainContext, context.getResources().getString(R.string.music_add_success), Toast.LENGTH_LONG);
                            ((MainPage) this.context).showPlaylistCreated(String.valueOf(playlistID),
                                    name, true);
                            AppUtils.postColorEvent(22, EventBus.getDefault());
                            // The stored row is read back by id so the PlaylistItem carries the
                            // values the database actually holds, from columns 2 to 7.
                            Cursor cursor = ((MainPage) this.context).dbHelper.database
                                    .rawQuery("SELECT * FROM tableMyPlaylist WHERE _ID = " + playlistID, null);
                            PlaylistItem targetPlaylist = null;

                            // If the query does not return exactly one row, targetPlaylist stays
                            // null and that null is what the player binder receives below.
                            if (cursor.getCount() == 1) {
                                cursor.moveToFirst();

                                targetPlaylist = new PlaylistItem(String.valueOf(playlistID),
                                        cursor.getString(2),
                                        cursor.getString(3),
                                        cursor.getString(4),
                                        cursor.getString(5),
                                        cursor.getString(6),
                                        cursor.getString(7),
                                        false);
                                cursor.close();
                            }
                            MainPage mainPage = (MainPage) this.context;
                            // The player is pointed at the new playlist only when an
                            // add-to-new-playlist request was pending, and the flag is cleared
                            // first.
                            if (mainPage.addToNewPlaylistPending) {
                                mainPage.addToNewPlaylistPending = false;
                                if (null != mainPage.playerBinder) {
                                    mainPage.playerBinder.setPlaylist(targetPlaylist);
                                }
                            }
                        } else {
                            Preferences.putString(mainContext, "defaultaddedplaylistid", String.valueOf(playlistID));
                            // Without songs the item is built in memory with count "0" and no
                            // thumbnail instead of reading the row back.
                            PlaylistItem targetPlaylistItem = new PlaylistItem(String.valueOf(playlistID), name, "", "", "0", "0", "", false);

                            ViewUtils.showToast(mainContext, context.getResources().getString(R.string.playlist_create_success), Toast.LENGTH_SHORT);
                            AppUtils.postColorEvent(22, EventBus.getDefault());
                            // The feed page stack is cleared before the new playlist's song
                            // fragment is shown.
                            new ViewModelProvider((MainPage) this.context).get(FeedViewModel.class).pageStack.clear();

                            SongFragment songFragment = ((MainPage) this.context).createSongFragment(targetPlaylistItem.id, true,
                                    ListeningTracker.BrowsingPage.BROWSING_PAGE_MY_PLAYLIST);

                            // The fragment is given the in-memory item directly.
                            songFragment.playlist = targetPlaylistItem;
                            MixerBoxUtils.showFragment(
                                    mainContext,
                                    targetPlaylistItem.id,
                                    false,
                                    songFragment,
                                    0);
                            ((MainPage) this.context).addToNewPlaylistPending = false;
                        }

                        // Reached only after a successful local insert, with or without songs.
                        if (null != this.callback) {
                            this.callback.onComplete();
                        }
                    }
                }
            }
        }
    }
}
