package unnamed;

/**
 * EventBus event telling that a request has ended, with its code (16: the settings request).
 */
public class ErrorEvent {
    public final int code;

    public ErrorEvent(int code) {
        this.code = code;
    }
}
