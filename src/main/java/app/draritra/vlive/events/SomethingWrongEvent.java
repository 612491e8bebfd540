package app.draritra.vlive.events;

/**
 * Posted (sticky) when a room fails, so the feed shows an error.
 */
public class SomethingWrongEvent {
}
