/*
 * Wraps one replaceable reference to a Marker, an empty tag interface.
 */
package unnamed;

public class MarkerHolder {

    public interface Marker
    {
    }

    public Marker marker;
    public MarkerHolder(Marker marker)
    {
        this.marker = marker;
    }
}
