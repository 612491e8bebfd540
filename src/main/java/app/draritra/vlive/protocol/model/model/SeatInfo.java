package app.draritra.vlive.protocol.model.model;

/**
 * A seat together with the user sitting on it (null when the seat is empty).
 */
public class SeatInfo {

    public Seat seat;
    public User user;

}
