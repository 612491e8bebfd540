/*
 * Builds the header row for the "my playlists" list. It sets the title, colors the sort and
 * batch-edit controls with the theme's header color, and hooks those controls to the edit dialog
 * and to a reorder event. The context is used both for resources and as the page that owns the
 * playlists.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class MyPlaylistHeaderItem implements ContainerItem {
    public Context context;
    /**
     * The holder of the row bound most recently. createView overwrites it on every call.
     */
    public ViewHolder viewHolder;

    public static class ViewHolder {
        public TextView titleView;
        public View batchEditView;
        public View sortView;
    }

    public MyPlaylistHeaderItem(Context context) {
        this.context = context;
    }

    @Override
    public View createView(LayoutInflater inflater, View view, int i) {
        // A recycled view is reused only if its tag is this item's ViewHolder. Any other view,
        // such as one from a different row type, is inflated again.
        if (view == null || !(view.getTag() instanceof ViewHolder)) {
            // The layout is inflated with a null parent, so it does not attach to any list at this
            // point.
            view = inflater.inflate(R.layout.listitem_my_playlist_header, null);
            ViewHolder viewHolder = new ViewHolder();
            this.viewHolder = viewHolder;
            this.viewHolder.titleView = (TextView) view.findViewById(R.id.header_tv_title);
            this.viewHolder.batchEditView = view.findViewById(R.id.batchEditView);
            this.viewHolder.sortView = view.findViewById(R.id.sortView);
            view.setTag(viewHolder);
        } else {
            this.viewHolder = (ViewHolder) view.getTag();
        }
        String string = this.context.getResources().getString(R.string.my_playlist);
        this.viewHolder.titleView.setText(string);
        int headerTextColor = ThemeManager.getHeaderTextColor(this.context);
        this.viewHolder.titleView.setTextColor(headerTextColor);
        ((TextView) this.viewHolder.sortView.findViewById(R.id.sortTextView)).setTextColor(headerTextColor);
        ((TextView) this.viewHolder.batchEditView.findViewById(R.id.batchEditTextView)).setTextColor(headerTextColor);
        ((ImageView) this.viewHolder.sortView.findViewById(R.id.sortImageView)).setColorFilter(headerTextColor);
        ((ImageView) this.viewHolder.batchEditView.findViewById(R.id.batchEditImageView)).setColorFilter(headerTextColor);
        // The click listeners are set again on every bind. Each bind replaces the previous
        // listener rather than adding another one.
        this.viewHolder.batchEditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opens the playlist edit dialog with the context passed into this item.
                new EditPlaylistsDialog(MyPlaylistHeaderItem.this.context, true).show2();
            }
        });
        this.viewHolder.sortView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Sends the reorder request through the default EventBus instead of calling a
                // handler directly.
                EventBus.getDefault().post(new ReorderEvent(true, 1));
            }
        });
        // The context must be a MainPage, or this cast throws. The sort and batch-edit buttons
        // show only when there is more than one playlist.
        if (((MainPage) this.context).playlists.size() > 1) {
            view.findViewById(R.id.ll_function_btns).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.ll_function_btns).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public int getViewType() {
        ListItemAdapter.ItemViewType itemViewType = ListItemAdapter.ItemViewType.MY_PLAYLIST_HEADER_ITEM;
        return 96;
    }

    @Override
    public JSONObject toJson() {
        // The header has no data of its own, so it serializes to an empty object.
        return new JSONObject();
    }
}
