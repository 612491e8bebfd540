/*
 * Holds integer drawable resource ids as static final fields, one of which is set from a static
 * initializer instead of a constant expression.
 */
package unnamed;

/**
 * Drawable resource ids.
 */
public final class DrawableRes {
    public static final int abc_vector_test;

    public static final int notification_action_background = 2131231948;

    public static final int notification_bg = 2131231949;
    public static final int notification_bg_low = 2131231950;

    public static final int notification_bg_low_normal = 2131231951;
    public static final int notification_bg_low_pressed = 2131231952;

    public static final int notification_bg_normal = 2131231953;
    public static final int notification_bg_normal_pressed = 2131231954;

    public static final int notification_icon_background = 2131231956;

    public static final int notification_template_icon_bg = 2131231957;
    public static final int notification_template_icon_low_bg = 2131231958;

    public static final int notification_tile_bg = 2131231959;
    public static final int notify_panel_notification_icon_bg = 2131231961;

    static {
        // Because this field is assigned here rather than at its declaration, it is not a
        // compile-time constant, so other classes read it at run time instead of copying the
        // number into their own code.
        abc_vector_test = 2131230824;
    }
}
