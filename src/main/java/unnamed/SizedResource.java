/*
 * Contract for a resource exposing its class, value, size and recycling.
 */
package unnamed;

public interface SizedResource<Z> {

    void recycle();

    Class<Z> getResourceClass();

    Z get();

    int getSize();
}
