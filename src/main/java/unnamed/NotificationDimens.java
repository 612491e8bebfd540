/*
 * Holds int resource identifiers for compat button dimensions and notification dimensions as
 * compile-time constants. Because they are static final primitives, javac copies each value into
 * the code that reads it. A changed value therefore takes effect only after those callers are
 * recompiled.
 */
package unnamed;

public final class NotificationDimens {
    public static final int compat_button_inset_horizontal_material = 0x7f0700c9;

    public static final int compat_button_inset_vertical_material = 0x7f0700ca;

    public static final int compat_button_padding_horizontal_material = 0x7f0700cb;

    public static final int compat_button_padding_vertical_material = 0x7f0700cc;

    public static final int compat_control_corner_material = 0x7f0700cd;

    public static final int compat_notification_large_icon_max_height = 0x7f0700ce;

    public static final int compat_notification_large_icon_max_width = 0x7f0700cf;

    /**
     * This is the only entry without a compat_ or notification_ prefix, and in numeric order it
     * sits between the two groups.
     */
    public static final int default_gap = 0x7f070144;

    public static final int notification_action_icon_size = 0x7f070391;

    public static final int notification_action_text_size = 0x7f070392;

    public static final int notification_big_circle_margin = 0x7f070393;

    public static final int notification_content_margin_start = 0x7f070394;

    public static final int notification_large_icon_height = 0x7f070395;

    public static final int notification_large_icon_width = 0x7f070396;

    public static final int notification_main_column_padding_top = 0x7f070398;

    public static final int notification_media_narrow_margin = 0x7f070399;

    public static final int notification_right_icon_size = 0x7f07039a;

    public static final int notification_right_side_padding_top = 0x7f07039b;

    public static final int notification_small_icon_background_padding = 0x7f07039c;

    public static final int notification_small_icon_size_as_large = 0x7f07039d;

    public static final int notification_subtext_size = 0x7f07039e;

    public static final int notification_top_pad = 0x7f0703a0;

    public static final int notification_top_pad_large_text = 0x7f0703a1;
}
