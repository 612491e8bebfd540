package unnamed;

/**
 * A dialog host that a row inside it can close (the add-to-playlist dialog closes when its alarm
 * or create-playlist row is tapped).
 */
public interface DismissHandler {
    void dismissDialog();
}
