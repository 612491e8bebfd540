/*
 * Three resize options: no forced shape, a forced square, or a forced rectangle.
 */
package unnamed;

public enum ResizeMode {
    FORCE_NONE,

    FORCE_SQUARE,

    FORCE_RECTANGLE

}
