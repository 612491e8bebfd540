/*
 * Adapts AtomicLong to JSON by delegating to an adapter for plain numbers: reading wraps the
 * delegate's number in a new AtomicLong, and writing hands the delegate the current long value.
 */
package unnamed;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class AtomicLongAdapter extends JsonTypeAdapter {
    public final JsonTypeAdapter delegate;
    public AtomicLongAdapter(JsonTypeAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        Number value = (Number) delegate.read(reader);
        return new AtomicLong(value.longValue());
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        AtomicLong atomic = (AtomicLong) value;
        delegate.write(writer, atomic.get());
    }
}
