package unnamed;

/**
 * A request of the settings page and its links for a page of the main page (AppUtils.postIntEvent):
 * 1 the theme list, 2 the personalised settings, 8 music recognition, ...; numbered apart from
 * BusEvent's types.
 */
public class IntEvent {
    public final int value;

    public IntEvent(int value) {
        this.value = value;
    }
}
