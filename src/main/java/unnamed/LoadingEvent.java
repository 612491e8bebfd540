package unnamed;

/**
 * EventBus message: a comment is being sent (loading) or the send has finished.
 */
public class LoadingEvent {
    public final boolean loading;

    public LoadingEvent(boolean loading) {
        this.loading = loading;
    }
}
