package unnamed;

import com.woxthebox.draglistview.DragListView;

import lanmevia.mb32.player.WindowMusicService;

/**
 * Moving a song in the window player's queue: the adapter has already moved it in the queue
 * list (the service's own list); this keeps the playing song selected and tells the music service
 * its new index.
 */
public class PlayerDragListener implements DragListView.DragListListener {
    public final WindowMusicService.PlayerBinder binder;

    public PlayerDragListener(WindowMusicService.PlayerBinder binder) {
        this.binder = binder;
    }

    @Override
    public void onItemDragStarted(int position) {
    }

    @Override
    public void onItemDragging(int itemPosition, float x, float y) {
    }

    @Override
    public void onItemDragEnded(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;
        CurrentPlaylistAdapter adapter = binder.service.playlistAdapter;
        if (adapter == null) return;
        int selected = adapter.selectedIndex;
        if (selected == fromPosition) {
            selected = toPosition;
        } else if (fromPosition < selected && toPosition >= selected) {
            selected--;
        } else if (fromPosition > selected && toPosition <= selected) {
            selected++;
        }
        adapter.selectedIndex = selected;
        adapter.notifyDataSetChanged();
        binder.service.sendToClient(AppConstants.MessageType.MSG_PLAYER_UPDATE_PLAYING_INDEX.ordinal(), selected);
    }
}
