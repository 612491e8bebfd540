/*
 * Converts between a JSON array and an AtomicLongArray, passing each element through
 * elementAdapter in both directions.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLongArray;

/**
 * Reads and writes an {@link java.util.concurrent.atomic.AtomicLongArray} as a JSON array,
 * using the element adapter for each value.
 */
public class AtomicLongArrayAdapter extends JsonTypeAdapter {

    public final JsonTypeAdapter elementAdapter;

    public AtomicLongArrayAdapter(JsonTypeAdapter elementAdapter) {
        this.elementAdapter = elementAdapter;
    }

    @Override
    public AtomicLongArray read(JsonReader in) throws IOException {
        // Values are buffered in a list because the array size is only known once the closing
        // bracket is reached.
        List<Long> list = new ArrayList<>();
        in.beginArray();
        while (in.hasNext()) {
            // elementAdapter must return a Number, or a ClassCastException is thrown; fractional
            // values are truncated by longValue.
            long value = ((Number) elementAdapter.read(in)).longValue();
            list.add(value);
        }
        in.endArray();
        int length = list.size();
        AtomicLongArray array = new AtomicLongArray(length);
        for (int i = 0; i < length; ++i) {
            array.set(i, list.get(i));
        }
        return array;
    }

    @Override
    public void write(JsonWriter out, Object object) throws IOException {
        AtomicLongArray value = (AtomicLongArray) object;
        out.beginArray();
        for (int i = 0, length = value.length(); i < length; i++) {
            // Each element is read with get(i) and handed to elementAdapter as a boxed Long.
            elementAdapter.write(out, value.get(i));
        }
        out.endArray();
    }
}
