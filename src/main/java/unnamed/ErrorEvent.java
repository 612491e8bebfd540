package unnamed;

/**
 * EventBus event telling that a request has ended, with its code as the event's type (16: the
 * settings request, on which an open vector page reloads).
 */
public class ErrorEvent extends BusEvent {
    public ErrorEvent(int code) {
        super(code);
    }
}
