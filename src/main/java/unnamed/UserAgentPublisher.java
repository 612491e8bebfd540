/*
 * Builds a user-agent string of "name/version" pairs for libraries. The pairs supplied at
 * construction are joined once into a fixed prefix. getUserAgent appends whatever pairs the shared
 * registrar holds at call time. create pulls the library set from a component lookup and lazily
 * creates that single process-wide registrar.
 */
package unnamed;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

public class UserAgentPublisher implements UserAgentSource {

    public final String userAgentPrefix;
    public final LibraryVersionRegistrar heartBeatStore;

    public UserAgentPublisher(Set<LibraryVersion> sdkVersionProviders, LibraryVersionRegistrar heartBeatStore) {
        userAgentPrefix = toVersionString(sdkVersionProviders);
        this.heartBeatStore = heartBeatStore;
    }

    public static UserAgentSource create(ComponentLookup container) {
        Set<LibraryVersion> sdkVersionProviders = container.setOf(LibraryVersion.class);
        // Lazily create the shared registrar
        LibraryVersionRegistrar registrar = LibraryVersionRegistrar.instance;
        // Double-checked locking: the unlocked read skips synchronisation once the registrar
        // exists, and the re-read inside the lock stops two threads from each creating one.
        if (registrar == null) {
            synchronized (LibraryVersionRegistrar.class) {
                registrar = LibraryVersionRegistrar.instance;
                if (registrar == null) {
                    registrar = new LibraryVersionRegistrar();
                    LibraryVersionRegistrar.instance = registrar;
                }
            }
        }
        return new UserAgentPublisher(sdkVersionProviders, registrar);
    }

    /**
     * Entries are space-separated in the set's iteration order, so entries a 1.0 and b 2.3 give
     * "a/1.0 b/2.3", and an empty set gives an empty string. Each element must be a
     * LibraryVersionEntry or the cast throws.
     */
    public static String toVersionString(Set<LibraryVersion> agents) {
        StringBuilder version = new StringBuilder();
        Iterator<LibraryVersion> iter = agents.iterator();
        while (iter.hasNext()) {
            LibraryVersionEntry agent = (LibraryVersionEntry) iter.next();
            version.append(agent.libraryName).append('/').append(agent.version);
            if (iter.hasNext()) {
                version.append(' ');
            }
        }

        return version.toString();
    }

    @Override
    public String getUserAgent() {
        LibraryVersionRegistrar registrar = heartBeatStore;
        Set<LibraryVersion> agents;
        synchronized (registrar.infos) {
            agents = Collections.unmodifiableSet(registrar.infos);
        }
        // With no registered entries the prefix is returned alone, with no trailing space.
        if (agents.isEmpty()) {
            return userAgentPrefix;
        }
        Set<LibraryVersion> registeredAgents;
        synchronized (heartBeatStore.infos) {
            registeredAgents = Collections.unmodifiableSet(heartBeatStore.infos);
        }
        return userAgentPrefix + ' ' + toVersionString(registeredAgents);
    }
}
