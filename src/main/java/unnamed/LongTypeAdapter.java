/*
 * Adapter between JSON numbers and Number: read takes a long, write emits the value's toString
 * text (42L becomes "42"), and null maps to JSON null both ways.
 */
package unnamed;

import java.io.IOException;

public class LongTypeAdapter extends JsonTypeAdapter<Number> {
    @Override public Number read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        return in.nextLong();
    }
    @Override public void write(JsonWriter out, Number value) throws IOException {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.value(value.toString());
    }
}
