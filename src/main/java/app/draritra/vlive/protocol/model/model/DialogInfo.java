package app.draritra.vlive.protocol.model.model;

/**
 * One queued seat invitation or application shown by SeatApplicationDialogFragment.
 */
public class DialogInfo {

    public String title;
    public String message;
    public String userName;
    public String userId;
    public String avatar;
    public Runnable positiveRunnable;
    public Runnable negativeRunnable;
    public int positiveButtonId;
    public int negativeButtonId;
    public int seatId;
    public boolean isInvitation;

}
