/*
 * Holds the integer resource id used for the badge content description.
 */
package unnamed;

public final class MaterialResIds {
    public static final int mtrl_badge_content_description;

    static {
        mtrl_badge_content_description = 2131755010;
    }
}
