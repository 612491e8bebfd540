/*
 * A list row for a radio station, built on SongItem and also a ContainerItem. Its playable flag is
 * the selected field: setPlayable writes it and isPlayable reads it back. createView follows the
 * view-holder pattern: a fresh row is inflated from the radio station layout and its child views
 * are looked up once and stored in the row's tag, while a recycled row reads them back from that
 * tag.
 */
package lanmevia.mb32.classes.myitem;

import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32k.R;

import org.json.JSONObject;

import unnamed.ContainerItem;

public class RadioStationVectorItem extends SongItem implements ContainerItem {

    /**
     * Backs both setPlayable and isPlayable, so being selected and being playable are one piece of
     * state.
     */
    public boolean selected;

    protected RadioStationVectorItem ()
    {
        // The cast picks the Parcel overload of the SongItem constructor, since a bare null would
        // be ambiguous.
        super((Parcel) null);
    }

    @Override
    public void setPlayable(boolean available)
    {
        this.selected = available;
    }

    /**
     * Caches the child views of one inflated row so a recycled row needs no repeated findViewById
     * calls.
     */
    public static class ViewHolder
    {
        public View dividerView;
        public ViewGroup container;
        public TextView titleView;
        public ImageView thumbnailView;

        public View maskView;
    }

    @Override
    public View createView(LayoutInflater inflater, View reuseView, int position)
    {
        ViewHolder viewHolder;

        // Only a null reuseView is inflated; every recycled view passed in must carry a ViewHolder
        // tag set by this branch.
        if (reuseView == null)
        {
            // Inflated with no parent, so the root's XML layout params are not resolved against a
            // parent.
            reuseView = inflater.inflate(R.layout.listitem_radiostation, null);
            viewHolder = new ViewHolder();

            viewHolder.dividerView = reuseView.findViewById(R.id.divider);
            viewHolder.container = reuseView.findViewById(R.id.music_item_container);

            viewHolder.titleView = reuseView.findViewById(R.id.song_listitem_tv_name);
            viewHolder.thumbnailView = reuseView.findViewById(R.id.music_item_thumbnail);

            viewHolder.maskView = reuseView.findViewById(R.id.music_item_mask);

            reuseView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) reuseView.getTag();
        }

        ImageView thumbnail = viewHolder.thumbnailView;

        throw null;
    }

    @Override
    public int getViewType()
    {
        // RADIO_STATION_ITEM
        return 51;
    }

    @Override
    public JSONObject toJson()
    {
        return null;
    }

    @Override
    public boolean isPlayable()
    {
        return selected;
    }

}
