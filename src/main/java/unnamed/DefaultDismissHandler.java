package unnamed;

/**
 * A dialog that a row inside it can simply close, with no hand-over to another dialog (the
 * add-to-playlist dialog closes when its alarm row or "All playlists" button is tapped; its
 * DismissHandler.dismissDialog instead hands over to the create-playlist dialog).
 */
public interface DefaultDismissHandler {
    void closeDialog();
}
