/*
 * A dialog button listener that ignores which button was pressed and forwards its stored playlist
 * item and list to handler.onDialogConfirmed.
 */
package unnamed;

import android.content.DialogInterface;

import java.util.List;

import lanmevia.mb32.classes.PlaylistItem;

public class PlaylistDialogClickListener implements DialogInterface.OnClickListener {
    public final PlaylistDialogHandler handler;
    public final PlaylistItem item;
    /**
     * A raw List, passed to the handler exactly as given to the constructor.
     */
    public final List items;

    public PlaylistDialogClickListener(PlaylistDialogHandler handler, PlaylistItem item, List items) {
        this.handler = handler;
        this.item = item;
        this.items = items;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        handler.onDialogConfirmed(item, items);
    }
}
