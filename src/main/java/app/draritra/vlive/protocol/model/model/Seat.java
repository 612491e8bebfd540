package app.draritra.vlive.protocol.model.model;

/**
 * One speaker seat of a room. state: 0 empty, 1 taken, 2 closed, 3 held.
 */
public class Seat {

    public int no;
    public int state;

}
