package unnamed;

/**
 * "Play" on the player note: runs the play step the dialog was given.
 */
public class PlayerNotePlayAction implements Runnable {
    public final Runnable playHandler;

    public PlayerNotePlayAction(Runnable playHandler) {
        this.playHandler = playHandler;
    }

    @Override
    public void run() {
        if (playHandler != null) {
            playHandler.run();
        }
    }
}
