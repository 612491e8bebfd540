/*
 * Shows a bottom sheet listing YouTube playlists so the user can choose which to import, then
 * reports that import through a progress dialog and a notification. The constructor marks each row
 * as synced when the stored playlist mapped to its id has the same name. It checks the local slot
 * when signed out and the server slot when signed in. Row clicks and the select-all toggle keep
 * four things in step: the rows' isSelected flags, the two index sets, the select-all tag and the
 * OK button state. Once progressTask is set, each ImportTarget callback moves ImportProgressTask
 * forward one step, and the final step logs and reports the outcome.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.app.NotificationCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ImportYoutubeDialog implements ImportTarget {
    public Context context;
    public BottomSheetDialog bottomSheet;
    public List<Map<String, String>> playlists;
    public ProgressDialog progressDialog;
    public ArrayList<ContainerItem> items;
    /**
     * Positions in items of the selected rows that were marked synced, while unsyncedIndices holds
     * the selected rows that were not. A position lives in at most one set, picked by syncedFlags.
     */
    public HashSet<Integer> syncedIndices;
    public HashSet<Integer> unsyncedIndices;
    /**
     * One flag per row, in the same order as items, fixed at construction and used to route a
     * position to the right index set.
     */
    public ArrayList<Boolean> syncedFlags;
    public Dialog dialog = null;
    public ImageView selectAllView;
    public TextView yesButton;
    public ListItemAdapter adapter;
    public String sourceTag;
    public ImportProgressTask progressTask;

    public ImportYoutubeDialog(Context context, List<Map<String, String>> playlists, String tag) {
        this.context = context;
        this.playlists = playlists;
        sourceTag = tag;
        unsyncedIndices = new HashSet<>();
        syncedIndices = new HashSet<>();
        // True when signed out, which picks slot 0 of the id mapping below instead of slot 1.
        boolean isFirstStart = !ApiRequests.isLoggedIn(context);
        items = new ArrayList<>();
        syncedFlags = new ArrayList<>();
        for (Map<String, String> item : playlists) {
            boolean checked = false;
            String channelId = item.get("id");
            String name = item.get("title");
            String cover = item.get("cover");
            // The condition below reads both slots, so the returned array must hold at least two
            // non-null strings.
            String[] channelData = ((MainPage) context).dbHelper.mapPlaylistId(channelId);
            // Signed out, slot 0 (the local copy) is compared, signed in slot 1 (the server copy). A
            // row is marked synced only when the stored playlist's name equals this title.
            if ((isFirstStart && channelData[0].length() > 0) || (!isFirstStart && channelData[1].length() > 0)) {
                if (isFirstStart) {
                    if (((MainPage) context).getPlaylist(channelData[0]).name.equals(name))
                        checked = true;
                }
                else {
                    if (((MainPage) context).getPlaylist(channelData[1]).name.equals(name))
                        checked = true;
                }
            }
            PlaylistItem playlistItem = new PlaylistItem(channelId, name, null, null, null, null, cover, false);
            PlaylistItem2 listItem = playlistItem.createListItem(context);
            listItem.mode = 4;
            listItem.isSelected = false;
            // Holds the sync icon's drawable id for rows already synced, or 0 for no icon.
            listItem.checkedCount = checked ? R.drawable.ic_sync : 0;
            items.add(listItem);
            syncedFlags.add((Boolean) checked);
        }

        bottomSheet = new BottomSheetDialog(context, 0);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_listview,null);
        rootView.findViewById(R.id.btn_container).setBackgroundColor(ThemeManager.getActionBarColor(context));
        // The sheet takes 80% of screen height in landscape and 60% otherwise, e.g. a 2000 px tall
        // portrait screen gives 1200 px.
        int height = (int) (MixerBoxUtils.getScreenHeight(context) * (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.8 : 0.6));
        ViewGroup.LayoutParams params = rootView.getLayoutParams();
        // The view was inflated without a parent, so it may carry no layout params yet.
        if (params == null) params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        else params.height = height;
        rootView.setLayoutParams(params);

        TextView dialogTitle = rootView.findViewById(R.id.tv_dialog_bottom_sheet_title);
        dialogTitle.setText(context.getResources().getString(R.string.choose_youtube_playlist));
        TextView playlistSwitcher = rootView.findViewById(R.id.tv_not_expected_playlists);
        MixerBoxUtils.setSubtitleText(playlistSwitcher, context.getResources().getString(R.string.switch_channels), 0.4f);
        playlistSwitcher.setOnClickListener(new SwitchChannelClickListener(this));
        ListView listView = rootView.findViewById(R.id.lv_dialog);
        adapter = new ListItemAdapter("isImportYouTubeDialog");
        listView.setAdapter(adapter);
        adapter.replaceItems(items);
        listView.setOnItemClickListener(this::onItemClick);
        yesButton = rootView.findViewById(R.id.btn_dialog_yes);
        TextView noButton = rootView.findViewById(R.id.btn_dialog_no);
        MixerBoxUtils.setSubtitleText(yesButton,context.getResources().getString(R.string.dialog_ok),.4f);
        MixerBoxUtils.setSubtitleText(noButton,context.getResources().getString(R.string.dialog_cancel),.4f);
        // Nothing is selected at first, so OK starts disabled.
        setYesEnabled(false);
        noButton.setOnClickListener(new CancelClickListener2(this));
        yesButton.setOnClickListener(new YesClickListener(this));
        bottomSheet.setContentView(rootView);
        bottomSheet.setOnShowListener(new SheetShowListener(this, rootView));
        bottomSheet.setOnCancelListener(new CancelListener(this));

        // select all mechanism
        selectAllView = rootView.findViewById(R.id.cb_dialog_select_all);
        selectAllView.setVisibility(View.VISIBLE);
        // The tag stores whether select-all is on, and both click handlers read and flip it.
        selectAllView.setTag(false);
        // 9: image type "others"
        ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_checkbox_disselect_all, selectAllView, 9);
        selectAllView.setOnClickListener(this::onSelectAllClick);
        // With willAddLikedSong set, only one playlist may be picked: the select-all box is hidden
        // and onItemClick clears the other rows first.
        if (YouTubeImporter.willAddLikedSong) {
            selectAllView.setVisibility(View.GONE);
            dialogTitle.setText("Select Playlist to Import");
        }
    }

    /**
     * Notification builder that tracks import steps toward total and counts the steps that failed
     * or were limited, driving both the notification and the outer progressDialog.
     */
    public class ImportProgressTask extends NotificationCompat.Builder {
        public NotificationManager notificationManager;
        public Context context;
        public int limitedCount = 0;
        public int failedCount = 0;
        public int progress = 0;
        public int total = 0;

        public ImportProgressTask(Context context, int total) {
            super(context, (String) null);
            this.context = context;
            this.total = total;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        /**
         * The import sheet this progress belongs to.
         */
        public ImportYoutubeDialog owner() {
            return ImportYoutubeDialog.this;
        }

        /**
         * Each call adds one step. Below total it updates both progress bars, at total it writes
         * the final report, and past total it only dismisses the dialog and returns without
         * notifying. With total 3, calls 1 and 2 update the bars, call 3 reports, and call 4
         * dismisses.
         */
        public void advanceProgress() {
            progress = progress + 1;
            if (progress > total) {
                if (progressDialog.isShowing()) progressDialog.dismiss();
                return;
            }
            else if (progress == total) {
                // A zero max removes the progress bar from the notification once the import is
                // done.
                setProgress(0,0, false);
                progressDialog.setProgress(progress);
                progressDialog.setCancelable(true);
                // Success means no failed steps, and "all in" means no limited steps. The two are
                // judged separately, so a run can succeed with limited songs.
                boolean isStatusSuccess = failedCount == 0;
                boolean isAllSuccess = limitedCount == 0;
                JSONObject playlistDetails = new JSONObject();
                try {
                    // Counts the rows selected at this moment, not the steps processed.
                    playlistDetails.put("playlistNum", syncedIndices.size() + unsyncedIndices.size());
                    playlistDetails.put("isSuccess", isStatusSuccess);
                    playlistDetails.put("isAllIn", isAllSuccess);
                } catch (JSONException ignored) {}
                MixerBoxUtils.logEvent(context, "ImportYoutubeDone", playlistDetails);
                // show report
                if (isStatusSuccess) {
                    String message = context.getResources().getString(R.string.success_import);
                    setContentText(message);
                    if (progressDialog.isShowing()) progressDialog.setTitle(message);
                    if (isAllSuccess) YouTubeImporter.sendResult(context, false, "SuccessfullyImportYouTube");
                    else YouTubeImporter.sendResult(context, false, "SuccessfullyImportYouTubeLimitedSongs", "Amount: " + limitedCount);
                }
                else {
                    if (progressDialog.isShowing())
                        progressDialog.setTitle(context.getResources().getString(R.string.failed_import));
                    setContentText(context.getResources().getString(R.string.failed_import));

                    YouTubeImporter.sendResult(context, false, "PartiallyImportYouTube");
                }
                ((Activity)context).runOnUiThread(new UiThreadRunnable(this, isStatusSuccess, isAllSuccess));
                Intent notificationIntent = new Intent(context, MainPage.class);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // 1: playlists tab
                notificationIntent.putExtra("tab", 1);
                // Tapping the notification brings MainPage forward on tab 1 without stacking a new
                // copy, and it closes itself because of auto-cancel.
                setContentIntent(PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
                setAutoCancel(true);
            }
            else {
                progressDialog.setProgress(progress);
                setProgress(total, progress, false);
            }
            // A fixed id makes each call replace the previous notification rather than add
            // another.
            notificationManager.notify(32781, build());
        }
    }

    @Override
    public void notifyProgress() {
        // Callbacks that arrive before progressTask is set are ignored.
        if (progressTask != null) progressTask.advanceProgress();
    }

    @Override
    public void onFailed() {
        if (progressTask != null) {
            // The count is raised before advancing so the final step's report includes this
            // failure.
            progressTask.failedCount++;
            progressTask.advanceProgress();
        }
    }

    @Override
    public void onLimited() {
        if (progressTask != null) {
            progressTask.limitedCount++;
            progressTask.advanceProgress();
        }
    }

    /**
     * A disabled button is also drawn at half opacity.
     */
    public final void setYesEnabled(boolean enabled) {
        if (enabled) {
            yesButton.setEnabled(true);
            yesButton.setAlpha(1f);
        }
        else {
            yesButton.setEnabled(false);
            yesButton.setAlpha(.5f);
        }
    }

    public void onSelectAllClick(View v) {
        // When select-all is on, every row is cleared and both sets are emptied; otherwise every
        // row is selected and added to the set its flag picks.
        if ((boolean) selectAllView.getTag()) {
            for (int i = 0; i<items.size(); ++i) {
                ((PlaylistItem2)items.get(i)).isSelected = false;
                if (syncedFlags.get(i)) syncedIndices.remove(i);
                else                    unsyncedIndices.remove(i);
            }
            setYesEnabled(false);
            adapter.replaceItems(items);
            selectAllView.setTag(false);
            ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_checkbox_disselect_all, selectAllView, 9);
        }
        else {
            for (int i = 0; i<items.size(); ++i) {
                ((PlaylistItem2)items.get(i)).isSelected = true;
                if (syncedFlags.get(i)) syncedIndices.add(i);
                else                    unsyncedIndices.add(i);
            }
            int size = syncedIndices.size(); size += unsyncedIndices.size();
            // An empty list leaves both sets empty, so OK stays disabled.
            if (size > 0) setYesEnabled(true);
            adapter.replaceItems(items);
            selectAllView.setTag(true);
            ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_checkbox_select_all, selectAllView, 9);
        }
    }

    /**
     * Toggles one row and then updates the index sets, the select-all icon and the OK button to
     * match.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PlaylistItem2 item = (PlaylistItem2) items.get(position);
        boolean checked = item.isSelected;
        boolean synced = syncedFlags.get(position);
        if (checked) {
            item.isSelected = false;
            if (synced) syncedIndices.remove(position);
            else        unsyncedIndices.remove(position);
            int size = syncedIndices.size(); size += unsyncedIndices.size();
            // Clearing any row means not all are selected, so the select-all box turns off if it
            // was on.
            if (size < items.size()) {
                if ((boolean) selectAllView.getTag()) {
                    selectAllView.setTag(false);
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_checkbox_disselect_all, selectAllView, 9);
                }
            }
        }
        else {
            // Single-pick mode: clear every row before selecting this one.
            if (YouTubeImporter.willAddLikedSong) {
                for (int i = 0; i<items.size(); ++i) {
                    ((PlaylistItem2)items.get(i)).isSelected = false;
                    if (syncedFlags.get(i)) syncedIndices.remove(i);
                    else                    unsyncedIndices.remove(i);
                }
            }
            item.isSelected = true;
            if (synced) syncedIndices.add(position);
            else        unsyncedIndices.add(position);
            int size = syncedIndices.size(); size += unsyncedIndices.size();
            // Selecting the last unselected row turns the select-all box on, e.g. 3 of 3 rows
            // selected.
            if (size == items.size()) {
                if (!(boolean) selectAllView.getTag()) {
                    selectAllView.setTag(true);
                    ImageLoader.loadImageNoPlaceholder(context, R.drawable.ic_checkbox_select_all, selectAllView, 9);
                }
            }
        }
        // OK is enabled only while at least one row is selected.
        if (syncedIndices.size() + unsyncedIndices.size() > 0) setYesEnabled(true);
        else                                                   setYesEnabled(false);
        // Hands the updated list to the adapter so the checkmarks redraw.
        adapter.replaceItems(items);
    }
}
