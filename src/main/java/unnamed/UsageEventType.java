package unnamed;

/**
 * Constants associated with usage events.
 */
public enum UsageEventType {
    /**
     * The declaration order sets the ordinals, so reordering the constants changes them.
     */
    SESSION_START,
    SWITCH_PAGE,
    CLOSE_PLAYER,
    SEARCH,
    NAVIGATION,
    ANYTIME;

    private UsageEventType() {
    }
}
