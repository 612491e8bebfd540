/*
 * Keeps an ordered list of entries, each pairing a data class with the Encoder used for values of
 * that class.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class ComponentRegistry2 {
    public final List<Entry<?>> entries = new ArrayList<>();

    public static final class Entry<T> {
        public final Class<T> dataClass;
        public final Encoder<T> encoder;

        public Entry(Class<T> dataClass, Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }
    }
}
