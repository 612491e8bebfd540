package app.draritra.vlive.protocol.model.model;

/**
 * A podcast of a room owner; the first one is the one sponsors support.
 */
public class Podcast {

    public String mbId;
    public String title;

}
