/*
 * Holds a fixed table of named int constants, grouped by name prefix, with no methods or logic.
 * Most are compile-time constants set at their declarations. The rest are blank finals that get
 * their values once, in the static initializer, so they are only fixed when the class initializes.
 * Code elsewhere reads the fields directly, and nothing here computes or checks them.
 */
package unnamed;

/**
 * All 108 members are public static final int fields, so the class serves only as a container for
 * their values and declares no methods.
 */
public final class DrawableIds2
{
    /**
     * A blank final: it has no initializer here, so it must be assigned exactly once in the static
     * block below or the class will not compile. Its value is not a constant expression, so
     * callers read it at run time rather than having it copied into their own class files. For the
     * same reason it cannot serve as a case label in a switch.
     */
    public static final int abc_ab_share_pack_mtrl_alpha;
    /**
     * Initialized at its declaration with a literal, so it is a compile-time constant. javac
     * copies 2131230740 into every class that reads it, and if this line changes, those callers
     * keep the old number until they are recompiled themselves. Fields of this kind may appear as
     * switch case labels.
     */
    public static final int abc_action_bar_item_background_material = 2131230740;
    public static final int abc_btn_borderless_material;
    public static final int abc_btn_check_material;
    public static final int abc_btn_check_material_anim;
    /**
     * Values rise by exactly one per field in declaration order, counting those set in the static
     * block. The first field gets 2131230739, this one 2131230744 and abc_vector_test 2131230824,
     * so those 86 fields form one unbroken run. Inserting a field with a reused value would make
     * two names share one number.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 2131230744;
    public static final int abc_btn_check_to_on_mtrl_015 = 2131230745;
    public static final int abc_btn_colored_material;
    public static final int abc_btn_default_mtrl_shape;
    public static final int abc_btn_radio_material;
    public static final int abc_btn_radio_material_anim;
    public static final int abc_btn_radio_to_on_mtrl_000 = 2131230750;
    public static final int abc_btn_radio_to_on_mtrl_015 = 2131230751;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 2131230752;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 2131230753;
    public static final int abc_cab_background_internal_bg;
    public static final int abc_cab_background_top_material;
    public static final int abc_cab_background_top_mtrl_alpha;
    public static final int abc_control_background_material = 2131230757;
    public static final int abc_dialog_material_background;
    public static final int abc_edit_text_material;
    public static final int abc_ic_ab_back_material = 2131230760;
    public static final int abc_ic_arrow_drop_right_black_24dp = 2131230761;
    public static final int abc_ic_clear_material = 2131230762;
    public static final int abc_ic_commit_search_api_mtrl_alpha;
    public static final int abc_ic_go_search_api_material = 2131230764;
    public static final int abc_ic_menu_copy_mtrl_am_alpha;
    public static final int abc_ic_menu_cut_mtrl_alpha;
    public static final int abc_ic_menu_overflow_material = 2131230767;
    public static final int abc_ic_menu_paste_mtrl_am_alpha;
    public static final int abc_ic_menu_selectall_mtrl_alpha;
    public static final int abc_ic_menu_share_mtrl_alpha;
    public static final int abc_ic_search_api_material = 2131230771;
    public static final int abc_ic_star_black_16dp = 2131230772;
    public static final int abc_ic_star_black_36dp = 2131230773;
    public static final int abc_ic_star_black_48dp = 2131230774;
    public static final int abc_ic_star_half_black_16dp = 2131230775;
    public static final int abc_ic_star_half_black_36dp = 2131230776;
    public static final int abc_ic_star_half_black_48dp = 2131230777;
    public static final int abc_ic_voice_search_api_material = 2131230778;
    public static final int abc_item_background_holo_dark = 2131230779;
    public static final int abc_item_background_holo_light = 2131230780;
    public static final int abc_list_divider_material = 2131230781;
    public static final int abc_list_divider_mtrl_alpha;
    public static final int abc_list_focused_holo = 2131230783;
    public static final int abc_list_longpressed_holo = 2131230784;
    public static final int abc_list_pressed_holo_dark = 2131230785;
    public static final int abc_list_pressed_holo_light = 2131230786;
    public static final int abc_list_selector_background_transition_holo_dark = 2131230787;
    public static final int abc_list_selector_background_transition_holo_light = 2131230788;
    public static final int abc_list_selector_disabled_holo_dark = 2131230789;
    public static final int abc_list_selector_disabled_holo_light = 2131230790;
    public static final int abc_list_selector_holo_dark = 2131230791;
    public static final int abc_list_selector_holo_light = 2131230792;
    public static final int abc_menu_hardkey_panel_mtrl_mult;
    public static final int abc_popup_background_mtrl_mult;
    public static final int abc_ratingbar_indicator_material;
    public static final int abc_ratingbar_material;
    public static final int abc_ratingbar_small_material;
    public static final int abc_scrubber_control_off_mtrl_alpha = 2131230798;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 2131230799;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 2131230800;
    public static final int abc_scrubber_primary_mtrl_alpha = 2131230801;
    public static final int abc_scrubber_track_mtrl_alpha = 2131230802;
    public static final int abc_seekbar_thumb_material;
    public static final int abc_seekbar_tick_mark_material;
    public static final int abc_seekbar_track_material;
    public static final int abc_spinner_mtrl_am_alpha;
    public static final int abc_spinner_textfield_background_material;
    public static final int abc_switch_thumb_material;
    public static final int abc_switch_track_mtrl_alpha;
    public static final int abc_tab_indicator_material;
    public static final int abc_tab_indicator_mtrl_alpha = 2131230811;
    public static final int abc_text_cursor_material;
    public static final int abc_text_select_handle_left_mtrl_dark;
    public static final int abc_text_select_handle_left_mtrl_light;
    public static final int abc_text_select_handle_middle_mtrl_dark;
    public static final int abc_text_select_handle_middle_mtrl_light;
    public static final int abc_text_select_handle_right_mtrl_dark;
    public static final int abc_text_select_handle_right_mtrl_light;
    public static final int abc_textfield_activated_mtrl_alpha;
    public static final int abc_textfield_default_mtrl_alpha;
    public static final int abc_textfield_search_activated_mtrl_alpha;
    public static final int abc_textfield_search_default_mtrl_alpha;
    public static final int abc_textfield_search_material;
    public static final int abc_vector_test = 2131230824;
    /**
     * After 2131230824 the values jump to 2131230998. Within this group 2131231002 and 2131231003
     * are not used, so each later group starts its own run instead of continuing the previous one.
     */
    public static final int btn_checkbox_checked_mtrl = 2131230998;
    public static final int btn_checkbox_checked_to_unchecked_mtrl_animation = 2131230999;
    public static final int btn_checkbox_unchecked_mtrl = 2131231000;
    public static final int btn_checkbox_unchecked_to_checked_mtrl_animation = 2131231001;
    public static final int btn_radio_off_mtrl = 2131231004;
    public static final int btn_radio_off_to_on_mtrl_animation = 2131231005;
    public static final int btn_radio_on_mtrl = 2131231006;
    public static final int btn_radio_on_to_off_mtrl_animation = 2131231007;
    /**
     * Another separate run: 2131231948 to 2131231954, then 2131231956 to 2131231959, then
     * 2131231961, skipping 2131231955 and 2131231960.
     */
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
    /**
     * These last two values, 2131232058 and 2131232059, are the largest in the class; every other
     * field is below them.
     */
    public static final int tooltip_frame_dark = 2131232058;
    public static final int tooltip_frame_light = 2131232059;

    static {
        // Runs once, when the class is first initialized, and assigns each of the 45 blank finals
        // declared above exactly once; the compiler rejects both a missing and a second
        // assignment. The values follow the same one-step ordering as the declarations, so this
        // field's 2131230739 sits just below abc_action_bar_item_background_material's 2131230740.
        abc_ab_share_pack_mtrl_alpha = 2131230739;
        abc_btn_borderless_material = 2131230741;
        abc_btn_check_material = 2131230742;
        abc_btn_check_material_anim = 2131230743;
        abc_btn_colored_material = 2131230746;
        abc_btn_default_mtrl_shape = 2131230747;
        abc_btn_radio_material = 2131230748;
        abc_btn_radio_material_anim = 2131230749;
        abc_cab_background_internal_bg = 2131230754;
        abc_cab_background_top_material = 2131230755;
        abc_cab_background_top_mtrl_alpha = 2131230756;
        abc_dialog_material_background = 2131230758;
        abc_edit_text_material = 2131230759;
        abc_ic_commit_search_api_mtrl_alpha = 2131230763;
        abc_ic_menu_copy_mtrl_am_alpha = 2131230765;
        abc_ic_menu_cut_mtrl_alpha = 2131230766;
        abc_ic_menu_paste_mtrl_am_alpha = 2131230768;
        abc_ic_menu_selectall_mtrl_alpha = 2131230769;
        abc_ic_menu_share_mtrl_alpha = 2131230770;
        abc_list_divider_mtrl_alpha = 2131230782;
        abc_menu_hardkey_panel_mtrl_mult = 2131230793;
        abc_popup_background_mtrl_mult = 2131230794;
        abc_ratingbar_indicator_material = 2131230795;
        abc_ratingbar_material = 2131230796;
        abc_ratingbar_small_material = 2131230797;
        abc_seekbar_thumb_material = 2131230803;
        abc_seekbar_tick_mark_material = 2131230804;
        abc_seekbar_track_material = 2131230805;
        abc_spinner_mtrl_am_alpha = 2131230806;
        abc_spinner_textfield_background_material = 2131230807;
        abc_switch_thumb_material = 2131230808;
        abc_switch_track_mtrl_alpha = 2131230809;
        abc_tab_indicator_material = 2131230810;
        abc_text_cursor_material = 2131230812;
        abc_text_select_handle_left_mtrl_dark = 2131230813;
        abc_text_select_handle_left_mtrl_light = 2131230814;
        abc_text_select_handle_middle_mtrl_dark = 2131230815;
        abc_text_select_handle_middle_mtrl_light = 2131230816;
        abc_text_select_handle_right_mtrl_dark = 2131230817;
        abc_text_select_handle_right_mtrl_light = 2131230818;
        abc_textfield_activated_mtrl_alpha = 2131230819;
        abc_textfield_default_mtrl_alpha = 2131230820;
        abc_textfield_search_activated_mtrl_alpha = 2131230821;
        abc_textfield_search_default_mtrl_alpha = 2131230822;
        // The last blank-final assignment: its 2131230823 is one less than abc_vector_test's
        // declared 2131230824, which closes the run without a gap.
        abc_textfield_search_material = 2131230823;
    }
}
