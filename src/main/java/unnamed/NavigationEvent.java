package unnamed;

/**
 * EventBus request to the main page to go somewhere or show something: the type says what, the
 * value carries its argument (a source name, a flag, a page...).
 */
public class NavigationEvent {
    public final int type;
    public final Object value;

    public NavigationEvent(int type, Object value) {
        this.type = type;
        this.value = value;
    }
}
