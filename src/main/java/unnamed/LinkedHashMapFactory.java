/*
 * Factory whose create returns a fresh, empty, insertion-ordered LinkedHashMap on every call; the
 * provider argument is ignored.
 */
package unnamed;

import java.util.LinkedHashMap;

public class LinkedHashMapFactory implements ObjectFactory {

    public LinkedHashMapFactory(ObjectFactoryProvider provider) {
    }

    @Override
    public Object create() {
        return new LinkedHashMap<>();
    }
}
