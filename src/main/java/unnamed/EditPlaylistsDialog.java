/*
 * Shows a bottom-sheet list of playlists for batch selection and acts on the selected ones. The
 * constructor logs the show event and inflates and sizes the sheet. It then wires the list,
 * select-all and action buttons, and finally fills items from the hosting MainPage, so its context
 * must be a MainPage. Selection lives in two places, the refs in selectedIds and each row's
 * isSelected flag, which toggleItem and onSelectAllClicked change together. Action buttons hand
 * selectedIds and a RemovePlaylistsCallback to a utility call, and cancel raises dismissedByCancel
 * so the dismiss listener skips its own log event.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class EditPlaylistsDialog {

    public Context context;
    /**
     * True lists the user's own playlists with Set Private and Delete. False lists subscribed
     * ones, hides Set Private and turns Delete into unfavorite.
     */
    public boolean ownedMode;
    public BottomSheetDialog dialog;
    public TextView privateButton, deleteButton;
    /**
     * Raised by the cancel button before dismissing, so the dismiss listener logs nothing for that
     * dismissal.
     */
    public boolean dismissedByCancel = false;
    public ArrayList<ContainerItem> items;

    public boolean pendingInit = false;
    public int initialPosition = 0;
    public ListItemAdapter adapter = null;

    public boolean useCustomList = false;

    /**
     * Refs of the checked rows in the order they were added; every action receives this list as
     * is.
     */
    public ArrayList<String> selectedIds = new ArrayList<String>();

    public EditPlaylistsDialog(Context context, boolean ownedMode) {
        this.context = context;
        this.ownedMode = ownedMode;
        dismissedByCancel = false;

        JSONObject params = new JSONObject();
        try {
            // The cast needs a MainPage context; only JSONException is caught, so a
            // ClassCastException escapes the constructor.
            if (this.context != null) params.put("playlistSize", ((MainPage)this.context).playlists.size());
        } catch (JSONException e) {
        }
        MixerBoxUtils.logEvent(this.context, "ShowEditPlaylistsDialog", params);

        dialog = new BottomSheetDialog(context, 0);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_listview_edit_playlists, null);

        // Hide switch section
        root.findViewById(R.id.ll_switch_section).setVisibility(View.GONE);

        root.findViewById(R.id.btn_container).setBackgroundColor(ThemeManager.getActionBarColor(context));

        int screenHeight = MixerBoxUtils.getScreenHeight(context);
        int height;
        // Landscape gets 80% of the screen height and portrait 60%; a 2000 px screen gives 1600 or
        // 1200, truncated by the int cast.
        if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = (int) (screenHeight * 0.8);
        } else {
            height = (int) (screenHeight * 0.6);
        }

        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // Inflating with a null parent leaves the root without layout params, so new ones are made
        // with full width and the computed height.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            layoutParams.height = height;
        }

        root.setLayoutParams(layoutParams);

        TextView tv_title = root.findViewById(R.id.tv_dialog_bottom_sheet_title);
        tv_title.setText(this.context.getResources().getString(R.string.batch_edit_playlist));

        // Setup list view
        ListView lv = root.findViewById(R.id.lv_dialog);
        adapter = new ListItemAdapter("isEditPlayListDialog");
        lv.setAdapter(adapter);
        // A row tap toggles that position in or out of the selection.
        lv.setOnItemClickListener((adapterView, view, i, l) -> toggleItem(i));

        final android.widget.ImageView selectAll = root.findViewById(R.id.cb_dialog_select_all);
        selectAll.setVisibility(View.VISIBLE);
        // The tag stores the select-all state as a Boolean that onSelectAllClicked unboxes, so it
        // must be set before any click.
        selectAll.setTag(false);
        // 9: image type "others"
        ImageLoader.loadImageNoPlaceholder(context,
                R.drawable.ic_checkbox_disselect_all,
                selectAll,
                9);
        selectAll.setOnClickListener(v -> onSelectAllClicked(selectAll, v));

        privateButton = root.findViewById(R.id.btn_dialog_set_private);
        deleteButton = root.findViewById(R.id.btn_dialog_delete);

        TextView cancelButton = root.findViewById(R.id.btn_dialog_no);

        MixerBoxUtils.setSubtitleText(cancelButton,
                this.context.getResources().getString(R.string.dialog_cancel), 0.4f);

        if (ownedMode) {
            // "Set Private" button
            MixerBoxUtils.setSubtitleText(privateButton,
                    this.context.getResources().getString(R.string.dialog_title_lock_playlist), 0.4f);

            // "Delete" button
            MixerBoxUtils.setSubtitleText(deleteButton,
                    this.context.getResources().getString(R.string.dialog_title_remove_playlist), 0.4f);

            // Actions start disabled until a row is selected.
            setButtonsEnabled(false);

            privateButton.setOnClickListener(v -> {

                // warnIfNoneSelected shows a toast and returns true on an empty selection, so the
                // call runs only with at least one id.
                if (!warnIfNoneSelected()) {

                    // Private and delete both use a RemovePlaylistsCallback for the result.
                    MixerBoxUtils.setPlaylistsPrivate(true, selectedIds, this.context,
                            new RemovePlaylistsCallback(this));
                }
            });

            deleteButton.setOnClickListener(v -> {

                if (!warnIfNoneSelected()) {

                    MixerBoxUtils.removePlaylists(this.context, selectedIds,
                            new RemovePlaylistsCallback(this));
                }

            });
        } else {
            // Hide "Set Private" button
            privateButton.setVisibility(View.GONE);

            MixerBoxUtils.setSubtitleText(deleteButton,
                    this.context.getResources().getString(R.string.unfavorite_playlist), 0.4f);

            // In subscribed mode the remaining button unfavorites the selection instead of
            // deleting it.
            deleteButton.setOnClickListener(v -> {
                if (warnIfNoneSelected()) return;

                MixerBoxUtils.unfavoritePlaylists(this.context, selectedIds,
                        new RemovePlaylistsCallback(this));
            });
        }

        cancelButton.setOnClickListener(v -> {
            // Set before dismiss, because the dismiss listener also runs for this dismissal and
            // must return early.
            dismissedByCancel = true;

            JSONObject cancelParams = new JSONObject();
            try {
                cancelParams.put("action", "cancel");
                if (this.context != null) cancelParams.put("playlistSize", ((MainPage)this.context).playlists.size());
            } catch (JSONException ignored) {
            }
            MixerBoxUtils.logEvent(this.context, "ClickEditPlaylistsDialogButton", cancelParams);

            if (dialog != null) {
                dialog.dismiss();
            }
        });

        // Logs the dismiss event for every dismissal except one started by the cancel button.
        dialog.setOnDismissListener(dialogInterface -> {
            if (dismissedByCancel) {
                return;
            }
            JSONObject dismissParams = new JSONObject();
            try {
                if (this.context != null) dismissParams.put("playlistSize", ((MainPage)this.context).playlists.size());
            } catch (JSONException ignored) {
            }
            MixerBoxUtils.logEvent(this.context, "DismissEditPlaylistsDialog", dismissParams);
        });

        dialog.setContentView(root);

        // Configure the bottom sheet once the dialog is shown
        dialog.setOnShowListener(dialogInterface -> onSheetShown(root, dialogInterface));

        if (pendingInit) {
            toggleItem(initialPosition);
        }

        // ownedMode lists the user's own playlists, the other mode the subscribed ones.
        items = new ArrayList<ContainerItem>();
        PlaylistItem2 item;

        if (ownedMode) {
            if (useCustomList) {
                ArrayList<PlaylistItem> favItems = new ArrayList<PlaylistItem>();
                ImageLoader.loadPlaylistItems(context, favItems);
                for (PlaylistItem plItem : favItems) {
                    item = plItem.createListItem(context);
                    item.mode = 6;
                    items.add(item);
                }
            } else {
                // Each playlist becomes a row through createListItem; all three branches set mode
                // 6 on their rows.
                for (PlaylistItem plItem : ((MainPage)context).playlists) {
                    item = plItem.createListItem(context);
                    item.mode = 6;
                    items.add(item);
                }
            }
        } else {
            // Subscribed rows are looked up one at a time from the stored subscriptions by id.
            for (String id : ((MainPage)context).playlistData.subscribedPlaylistIds) {
                item = ((MainPage)context).storedSubscription(id).createListItem(context);
                item.mode = 6;
                items.add(item);
            }
        }


        // The rows were built after the adapter was attached, so they reach the list only through
        // this replaceItems.
        if (adapter != null) {
            adapter.replaceItems(items);
        }
    }

    /**
     * True means nothing is selected and the toast was shown; callers stop on true.
     */
    public final boolean warnIfNoneSelected() {
        if (selectedIds.size() == 0) {
            Toast.makeText(context, context.getResources().getString(R.string.choose_at_least_one), Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * Shows the dialog only while the activity isn't finishing, which requires an Activity
     * context.
     */
    public void show2() {
        if (dialog != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The tag decides the direction. True clears every row and selectedIds. False checks every row
     * and appends only refs not yet present, so with 2 of 5 rows already checked, 3 refs are
     * added.
     */
    public void onSelectAllClicked(final android.widget.ImageView selectAll, View v) {
        boolean isAllSelected = (Boolean) selectAll.getTag();

        if (isAllSelected) {
            // Deselect all
            for (int j = 0; j < items.size(); j++) {
                ((PlaylistItem2) items.get(j)).isSelected = false;
            }

            // Buttons are disabled along with the cleared selection, and the tag flips so the next
            // click selects all.
            selectedIds.clear();
            setButtonsEnabled(false);

            // Refresh list
            adapter.replaceItems(items);

            // Update icon
            selectAll.setTag(false);
            ImageLoader.loadImageNoPlaceholder(context,
                    R.drawable.ic_checkbox_disselect_all,
                    selectAll,
                    9);

        } else {
            // Select all
            for (int j = 0; j < items.size(); j++) {
                PlaylistItem2 item = (PlaylistItem2) items.get(j);
                item.isSelected = true;
                if (!selectedIds.contains(item.ref)) {
                    selectedIds.add(item.ref);
                }
            }

            // Refresh list
            adapter.replaceItems(items);

            // Update icon
            selectAll.setTag(true);
            setButtonsEnabled(true);
            ImageLoader.loadImageNoPlaceholder(context,
                    R.drawable.ic_checkbox_select_all,
                    selectAll,
                    9);
        }
    }


    /**
     * Runs from the show listener because the design_bottom_sheet frame and the root's laid-out
     * height exist only once the dialog is shown. It installs a SheetCallback as the sheet's only
     * callback and reports the sheet state to a MainPage host.
     */
    public void onSheetShown(View dialogView, DialogInterface dialogInterface) {

        BottomSheetDialog d = (BottomSheetDialog) dialogInterface;

        // Get the bottom sheet
        FrameLayout bottomSheet = (FrameLayout) d.findViewById(app.draritra.R.id.design_bottom_sheet);

        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);

        // Replace the bottom sheet callbacks with our own
        SheetCallback callback = new SheetCallback(this, bottomSheetBehavior);
        // Existing callbacks are dropped so the SheetCallback is the only one receiving
        // sheet events.
        bottomSheetBehavior.setBottomSheetCallback(callback);

        // Peek height equals the content height, so the collapsed sheet shows the whole root view.
        bottomSheetBehavior.setPeekHeight(dialogView.getHeight());

        if (this.context instanceof MainPage) {
            ((MainPage) this.context).onBottomSheetShown(bottomSheetBehavior.getState());
        }
    }

    /**
     * Rows that aren't PlaylistItem2 are ignored; otherwise the ref's membership in selectedIds
     * decides whether the row is unchecked or checked. Buttons are enabled after either change,
     * and warnIfNoneSelected still blocks an action once the selection is empty.
     */
    public final void toggleItem(int i) {
        if (!(items.get(i) instanceof PlaylistItem2)) return;

        PlaylistItem2 item = (PlaylistItem2) items.get(i);

        if (selectedIds.contains(item.ref)) {
            selectedIds.remove(item.ref);
            item.isSelected = false;

        } else {
            selectedIds.add(item.ref);
            item.isSelected = true;

        }
        setButtonsEnabled(true);
        if (adapter != null) adapter.replaceItems(items);
    }

    /**
     * The private button is touched only in ownedMode, where it is visible; disabled buttons are
     * drawn at half opacity.
     */
    public final void setButtonsEnabled(boolean enabled) {
        if (enabled) {
            deleteButton.setEnabled(true);
            deleteButton.setAlpha(1.0f);

            if (ownedMode) {
                privateButton.setEnabled(true);
                privateButton.setAlpha(1.0f);
            }

        } else {
            deleteButton.setEnabled(false);
            deleteButton.setAlpha(0.5f);

            if (ownedMode) {
                privateButton.setEnabled(false);
                privateButton.setAlpha(0.5f);
            }
        }
    }

}
