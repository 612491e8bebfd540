package unnamed;

/**
 * Posted on the event bus when a playlist row of the offline-music page is opened.
 */
public class ClickEvent {
}
