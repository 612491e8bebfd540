package unnamed;

/**
 * Implements Callbacks.Listener with no methods of its own and keeps only an owner reference.
 */
public class DelegatingCallback implements Callbacks.Listener {
    public PushNotificationData owner;
}
