/*
 * Holds one stored analytics event with its numeric id and transport context as an immutable value
 * whose equality, hash and string form cover all three fields. The constructor rejects a null
 * context or event, so the other methods can dereference both without checks.
 */
package unnamed;

public final class PersistedEvent extends PersistedEventBase {
    public final long id;
    public final TransportContext transportContext;
    public final AnalyticsEvent event;

    public PersistedEvent(long id, TransportContext transportContext, AnalyticsEvent event) {
        this.id = id;
        // The context is checked before the event, so when both are null the exception names
        // transportContext.
        if (transportContext != null) {
            this.transportContext = transportContext;
            if (event != null) {
                this.event = event;
            } else {
                throw new NullPointerException("Null event");
            }
        } else {
            throw new NullPointerException("Null transportContext");
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof PersistedEventBase) {
            PersistedEventBase other = (PersistedEventBase) o;
            // Even when the argument is only typed as the base class, it is cast to PersistedEvent
            // before its fields are compared.
            return this.id == ((PersistedEvent) other).id && this.transportContext.equals(((PersistedEvent) other).transportContext) && this.event.equals(((PersistedEvent) other).event);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The long id is folded into an int by xoring its high and low halves, so an id of 2^32 +
        // 1 folds to 0, and each field is mixed in with the multiplier 1000003.
        return ((((((int) (this.id ^ this.id >>> 32)) ^ 1000003) * 1000003) ^ this.transportContext.hashCode()) * 1000003) ^ this.event.hashCode();
    }

    @Override
    public String toString() {
        return "PersistedEvent{id=" + this.id + ", transportContext=" + this.transportContext + ", event=" + this.event + "}";
    }
}
