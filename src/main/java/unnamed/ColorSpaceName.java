/*
 * Enumerates two color space names, SRGB and DISPLAY_P3, with no attached data.
 */
package unnamed;

public enum ColorSpaceName {
    SRGB,
    DISPLAY_P3,
}
