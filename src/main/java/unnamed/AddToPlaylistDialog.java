/*
 * Shows a bottom sheet that lets the user put one or more songs into a playlist, the liked-music
 * list, the play queue or an alarm. Each constructor runs setup, which creates the song list and
 * sets the login and account flags, then createDialog, which wires the view and buttons, then
 * buildItems, which fills the rows and preselects the remembered playlist. Tapping a row goes
 * through selectItem, and OK goes through onConfirmClick. That method branches on canAddToPlaylist
 * to choose how rows are read, then on isVideo and isLoggedIn to choose the add call. The shared
 * isDismissed flag stops the generic dismiss event when a button or action has already logged one.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConstants.PlaySource;
import unnamed.AppConstants.PlaylistSource;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

/**
 * Row objects built in buildItems get this instance through their listener fields, so closeDialog
 * and dismissDialog are how those rows close this sheet or replace it with the new-playlist
 * dialog.
 */
public class AddToPlaylistDialog implements DialogHost, DismissHandler, DefaultDismissHandler {
    /**
     * isVideo can only become true in the single-song constructor; the list constructor always
     * clears it. showQuickOption decides whether a lone song also gets the add-to-queue row.
     */
    public boolean isVideo, showQuickOption;
    public Context context;
    public BottomSheetDialog dialog;

    /**
     * Created in createDialog, which both constructors run before buildItems, so the unguarded
     * replaceItems calls in buildItems find an adapter.
     */
    public ListItemAdapter adapter = null;
    /**
     * Rows in display order; selectedIndex and defaultPlaylistIndex are positions in this list, so
     * rows must not be reordered after those indexes are set.
     */
    public ArrayList<ContainerItem> items;

    public TextView confirmButton;
    /**
     * -1 means no row is picked; the OK button stays disabled until selectItem enables it.
     */
    public int selectedIndex = -1;
    public boolean hasDefaultPlaylist = false;
    /**
     * Only meaningful while hasDefaultPlaylist is true; buildItems hands it to selectItem at the
     * end.
     */
    public int defaultPlaylistIndex = 0;
    public ArrayList<SongItem> songs;
    /**
     * Null unless the caller assigns it after construction; it is passed to the online add calls
     * and run by addToPlaylist when the local add finishes.
     */
    public Callback4 callback = null;
    /**
     * The liked-music row is held as likedSongsItem on the MainPage path and as likedSongsJsonItem
     * on the stored-JSON path; selectItem compares rows by identity against both.
     */
    public PlaylistItem2 likedSongsItem;
    public PlaylistItemAdapter likedSongsJsonItem;

    public boolean isLoggedIn;
    /**
     * True only for a logged-in user opening the dialog from the player or its queue; it chooses
     * stored-JSON playlist rows over MainPage rows and changes the window setup.
     */
    public boolean canAddToPlaylist;
    /**
     * Set by every button or action that logs its own event, so the dismiss listener can skip its
     * event.
     */
    public boolean isDismissed;
    public PlaySource playSource = PlaySource.UNKNOWN_SOURCE;

    /**
     * setup must run first because it creates the songs list this constructor adds to, and
     * createDialog must come before buildItems because buildItems fills the adapter and may call
     * selectItem, which uses confirmButton.
     */
    public AddToPlaylistDialog(Context context, SongItem song, PlaySource playSource, boolean showQuickOption) {
        setup(context, playSource);
        this.showQuickOption = showQuickOption;

        // 2: MUSIC_SOURCE_MP3
        isVideo = (song.source == 2);
        songs.add(song);
        createDialog();
        buildItems();
    }

    /**
     * Same as the four-argument constructor with the quick add-to-queue row allowed.
     */
    public AddToPlaylistDialog(Context context, SongItem song, PlaySource playSource) {
        this(context, song, playSource, true);
    }

    /**
     * Rejects an empty list because later steps read songs.get(0) whenever the size is not above
     * one. A list never gets the queue row and is never treated as video, even with one element.
     */
    public AddToPlaylistDialog(Context context, ArrayList<SongItem> songItems, PlaySource playSource) {
        if (songItems.size() == 0) {
            throw new RuntimeException("No song can be added to playlist");
        }

        setup(context, playSource);
        showQuickOption = false;
        isVideo = false;
        songs.addAll(songItems);

        createDialog();
        buildItems();
    }

    /**
     * Shared start of both constructors: resets per-dialog state, logs that the dialog is shown,
     * and works out the login and account flags that createDialog and buildItems read.
     */
    public final void setup(Context baseContext, PlaySource playSource) {
        this.playSource = playSource;
        context = baseContext;
        songs = new ArrayList<>();
        isDismissed = false;
        JSONObject data = new JSONObject();
        try {
            // trackEvent later overwrites this "source" entry with the enum's name, so the logged
            // value is always the name string.
            data.put("source", this.playSource);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("ShowAddToPlaylistDialog", data);
        isLoggedIn = ApiRequests.isLoggedIn(context);
        // Example: a logged-in user opening from the queue gets true; the same user opening from
        // any other source, or a logged-out user from the player, gets false.
        canAddToPlaylist = isLoggedIn && (playSource == PlaySource.PLAYER_PLAYING
                || playSource == PlaySource.PLAYER_QUEUE);
    }

    /**
     * Logs the limit event first, even when nothing is shown. The alert is shown only for an
     * Activity that is not finishing; other contexts only build it.
     */
    public static void showExceedLimitDialog(Context context) {
        MixerBoxUtils.logEvent(context, "LocalDBLimitExceed", null);
        Dialog exceedLimitDialog =
                DialogUtils.createDialog(context,
                        context.getResources().getString(R.string.add_song_failed_exceed_limit_title),
                        context.getResources().getString(R.string.add_song_failed_exceed_limit),
                        context.getResources().getString(R.string.dialog_ok),
                        null);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing())
                exceedLimitDialog.show();
        }
    }

    /**
     * Builds the sheet once per instance: inflates the list layout, sizes it to the screen,
     * attaches the adapter and button handlers, and adjusts the window.
     */
    public final void createDialog() {
        dialog = new BottomSheetDialog(context, 0);
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_listview, null);

        View switchSection = dialogView.findViewById(R.id.ll_switch_section);
        // This dialog uses only the list and the two buttons, so the switch row of the shared
        // layout is hidden.
        switchSection.setVisibility(View.GONE);

        View buttonContainer = dialogView.findViewById(R.id.btn_container);
        buttonContainer.setBackgroundColor(ThemeManager.getActionBarColor(context));

        int dialogHeight;
        // dw holds the screen height. The sheet takes 80% of it in landscape and 60% in portrait;
        // for example, a 2000 px tall portrait screen gives a 1200 px sheet.
        int dw = MixerBoxUtils.getScreenHeight(context);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialogHeight = (int) (dw * 0.8);
        } else {
            dialogHeight = (int) (dw * 0.6);
        }
        ViewGroup.LayoutParams params = dialogView.getLayoutParams();
        // A view inflated with a null parent has no layout params yet, so new ones are made with
        // full width and the computed height.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
        } else {
            params.height = dialogHeight;
        }
        dialogView.setLayoutParams(params);

        ((TextView)dialogView.findViewById(R.id.tv_dialog_bottom_sheet_title))
                .setText(context.getResources().getString(R.string.add_to));

        ListView listView =  dialogView.findViewById(R.id.lv_dialog);
        adapter = new ListItemAdapter("isAddToPlaylistDialog");
        listView.setAdapter(adapter);
        // Every tap goes through selectItem, which either marks a playlist row or, for the
        // liked-music row, adds the songs at once.
        listView.setOnItemClickListener((parent, view, position, id) -> selectItem(position));

        confirmButton = dialogView.findViewById(R.id.btn_dialog_yes);
        final TextView cancelButton = dialogView.findViewById(R.id.btn_dialog_no);

        MixerBoxUtils.setSubtitleText(confirmButton, context.getResources().getString(R.string.dialog_ok), 0.4f);
        MixerBoxUtils.setSubtitleText(cancelButton, context.getResources().getString(R.string.dialog_cancel), 0.4f);
        // OK starts disabled and half-transparent so it cannot be pressed before a row is
        // selected.
        setConfirmEnabled(false);

        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(v -> onConfirmClick());
        // Logs a plain dismissal only when nothing else has set isDismissed first, so a cancel,
        // OK, liked-music add or new-playlist handoff is not counted twice.
        dialog.setOnDismissListener(dialog -> {
            if (isDismissed) return;
            JSONObject data = new JSONObject();
            try {
                data.put("source", playSource.name());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            trackEvent("DismissAddToPlaylistDialog", data);
        });

        dialog.setContentView(dialogView);

        // The peek height needs the laid-out height of the view, which exists only once the sheet
        // is shown.
        dialog.setOnShowListener(dialogInterface -> onDialogShow(dialogView, dialogInterface));

        // When opened from the player for a logged-in user, the sheet's window takes the player
        // window type, and it borrows the application's binder token when
        // MyApplication.isRegistered is false.
        if (canAddToPlaylist) {
            dialog.getWindow().setType(ImageLoader.getPlayerWindowType());
            if (!MyApplication.isRegistered) {
                WindowManager.LayoutParams windowParams = dialog.getWindow().getAttributes();
                windowParams.token = MyApplication.binderToken;
                dialog.getWindow().setAttributes(windowParams);
            }
        }

        AnalyticsLogger.setWindowBackgroundColor(Color.TRANSPARENT, dialog.getWindow());
    }

    /**
     * Sets isDismissed before dismissing so the dismiss listener does not log a second event for
     * the same close.
     */
    public void onCancelClick(View view) {
        isDismissed = true;
        JSONObject data = new JSONObject();
        try {
            data.put("action", "cancel");
            data.put("source", playSource.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("ClickAddToPlaylistDialogButton", data);

        if (dialog != null) dialog.dismiss();
    }

    /**
     * Runs once the sheet is shown: installs SheetCallback on the sheet's behavior, opens it at
     * full view height, and tells MainPage the resulting state.
     */
    public void onDialogShow(View dialogView, DialogInterface dialogInterface) {
        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
        FrameLayout bottomSheet = d.findViewById(app.draritra.R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        SheetCallback callback = new SheetCallback(this, behavior);
        // Replaces any earlier callback of the sheet.
        behavior.setBottomSheetCallback(callback);

        // A peek height equal to the whole view makes the sheet open fully expanded instead of
        // partly shown.
        behavior.setPeekHeight(dialogView.getHeight());
        if (context instanceof MainPage) {
            ((MainPage)context).onBottomSheetShown(behavior.getState());
        }
    }

    /**
     * Fills items from scratch. Non-video rows go in this order: optional queue row, alarm row for
     * a single song, the create-playlist row, an optional liked-music row, then playlists. When a
     * remembered default playlist is found, it is selected at the end.
     */
    public final void buildItems() {
        items = new ArrayList<>();
        // Video mode shows only the create row followed by every playlist that ImageLoader loads,
        // with no queue, alarm or liked-music rows.
        if (isVideo) {
            CreatePlaylistItem createPlaylistItem = new CreatePlaylistItem(context, new JSONObject(), true);
            createPlaylistItem.listener = this;
            items.add(createPlaylistItem);

            ArrayList<PlaylistItem> playlistItems = new ArrayList<>();
            ImageLoader.loadPlaylistItems(context, playlistItems);
            for (PlaylistItem playlistItem : playlistItems) {
                PlaylistItem2 listItem = playlistItem.createListItem(context);
                listItem.mode = 3;
                items.add(listItem);
            }

            if (adapter != null) adapter.replaceItems(items);
        } else {
            // The queue row appears only for a single song, with the quick option on, outside the
            // player-account mode.
            if (songs.size() == 1 && showQuickOption && !canAddToPlaylist) {
                AddToQueueItem addToQueueItem = new AddToQueueItem(context, new JSONObject(), songs.get(0));
                addToQueueItem.dialogListener = this;
                items.add(addToQueueItem);
            }

            CreatePlaylistItem createPlaylistItem = new CreatePlaylistItem(context, new JSONObject(), true);
            createPlaylistItem.inAddSongMode = true;
            createPlaylistItem.listener = this;
            // The alarm row needs exactly one song, so it is skipped for lists and always sits
            // above the create row.
            if (songs.size() == 1) {
                AlarmClockItem alarmClockItem = new AlarmClockItem(context, songs.get(0).toJson2(), true, true, playSource);
                alarmClockItem.listener = this;
                items.add(alarmClockItem);
            }
            items.add(createPlaylistItem);

            if (canAddToPlaylist) {
                // Liked songs come from the cached "myinfo" profile JSON; if it does not parse,
                // the catch skips the liked-music row and the finally still pushes the rows built
                // so far.
                String jsonData = Preferences.getLargeString(context, "myinfo", "");
                try {
                    // See if we should add "Liked Music" option
                    JSONObject myInfo = new JSONObject(jsonData);
                    ArrayList<SongItem> likedMusic = new ArrayList<>();
                    if (!myInfo.isNull("likedMusic")) {
                        JSONArray likedMusicArray = myInfo.getJSONArray("likedMusic");
                        for (int j = 0;j < likedMusicArray.length();j ++) {
                            JSONObject ytIdObject = likedMusicArray.getJSONObject(j);
                            likedMusic.add(new SongItem(ytIdObject));
                        }
                    }

                    // The liked-music row is offered only if none of the songs is already liked;
                    // for example, adding songs A and B where B is liked gives no row.
                    boolean shouldAddLikedMusic = true;
                    for (SongItem song : songs) {
                        for (SongItem likedSong : likedMusic) {
                            if (song.ytId.equals(likedSong.ytId))
                                shouldAddLikedMusic = false;
                        }
                    }
                    if (shouldAddLikedMusic) {
                        JSONObject dummyJson = new JSONObject();
                        try {
                            dummyJson.put("title", context.getResources().getString(R.string.add_liked_music));
                            dummyJson.put("ref", "PLAYLISTLIKEDMUSICID");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        likedSongsJsonItem = new PlaylistItemAdapter(context, dummyJson);
                        items.add(likedSongsJsonItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success and failure alike, so the adapter always reflects the rows
                    // added so far.
                    adapter.replaceItems(items);
                }

                String jsonPlaylists;
                // The playlist JSON is read from the plain preference when that key exists, and
                // otherwise from large-string storage under the same key.
                if (Preferences.hasKey(context, "myplaylists")) {
                    jsonPlaylists = Preferences.getString(context, "myplaylists", "");
                } else {
                    jsonPlaylists = Preferences.getLargeString(context, "myplaylists", "");
                }
                if (!TextUtils.isEmpty(jsonPlaylists)) {
                    try {
                        ArrayList<PlaylistItem> playlistItems = MixerBoxUtils.parsePlaylistItems(new JSONArray(jsonPlaylists));
                        String id = Preferences.getString(context, "defaultaddedplaylistid", "");
                        // Looks for the remembered playlist id. defaultPlaylistIndex is taken as
                        // items.size() before any playlist row is added, and the matching playlist
                        // is then moved to the front, so it lands exactly there. For example, with
                        // alarm, create and liked rows already present it becomes 3.
                        int index = -1;
                        for (int i = 0;i < playlistItems.size();i ++) {
                            if (id.equals(playlistItems.get(i).id)) {
                                hasDefaultPlaylist = true;
                                defaultPlaylistIndex = items.size();
                                index = i;
                                break;
                            }
                        }
                        // Moves the match to the head of the playlist order; the others keep their
                        // order.
                        if (index != -1) playlistItems.add(0, playlistItems.remove(index));

                        for (PlaylistItem item : playlistItems) {
                            JSONObject itemJson = item.toPlaylistJson();
                            PlaylistItemAdapter listItem = new PlaylistItemAdapter(context, itemJson);
                            items.add(listItem);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when the playlist JSON fails to parse, leaving the rows built
                        // before the playlists in place.
                        adapter.replaceItems(items);
                    }
                }

            } else if (context instanceof MainPage) {
                // Logged-out or non-player path using MainPage's in-memory data: the liked-music
                // row is shown unless some song is already liked, and a null likedSongs list
                // counts as nothing liked.
                boolean canAddToLikedMusic = true;
                for (SongItem song : songs) {
                    ArrayList<SongItem> likedSongs = ((MainPage) context).likedSongs;
                    boolean isLiked = false;
                    if (likedSongs != null) {
                        for (SongItem likedSong : likedSongs) {
                            if (likedSong.ytId.equals(song.ytId)) {
                                isLiked = true;
                                break;
                            }
                        }
                    }
                    if (isLiked)
                        canAddToLikedMusic = false;
                }
                if (canAddToLikedMusic) {
                    JSONObject dummyJson = new JSONObject();
                    try {
                        dummyJson.put("title", context.getResources().getString(R.string.add_liked_music));
                        dummyJson.put("ref", "PLAYLISTLIKEDMUSICID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    likedSongsItem = new PlaylistItem2(context, dummyJson);
                    // The liked-music row here is drawn with black text in mode 0, while playlist
                    // rows use mode 3.
                    likedSongsItem.textColor = Color.BLACK;
                    likedSongsItem.mode = 0;
                    items.add(likedSongsItem);
                }

                // Each playlist becomes a mode-3 row. The one matching the remembered id is
                // inserted at a computed position instead of appended, and that position is
                // recorded as the default.
                String defId = Preferences.getString(context, "defaultaddedplaylistid", "");
                for (PlaylistItem playlistItem : ((MainPage) context).playlists) {
                    PlaylistItem2 listItem = playlistItem.createListItem(context);
                    listItem.mode = 3;
                    if (playlistItem.id.equals(defId)) {
                        hasDefaultPlaylist = true;
                        defaultPlaylistIndex = 0;
                        // 4: PLAYLIST_ITEM, 33: PLAYLIST_WO_MORE_ITEM view types
                        while (defaultPlaylistIndex < items.size() &&
                                items.get(defaultPlaylistIndex).getViewType() != 4 &&
                                items.get(defaultPlaylistIndex).getViewType() != 33)
                            defaultPlaylistIndex ++;
                        // Moves one step further when the liked-music row was added.
                        if (canAddToLikedMusic) defaultPlaylistIndex ++;
                        items.add(defaultPlaylistIndex, listItem);
                    } else {
                        items.add(listItem);
                    }
                }

                if (adapter != null) adapter.replaceItems(items);
            }
        }
        // Preselecting enables OK at once, so the user can accept the remembered playlist without
        // tapping.
        if (hasDefaultPlaylist) selectItem(defaultPlaylistIndex);
    }

    /**
     * Logged-in users get the online add, which receives callback; otherwise the songs go to local
     * liked music and callback is not used. Either way the action is logged and the sheet closes.
     */
    public final void addToLikedMusic() {
        if (isLoggedIn) {
            MixerBoxUtils.addLikedMusicOnline(context, songs, true, callback);
        } else {
            MixerBoxUtils.addLikedMusicLocal(context, songs, true);
        }
        JSONObject data = new JSONObject();
        try {
            data.put("source", playSource.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("clickAddToLikedMusic", data);
        dialog.dismiss();
    }

    /**
     * Local add used on the logged-out path. It does nothing unless context is a MainPage, and it
     * may run later from the duplicate-confirm dialog after the sheet is gone.
     */
    public final void addToPlaylist(final PlaylistItem item) {
        if (context instanceof MainPage) {
            ArrayList<String> ytIds = new ArrayList<>();
            for (SongItem song : songs) {
                ytIds.add(song.ytId);
            }

            MainPage activity = (MainPage) context;
            // Replaces the activity's loaderThread with one that sends the added song ids as an
            // "addMusic" recommendation update.
            activity.loaderThread = new MainPage.LoaderThread(
                    new RecommendationUpdater(activity, ytIds, "addMusic", new RecommendationListener(activity)));
            activity.loaderThread.start();

            // Remembering the playlist makes buildItems preselect it the next time the dialog
            // opens.
            Preferences.putString(context, "defaultaddedplaylistid", item.id);

            // A list goes through addSongs and logs the count, while a single song goes through
            // addSong with its fields and logs its ytId.
            if (songs.size() > 1) {
                ((MainPage) context).dbHelper.addSongs(item.id, songs);
                JSONObject data = new JSONObject();
                try {
                    data.put("amount", songs.size());
                    data.put("source", playSource.name());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                trackEvent("PerformAddSongs", data);
            } else {
                SongItem song = songs.get(0);
                ((MainPage) context).dbHelper.addSong(item.id, song.name, song.time, song.ytId, song.source, song.thumbnail);
                JSONObject data = new JSONObject();
                try {
                    data.put("playlistId", "local");
                    data.put("ytId", song.ytId);
                    data.put("source", playSource.name());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                trackEvent("PerformAddSong", data);
            }

            ViewUtils.showToast(context, context.getResources().getString(R.string.music_add_success), Toast.LENGTH_LONG);
            if (context instanceof MainPage) {
                if (((MainPage) context).isPlaylistPageOpen()) {
                    ((MainPage) context).refreshPlaylistPage();
                }
            }

            // After the toast and optional playlist page refresh, the caller's callback runs, then
            // a color event is posted on the default EventBus.
            if (callback != null) callback.onComplete();
            AppUtils.postColorEvent(24, EventBus.getDefault());
        }
    }

    /**
     * Leaves isDismissed unchanged, so the dismiss listener still logs this close unless another
     * path already set the flag.
     */
    @Override
    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Closes this sheet without a dismiss event and opens the new-playlist dialog carrying the
     * same songs and callback.
     */
    @Override
    public void dismissDialog() {
        isDismissed = true;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (songs == null) {
            DialogUtils.showNewPlaylistDialog(context, "", null, callback, isVideo, null);
        } else {
            DialogUtils.showNewPlaylistDialog(context, "", songs, callback, isVideo, null);
        }
    }

    /**
     * Handles OK for the row in selectedIndex. Every path that does not return early ends with the
     * dismiss at the bottom, and isDismissed is set first so that dismiss is not logged as a plain
     * dismissal.
     */
    public final void onConfirmClick() {
        isDismissed = true;
        JSONObject data = new JSONObject();
        try {
            data.put("action", "ok");
            data.put("source", playSource.name());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        trackEvent("ClickAddToPlaylistDialogButton", data);

        // Player-account mode rows are PlaylistItemAdapter objects built from stored JSON; the
        // other mode uses PlaylistItem2 rows built from MainPage playlists.
        if (canAddToPlaylist) {
            ContainerItem containerItem = items.get(selectedIndex);
            // A non-playlist row such as create, queue or alarm only closes the sheet here.
            if (!(containerItem instanceof PlaylistItemAdapter)) {
                dialog.dismiss();
                return;
            }
            PlaylistItemAdapter jsonItem = (PlaylistItemAdapter)containerItem;

            if (likedSongsItem != null && jsonItem == likedSongsJsonItem) {
                addToLikedMusic();
                dialog.dismiss();
                return;
            }

            JSONObject item = jsonItem.json;
            // The id comes from the first present key among id, _id and ref; for example, the
            // liked-music row carries only ref.
            String playlistId = "";
            if (!item.isNull("id")) {
                playlistId = item.optString("id");
            } else if (!item.isNull("_id")) {
                playlistId = item.optString("_id");
            } else if (!item.isNull("ref")) {
                playlistId = item.optString("ref");
            }

            // A missing id is reported to ErrorReporter with the pretty-printed JSON, but the add
            // still goes on with an empty id.
            if (TextUtils.isEmpty(playlistId)) {
                String errorMessage;
                try {
                    errorMessage = "Playlist without id:\n" + item.toString(4);
                } catch (JSONException e) {
                    errorMessage = "Playlist without id:\n" + item.toString();
                }
                ErrorReporter.getInstance().report(new JSONException(errorMessage));
            }

            // Each field below takes the first key in its fallback chain that is present and not
            // null, with an empty string, "0" or -1 when none is.
            String playlistName = "";
            if (!item.isNull("name")) {
                playlistName = item.optString("name");
            } else if (!item.isNull("title")) {
                playlistName = item.optString("title");
            }

            String playlistOwnerName = "";
            if (!item.isNull("ownerName")) {
                playlistOwnerName = item.optString("ownerName");
            } else if (!item.isNull("owner")) {
                playlistOwnerName = item.optString("owner");
            }

            String playlistOwnerId = "";
            if (!item.isNull("ownerId")) {
                playlistOwnerId = item.optString("ownerId");
            } else if (!item.isNull("owner")) {
                playlistOwnerId = item.optString("owner");
            }

            String itemCount = "0";
            if (!item.isNull("itemCount")) {
                itemCount = item.optString("itemCount", "0");
            } else if (!item.isNull("size")) {
                itemCount = item.optString("size", "0");
            }

            String playlistSubscriberCount = "0";
            if (!item.isNull("subsCount")) {
                playlistSubscriberCount = item.optString("subsCount", "0");
            } else if (!item.isNull("subsCnt")) {
                playlistSubscriberCount = item.optString("subsCnt", "0");
            }

            String commentCount = "0";
            if (!item.isNull("commentCount")) {
                commentCount = item.optString("commentCount", "0");
            }

            String playlistOwnerDisplayName = "";
            if (!item.isNull("displayName")) {
                playlistOwnerDisplayName = item.optString("displayName");
            }

            String playlistOwnerThumbnail = "";
            if (!item.isNull("ownerThumbnail")) {
                playlistOwnerThumbnail = item.optString("ownerThumbnail");
            }

            String playlistThumbnail = "";
            if (!item.isNull("cover")) {
                playlistThumbnail = item.optString("cover");
            } else if (!item.isNull("thumbnailHQ")) {
                playlistThumbnail = item.optString("thumbnailHQ");
            } else if (!item.isNull("thumbnail")) {
                playlistThumbnail = item.optString("thumbnail");
            }

            long playlistUpdatedAt = -1;
            if (!item.isNull("lastUpdate")) {
                playlistUpdatedAt = item.optLong("lastUpdate");
            }

            int playlistLeaderboardRank = 0;
            // The rank is the length of the leaderboard array, and the play count comes from the
            // ranking key, -1 when that key is missing.
            JSONArray leaderboard = item.optJSONArray("leaderboard");
            if (leaderboard != null) {
                playlistLeaderboardRank = leaderboard.length();
            }
            int playlistLeaderboardPlayCount = 0;
            JSONObject leaderboardRanking = item.optJSONObject("leaderboardRanking");
            if (leaderboardRanking != null) {
                playlistLeaderboardPlayCount =
                        leaderboardRanking.optInt(MixerBoxUtils.RANKING_KEY, -1);
            }

            boolean isAlbum = item.optBoolean("isAlbum");
            boolean isTV = item.optBoolean("isSeries") || item.optBoolean("isTV");
            boolean shouldAutoPlay = item.optBoolean("autoPlay");
            boolean shouldContinuePlay = item.optBoolean("isContinuePlay");
            // isPub defaults to true when absent, unlike the other flags, which default to false.
            boolean isPub = item.optBoolean("isPub", true);
            boolean onPopularRanking = item.optBoolean("onPopularRanking");
            boolean onNewestRanking = item.optBoolean("onNewestRanking");
            boolean isOnMyBeat = item.optBoolean("isOnMyBeat");
            PlaylistSource source = PlaylistSource.PLAYLIST_SOURCE_GENERAL;
            // Source defaults to 1 and ranking to -1 when the keys are absent.
            int sourceInt = item.optInt("source", 1);
            int ytRanking = item.optInt("ranking", -1);

            // This path calls ImageLoader directly and does not check the 500-song limit.
            if (isVideo) {
                ImageLoader.addSongsToPlaylist(context, songs, playlistId);
            } else {
                // Example: itemCount "499" passes and the songs are added; "500" shows the limit
                // alert and adds nothing. A non-numeric count throws NumberFormatException.
                boolean hasRoom = Integer.parseInt(itemCount) < 500;
                if (hasRoom) {
                    // Stored only after the limit check, so a full playlist is not remembered as
                    // the default.
                    Preferences.putString(context, "defaultaddedplaylistid", playlistId);

                    if (songs.size() > 1) {
                        MixerBoxUtils.addSongsToPlaylist(context, playlistId, songs, true, playlistName, callback);
                        JSONObject addEventData = new JSONObject();
                        try {
                            addEventData.put("amount", songs.size());
                            addEventData.put("source", playSource.name());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        trackEvent("PerformAddSongs", addEventData);
                    } else {
                        MixerBoxUtils.addSongToPlaylist(context, playlistId, songs.get(0), true, playlistName, callback, true, false);
                        JSONObject addEventData = new JSONObject();
                        try {
                            addEventData.put("playlistId", playlistId);
                            addEventData.put("ytId", songs.get(0).ytId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        trackEvent("PerformAddSong", addEventData);
                    }
                } else {
                    showExceedLimitDialog(context);
                }
            }
        } else {
            // On this path the row must be a PlaylistItem2. hasRoomInPlaylist casts context to
            // MainPage, so the non-video branches require the dialog to be opened from MainPage.
            ContainerItem containerItem = items.get(selectedIndex);
            if (!(containerItem instanceof PlaylistItem2)) {
                dialog.dismiss();
                return;
            }
            PlaylistItem2 cachedItem = (PlaylistItem2)containerItem;

            if (likedSongsItem != null && cachedItem == likedSongsItem) {
                addToLikedMusic();
                dialog.dismiss();
                return;
            }

            // Rebuilds a PlaylistItem from the row's JSON to get its id and name.
            PlaylistItem playlistItem = new PlaylistItem(cachedItem.json);
            if (isVideo) {
                ImageLoader.addSongsToPlaylist(context, songs, playlistItem.id);
            } else {
                // Logged-in users add through the online calls; logged-out users add to the local
                // database after a duplicate check.
                if (isLoggedIn) {
                    boolean hasRoom = ((MainPage) context).hasRoomInPlaylist(playlistItem.id);
                    if (hasRoom) {
                        Preferences.putString(context, "defaultaddedplaylistid", playlistItem.id);

                        if (songs.size() > 1) {
                            MixerBoxUtils.addSongsToPlaylist(context, playlistItem.id, songs, true, playlistItem.name, callback);
                            JSONObject addEventData = new JSONObject();
                            try {
                                addEventData.put("amount", songs.size());
                                addEventData.put("source", playSource.name());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            trackEvent("PerformAddSongs", addEventData);

                        } else {
                            MixerBoxUtils.addSongToPlaylist(context, playlistItem.id, songs.get(0), true, playlistItem.name, callback, true, false);
                            JSONObject addEventData = new JSONObject();
                            try {
                                addEventData.put("playlistId", playlistItem.id);
                                addEventData.put("ytId", songs.get(0).ytId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            trackEvent("PerformAddSong", addEventData);
                        }

                    } else {
                        showExceedLimitDialog(context);
                    }
                } else {
                    boolean hasRoom = ((MainPage) context).hasRoomInPlaylist(playlistItem.id);
                    if (hasRoom) {
                        ArrayList<SongItem> duplicates = new ArrayList<>();
                        // findDuplicates reports whether any song is already in the playlist and
                        // collects them into duplicates. If so, the add waits for the user to
                        // confirm, and the confirm dialog is shown only while the activity is not
                        // finishing.
                        boolean hasDuplicate = PlaylistDatabase.getInstance(context)
                                .findDuplicates(songs, playlistItem, duplicates);
                        if (hasDuplicate) {
                            Dialog dialog = DialogUtils.showConfirmDialog(context,
                                    context.getResources().getString(R.string.add_to_playlist),
                                    context.getResources().getString(R.string.duplicate_song_confirm),
                                    context.getResources().getString(R.string.dialog_yes),
                                    context.getResources().getString(R.string.dialog_cancel),
                                    () -> addToPlaylist(playlistItem), null);
                            if (!((Activity)context).isFinishing())
                                dialog.show();
                        } else {
                            addToPlaylist(playlistItem);
                        }
                    } else {
                        showExceedLimitDialog(context);
                    }
                }
            }
        }

        // Closes the sheet after any add or alert above; the duplicate-confirm and limit dialogs
        // are separate and stay open.
        dialog.dismiss();
    }

    /**
     * Moves the selection flag from the previous row to the new one, enables OK and redraws.
     * Choosing the liked-music row adds the songs at once and closes the sheet.
     */
    public final void selectItem(int index) {
        ContainerItem oldItem = null;
        // The previous row is looked up only when selectedIndex is 1 or more.
        if (selectedIndex >= 1) {
            oldItem = items.get(selectedIndex);
        }
        ContainerItem item = items.get(index);
        selectedIndex = index;
        // Identity comparison with both liked-row fields covers either build path; isDismissed is
        // set before addToLikedMusic so its dismiss is not logged as a plain dismissal.
        if (item == likedSongsItem || item == likedSongsJsonItem) {
            isDismissed = true;
            addToLikedMusic();
        } else {
            if (oldItem instanceof PlaylistItem2) {
                PlaylistItem2 oldPlaylist = (PlaylistItem2)oldItem;
                oldPlaylist.isSelected = false;
            } else if (oldItem instanceof PlaylistItemAdapter) {
                ((PlaylistItemAdapter) oldItem).selected = false;
            }
            if (item instanceof PlaylistItem2) {
                PlaylistItem2 playlist = (PlaylistItem2)item;
                playlist.isSelected = true;
            } else if (item instanceof PlaylistItemAdapter) {
                ((PlaylistItemAdapter) item).selected = true;
            }
            setConfirmEnabled(true);
            // Passing the same list back makes the adapter redraw the changed selection marks.
            if (adapter != null) adapter.replaceItems(items);
        }
    }

    /**
     * Adds the dialog's source name to every event, replacing any "source" the caller set, and
     * adds MainPage's playlist count when available. A null data object is replaced by an empty
     * one.
     */
    public final void trackEvent(String eventName, JSONObject data) {
        if (data == null) data = new JSONObject();
        try {
            data.put("source", playSource.name());
            if (context != null && context instanceof MainPage) {
                data.put("playlistSize", ((MainPage)context).playlists.size());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(context, eventName, data);
    }

    /**
     * A disabled OK is drawn at half opacity so it looks inactive as well as ignoring taps.
     */
    public final void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setAlpha(0.5f);
        }
    }

    /**
     * An Activity context shows the sheet only while the activity is not finishing. On MainPage,
     * the dialog recorded earlier is then dismissed and replaced, so only one stays open. Other
     * contexts show the sheet without any check.
     */
    public void showDialog() {
        if (dialog != null && context instanceof Activity) {
            if (!((Activity)context).isFinishing()) {
                dialog.show();
                // Keep only one such dialog open on the main page
                if (context instanceof MainPage) {
                    MainPage page = (MainPage) context;
                    WeakReference<Dialog> lastDialog = page.currentDialog;
                    if (lastDialog != null && lastDialog.get() != null) {
                        page.currentDialog.get().dismiss();
                    }
                    // A weak reference lets MainPage track the open dialog without keeping it
                    // alive after it is gone.
                    page.currentDialog = new WeakReference<>(dialog);
                }
            }
            // Returning here keeps Activity contexts from reaching the unconditional show below,
            // even when the activity is finishing.
            return;
        }
        if (dialog != null) {
            dialog.show();
        }
    }
}
