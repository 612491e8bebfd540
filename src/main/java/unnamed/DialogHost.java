package unnamed;

/**
 * A dialog that list rows can report to (AddToPlaylistDialog): rows keep it as their
 * dialogListener and close it when their action is done.
 */
public interface DialogHost {
}
