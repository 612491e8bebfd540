/*
 * Holds int constants as public static final fields. Most are compile-time constants. Two are
 * blank finals set in the static initializer, and that changes how other classes read them.
 */
package unnamed;

public final class ResourceDimens
{
    /**
     * Blank final, assigned in the static block below. It is not a constant expression, so other
     * classes read it at run time after this class initializes instead of inlining it.
     */
    public static final int browser_actions_context_menu_max_width;
    
    public static final int browser_actions_context_menu_min_padding;
    
    /**
     * This field and every one after it are compile-time constants, copied into each class that
     * reads them. Changing a value needs those classes to be recompiled.
     */
    public static final int compat_button_inset_horizontal_material = 2131165385;
    
    public static final int compat_button_inset_vertical_material = 2131165386;
    
    public static final int compat_button_padding_horizontal_material = 2131165387;
    
    public static final int compat_button_padding_vertical_material = 2131165388;
    
    public static final int compat_control_corner_material = 2131165389;
    
    public static final int compat_notification_large_icon_max_height = 2131165390;
    
    public static final int compat_notification_large_icon_max_width = 2131165391;
    
    public static final int notification_action_icon_size = 2131166097;
    
    public static final int notification_action_text_size = 2131166098;
    
    public static final int notification_big_circle_margin = 2131166099;
    
    public static final int notification_content_margin_start = 2131166100;
    
    public static final int notification_large_icon_height = 2131166101;
    
    public static final int notification_large_icon_width = 2131166102;
    
    public static final int notification_main_column_padding_top = 2131166104;
    
    public static final int notification_media_narrow_margin = 2131166105;
    
    public static final int notification_right_icon_size = 2131166106;
    
    public static final int notification_right_side_padding_top = 2131166107;
    
    public static final int notification_small_icon_background_padding = 2131166108;
    
    public static final int notification_small_icon_size_as_large = 2131166109;
    
    public static final int notification_subtext_size = 2131166110;
    
    public static final int notification_top_pad = 2131166112;
    
    public static final int notification_top_pad_large_text = 2131166113;

    static {
        // Each blank final must be assigned exactly once in this block, or the class does not
        // compile.
        browser_actions_context_menu_max_width = 2131165300;
        browser_actions_context_menu_min_padding = 2131165301;
    }
}
