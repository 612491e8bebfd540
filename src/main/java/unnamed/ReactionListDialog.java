/*
 * Shows a bottom-sheet list of the users who reacted to one object, and opens a user's profile
 * when a row is tapped. The constructor does all setup in order: it builds the dialog, inflates
 * and sizes the layout, and wires the adapter and buttons. It then installs the dismiss and show
 * listeners and, last, starts a server query whose SocialFeedCallback receives this instance. The
 * items list is shared state: the click handler indexes it and the dismiss listener empties it.
 * show() must be called separately and needs an Activity context.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import android.content.DialogInterface;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import lanmevia.mb32.MainPage;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class ReactionListDialog {
    public Context context;
    public BottomSheetDialog dialog;
    public ListItemAdapter adapter = null;
    public ArrayList<ContainerItem> items = new ArrayList<>();
    /**
     * Sent as the objectId parameter of the reaction query.
     */
    public String objectId;
    public TextView deleteButton;
    public TextView privateButton;

    public ReactionListDialog(Context context, String objectId) {
        this.context = context;
        this.objectId = objectId;

        dialog = new BottomSheetDialog(this.context, 0);

        View contentView = LayoutInflater.from(this.context).inflate(R.layout.dialog_listview_edit_playlists, null);

        contentView.findViewById(R.id.ll_switch_section).setVisibility(View.GONE);

        contentView.setBackgroundColor(ThemeManager.getBackgroundColor(this.context));
        contentView.findViewById(R.id.btn_container).setBackgroundColor(ThemeManager.getActionBarColor(this.context));

        // auto adjust dialog height based on orientation
        double ratio = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 0.8 : 0.6;
        // Example: a screen 2000 px high gives (int)(2000 × 0.6) = 1200 px in portrait and 1600 px
        // in landscape; the cast drops any fraction.
        final int newHeight = (int) (MixerBoxUtils.getScreenHeight(context) * ratio);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Inflating with a null root leaves the view without layout params, so a full-width set is
        // created here; otherwise only the height is replaced.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, newHeight);
        } else {
            params.height = newHeight;
        }
        contentView.setLayoutParams(params);

        ((TextView) contentView.findViewById(R.id.tv_dialog_bottom_sheet_title)).setText(context.getResources().getString(R.string.reaction_list_title));
        ((TextView) contentView.findViewById(R.id.tv_dialog_bottom_sheet_title)).setTextColor(ThemeManager.getHeaderTextColor(this.context));

        ListView listView = contentView.findViewById(R.id.lv_dialog);
        items = new ArrayList<>();
        adapter = new ListItemAdapter("isReactionListDialog");
        listView.setAdapter(adapter);

        // The row position indexes items directly, so adapter rows must stay in the same order as
        // items. An item that is not an ArtistFollowHelper, a context that is not a MainPage, or a
        // JSON error falls into the catch and is reported rather than thrown.
        listView.setOnItemClickListener((parent, view, pos, id) -> {
            try {
                ArtistFollowHelper user = (ArtistFollowHelper) items.get(pos);
                ((MainPage) this.context).openUserProfile(user.getId());

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("artistype", "PodcastUser");
                jsonObject.put("id", user.getId());
                jsonObject.put("userName", user.getUserName());
                MixerBoxUtils.logEvent(context, "djPageImpression", jsonObject);
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        });

        // The select-all, set-private and delete controls of this layout are not used in this
        // list, so they are hidden.
        ImageView cbSelectAll = contentView.findViewById(R.id.cb_dialog_select_all);
        cbSelectAll.setVisibility(View.GONE);

        privateButton = (TextView) contentView.findViewById(R.id.btn_dialog_set_private);
        deleteButton = (TextView) contentView.findViewById(R.id.btn_dialog_delete);
        privateButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);

        TextView btnNo = (TextView) contentView.findViewById(R.id.btn_dialog_no);
        MixerBoxUtils.setSubtitleText(btnNo, this.context.getResources().getString(R.string.dialog_cancel), 0.4f);
        btnNo.setOnClickListener(view -> dialog.dismiss());

        /*Dialog listeners*/
        dialog.setOnDismissListener(new ReactionListDismissListener(this));

        dialog.setContentView(contentView);
        dialog.setOnShowListener(new ReactionListShowListener(this, contentView));

        /*Get reaction list from server*/
        items.clear();

        // Appends action, objectId and displayable, each led by &; for objectId abc the URL gains
        // "&action=queryObjectReactions&objectId=abc&displayable=1".
        String url = ApiClient.getApiUrl(context, "SocialFeed");
        url += String.format("&%s=queryObjectReactions", "action");
        url += String.format("&objectId=%s", objectId);
        url += String.format("&displayable=1");

        ApiClient.get(url, new SocialFeedCallback(this, context));
    }

    public void show() {
        // Skips showing while the activity is finishing. Casting the context to Activity throws if
        // it is some other kind of Context.
        if (dialog != null && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Drops the loaded rows when the sheet closes; a new dialog loads them again.
     */
    public static class ReactionListDismissListener implements DialogInterface.OnDismissListener {
        public final ReactionListDialog owner;

        public ReactionListDismissListener(ReactionListDialog owner) {
            this.owner = owner;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Clearing the list and then passing that same empty list to the adapter removes the
            // old rows from the sheet.
            owner.items.clear();
            owner.adapter.replaceItems(owner.items);
        }
    }

    /**
     * Opens the sheet at the full height of its content, and closes the dialog when the sheet is
     * swiped away.
     */
    public static class ReactionListShowListener implements DialogInterface.OnShowListener {
        public final ReactionListDialog owner;
        public final View contentView;

        public ReactionListShowListener(ReactionListDialog owner, View contentView) {
            this.owner = owner;
            this.contentView = contentView;
        }

        @Override
        public void onShow(DialogInterface dialog) {
            FrameLayout sheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
            // If the design_bottom_sheet frame is not found, the sheet keeps its default behavior
            // and no hide callback is added.
            if (sheet == null) {
                return;
            }
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(sheet);
            // Uses the content view's current height, which reflects the 60% or 80% height set in
            // the constructor once the view has been laid out.
            behavior.setPeekHeight(contentView.getHeight());
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Cancelling also dismisses the dialog, so the dismiss listener runs and
                        // clears the items.
                        owner.dialog.cancel();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                }
            });
        }
    }
}
