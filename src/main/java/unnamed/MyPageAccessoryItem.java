/*
 * Supplies the list row that shows the current sort order and, in batch-edit mode, a batch-edit
 * button. createView reuses or inflates the row, applies the header text color, wires a
 * SortClickListener, shows or hides the batch-edit control, then calls bindSortInfo. bindSortInfo
 * reads the stored sort order for contentType through DialogUtils and shows its title and icon.
 * SortRunnable calls bindSortInfo again after the sort menu, then runs onDone.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32k.R;

import org.json.JSONObject;

public class MyPageAccessoryItem implements ContainerItem {
    public Context context;
    public ContentType2 contentType; // used by sort only
    /**
     * Optional callback. SortRunnable runs it after re-binding the sort label and skips it when it
     * is null.
     */
    public Runnable onDone;
    /**
     * Passed to DialogUtils.getSortOrderTitle both for the row label and for every entry in the
     * sort menu.
     */
    public boolean showSizeSort;
    /**
     * Read on each createView call, so a change only shows once the row is bound again.
     */
    public boolean batchEditMode = false;
    /**
     * Handed as is to EditPlaylistsDialog when the batch-edit button is clicked.
     */
    public boolean sortDescending = false;

    public MyPageAccessoryItem(Context context, ContentType2 contentType, boolean showSizeSort, Runnable onDone) {
        this.context = context;
        this.contentType = contentType;
        this.showSizeSort = showSizeSort;
        this.onDone = onDone;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View convertView, int position) {
        AccessoryViewHolder holder = null;

        // A recycled view is reused only if its tag is an AccessoryViewHolder. Any other view is
        // replaced by a fresh inflation, so the holder fields are always set below.
        if (convertView != null) {
            if (convertView.getTag() instanceof AccessoryViewHolder) {
                holder = (AccessoryViewHolder) convertView.getTag();
            }
        }

        if (holder == null) {
            convertView = layoutInflater.inflate(R.layout.listitem_my_page_listview_accessory, null);
            holder = new AccessoryViewHolder();
            holder.sortLayout = convertView.findViewById(R.id.sortView);
            holder.sortText = convertView.findViewById(R.id.sortTextView);
            holder.sortIcon = convertView.findViewById(R.id.sortImageView);
            holder.batchEditLayout = convertView.findViewById(R.id.batchEditView);
            holder.batchEditText = convertView.findViewById(R.id.batchEditTextView);
            holder.batchEditIcon = convertView.findViewById(R.id.batchEditImageView);
            convertView.setTag(holder);
        }

        // Colors are applied on every bind, not only on inflation, so a recycled row also picks up
        // the current header color.
        int headerColor = ThemeManager.getHeaderTextColor(context);
        holder.sortIcon.setColorFilter(headerColor);
        holder.sortText.setTextColor(headerColor);
        holder.batchEditIcon.setColorFilter(headerColor);
        holder.batchEditText.setTextColor(headerColor);
        // A new listener is made on each bind because it captures this holder. It reads the item's
        // fields only when clicked.
        holder.sortLayout.setOnClickListener(new SortClickListener(this, holder));

        if (batchEditMode) {
            holder.batchEditLayout.setVisibility(View.VISIBLE);
            holder.batchEditIcon.setVisibility(View.VISIBLE);
            holder.batchEditText.setVisibility(View.VISIBLE);
            holder.batchEditLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast below requires the dialog's context to be an Activity.
                    final EditPlaylistsDialog dialog = new EditPlaylistsDialog(context, sortDescending);
                    // only show while the hosting activity is still alive
                    if (dialog.dialog != null && !((Activity) dialog.context).isFinishing()) {
                        dialog.dialog.show();
                    }
                }
            });
        } else {
            // The earlier click listener is not removed here. Hiding the layout is what stops it
            // from being clicked.
            holder.batchEditLayout.setVisibility(View.GONE);
            holder.batchEditIcon.setVisibility(View.GONE);
            holder.batchEditText.setVisibility(View.GONE);
        }
        // Runs last, so the label and icon match the stored order at bind time.
        bindSortInfo(holder);
        return convertView;
    }

    /**
     * Looks the order up again on each call instead of caching it, so calling it after the sort
     * menu shows the new choice.
     */
    public final void bindSortInfo(AccessoryViewHolder holder) {
        SortOrder sortOrder = DialogUtils.getSortOrder(context, contentType);
        String orderingTitle = DialogUtils.getSortOrderTitle(context, sortOrder, showSizeSort);
        holder.sortText.setText(orderingTitle);
        int icon = DialogUtils.getSortOrderIcon(sortOrder);
        holder.sortIcon.setImageDrawable(context.getResources().getDrawable(icon));
    }

    @Override
    public int getViewType() {
        // view type id of MY_PAGE_LISTVIEW_ACCESSORY_ITEM
        ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.MY_PAGE_LISTVIEW_ACCESSORY_ITEM;
        return 61;
    }

    @Override
    public JSONObject toJson() {
        // The item keeps no state worth saving, so it serializes to an empty object.
        return new JSONObject();
    }

    /**
     * Stored as the row view's tag so createView can find these views again without further
     * lookups.
     */
    public static class AccessoryViewHolder {
        public LinearLayout sortLayout;
        public TextView sortText;
        public ImageView sortIcon;
        public LinearLayout batchEditLayout;
        public TextView batchEditText;
        public ImageView batchEditIcon;
    }
}
