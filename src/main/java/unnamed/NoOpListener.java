/*
 * Empty implementation of ListenerHost.Listener that adds no members.
 */
package unnamed;

public final class NoOpListener implements ListenerHost.Listener {}
