package unnamed;

import java.util.List;

import lanmevia.mb32.classes.PlaylistItem;

/**
 * Acts on a confirmed playlist dialog, with the playlist and the list it was chosen from.
 */
public interface PlaylistDialogHandler {
    void onDialogConfirmed(PlaylistItem item, List items);
}
