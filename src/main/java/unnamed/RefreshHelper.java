/*
 * Calls host.e.X() on each refresh for the je host it holds.
 */
package unnamed;

public class RefreshHelper {
    public final je<?> host;

    public RefreshHelper(je<?> host) {
        this.host = host;
    }

    public void refresh() {
        host.e.X();
    }
}
