/*
 * Immutable pair of integer width and height, set once by the constructor.
 */
package unnamed;

public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
