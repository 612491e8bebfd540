/*
 * Wraps another JSON type adapter so JSON null maps to Java null in both directions, and the
 * delegate only ever sees non-null values.
 */
package unnamed;

import java.io.IOException;

public class NullSafeTypeAdapter<T> extends JsonTypeAdapter<T> {
    public final JsonTypeAdapter<T> delegate;

    public NullSafeTypeAdapter(JsonTypeAdapter<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public T read(JsonInputReader reader) throws IOException {
        if (reader.peek() == JsonToken.NULL) {
            // Consumes the null token so the reader moves past it before returning.
            reader.nextNull();
            return null;
        }
        return this.delegate.read(reader);
    }

    @Override
    public void write(JsonOutputWriter writer, T t) throws IOException {
        if (t == null) {
            writer.nullValue();
        } else {
            delegate.write(writer, t);
        }
    }
}
