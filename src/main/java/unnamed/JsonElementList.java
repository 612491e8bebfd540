/*
 * Holds an ordered, mutable list of JsonNode children, and takes its equality, hash and iteration
 * wholly from that list, so equal elements in the same order compare equal.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JsonElementList extends JsonNode implements Iterable<JsonNode> {
    public final List<JsonNode> elements = new ArrayList<>();

    @Override
    public boolean equals(Object object) {
        return object == this || object instanceof JsonElementList && ((JsonElementList) object).elements.equals(elements);
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }

    @Override
    public Iterator<JsonNode> iterator() {
        return this.elements.iterator();
    }

}
