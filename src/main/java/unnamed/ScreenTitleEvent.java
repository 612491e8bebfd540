package unnamed;

/**
 * Posted on the EventBus when a page sets the screen title (a vector page with its title), or
 * clears it again (no title) when the page goes away.
 */
public class ScreenTitleEvent {
    public final String title;
    /**
     * Whether the title also shows a back arrow.
     */
    public final boolean showBack;

    public ScreenTitleEvent(String title, boolean showBack) {
        this.title = title;
        this.showBack = showBack;
    }

    public ScreenTitleEvent() {
        this(null, false);
    }
}
