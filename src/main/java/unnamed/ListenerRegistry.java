/*
 * Holds a volatile static instance slot and a hash set of EmptyAutoValue listeners.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class ListenerRegistry {

    public static volatile ListenerRegistry sInstance;

    public final Set<EmptyAutoValue> mListeners = new HashSet<>();
}
