package unnamed;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.woxthebox.draglistview.DragItemAdapter;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32k.R;

/**
 * The queue in the window player's song page: one row per song, with a handle to drag it to
 * another place. The row at selectedIndex is the song being played; tapping a row asks the
 * music service (through messenger) to play that song.
 */
public class CurrentPlaylistAdapter extends DragItemAdapter<SongItem, CurrentPlaylistAdapter.SongViewHolder> {
    public final Context context;
    public final int layoutId;
    public final int grabHandleId;
    public final boolean dragOnLongPress;
    public final Messenger messenger;
    public int selectedIndex;

    public CurrentPlaylistAdapter(Context context, ArrayList<SongItem> songs, int layoutId, int grabHandleId,
                                  boolean dragOnLongPress, Messenger messenger, int selectedIndex) {
        this.context = context;
        this.layoutId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.messenger = messenger;
        this.selectedIndex = selectedIndex;
        setItemList(songs);
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SongItem song = mItemList.get(position);
        holder.title.setText(song.name);
        holder.artist.setText(song.artist == null ? "" : song.artist);
        holder.title.setTextColor(ContextCompat.getColor(context, position == selectedIndex ? R.color.blue : R.color.white));
    }

    /** Songs may repeat in a queue, so each row's id is that of the song object. */
    @Override
    public long getUniqueItemId(int position) {
        return System.identityHashCode(mItemList.get(position));
    }

    public class SongViewHolder extends DragItemAdapter.ViewHolder {
        public final TextView title;
        public final TextView artist;

        public SongViewHolder(View itemView) {
            super(itemView, grabHandleId, dragOnLongPress);
            title = itemView.findViewById(R.id.tv_player_song_title);
            artist = itemView.findViewById(R.id.tv_player_song_artist);
        }

        @Override
        public void onItemClicked(View view) {
            int position = getAdapterPosition();
            if (position < 0 || messenger == null) return;
            selectedIndex = position;
            notifyDataSetChanged();
            try {
                messenger.send(Message.obtain(null, AppConstants.MessageType.MSG_PLAYER_REQUEST_PLAY_SPECIFIC.ordinal(), position));
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        }
    }
}
