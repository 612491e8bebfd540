/*
 * Process-wide SDK singleton holding initialization state and listeners.
 */
package unnamed;

import java.util.concurrent.CopyOnWriteArraySet;

public final class NimbusSdk {
    public static volatile NimbusSdk instance;

    public boolean initialized;

    public CopyOnWriteArraySet<Logger4.NimbusListener> listeners;

    /**
     * Ready means only that instance is assigned; otherwise an initialization error is logged and
     * false returned.
     */
    public static boolean isReady() {
        if (instance == null) {
            Logger4.log(5, "Nimbus initialization error!");
            return false;
        }
        return true;
    }
}
