/*
 * Holds named int constants that other code reads by name; the values are fixed hex numbers,
 * mostly in ascending order.
 */
package unnamed;

public final class DimenIds {
    /**
     * Inline literals make these compile-time constants, which the compiler may copy into classes
     * that use them, so changing a value means recompiling those classes.
     */
    public static final int compat_button_inset_horizontal_material = 0x7F0700C9;
    public static final int compat_button_inset_vertical_material = 0x7F0700CA;
    public static final int compat_button_padding_horizontal_material = 0x7F0700CB;
    public static final int compat_button_padding_vertical_material = 0x7F0700CC;
    public static final int compat_control_corner_material = 0x7F0700CD;
    public static final int notification_action_icon_size = 0x7F070391;
    public static final int notification_action_text_size = 0x7F070392;
    public static final int notification_big_circle_margin = 0x7F070393;
    public static final int notification_content_margin_start = 0x7F070394;
    public static final int notification_large_icon_height = 0x7F070395;
    public static final int notification_large_icon_width = 0x7F070396;
    public static final int notification_main_column_padding_top = 0x7F070398;
    public static final int notification_media_narrow_margin = 0x7F070399;
    public static final int notification_right_icon_size = 0x7F07039A;
    public static final int notification_right_side_padding_top = 0x7F07039B;
    public static final int notification_small_icon_background_padding = 0x7F07039C;
    public static final int notification_small_icon_size_as_large = 0x7F07039D;
    public static final int notification_subtext_size = 0x7F07039E;
    public static final int notification_top_pad = 0x7F0703A0;
    public static final int notification_top_pad_large_text = 0x7F0703A1;
    /**
     * This and the next field are blank finals set in the static block below, so unlike the
     * constants above they are not compile-time constants: other classes read them at run time
     * instead of copying the value, and they cannot serve as switch case labels.
     */
    public static final int iaa_image_dialog_bottom_layout_height;
    public static final int iaa_webview_dialog_cancel_height;

    static {
        // Each blank final must be assigned exactly once here, or the class does not compile.
        iaa_image_dialog_bottom_layout_height = 0x7F0701C2;
        iaa_webview_dialog_cancel_height = 0x7F0701C3;
    }
}
