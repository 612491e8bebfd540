/*
 * Holds a flat table of int constants, one per named string identifier, with no methods. Most are
 * compile-time constants set in their declarations, so javac copies their values into any class
 * that uses them. The rest are blank finals assigned in the static block, so they are ordinary
 * fields read at run time, and first access triggers this class's initialization. Across the whole
 * table the values rise in the same order as the names sort by character code, however a field is
 * set.
 */
package unnamed;

public final class StringResIds {

  /**
   * The first 27 values run without gaps from 2131886083 to 2131886109, one step per name.
   */
  public static final int abc_action_bar_home_description = 2131886083;
  public static final int abc_action_bar_up_description = 2131886084;
  public static final int abc_action_menu_overflow_description = 2131886085;
  public static final int abc_action_mode_done = 2131886086;
  public static final int abc_activity_chooser_view_see_all = 2131886087;
  public static final int abc_activitychooserview_choose_application = 2131886088;
  public static final int abc_capital_off = 2131886089;
  public static final int abc_capital_on = 2131886090;
  public static final int abc_menu_alt_shortcut_label = 2131886091;
  public static final int abc_menu_ctrl_shortcut_label = 2131886092;
  public static final int abc_menu_delete_shortcut_label = 2131886093;
  public static final int abc_menu_enter_shortcut_label = 2131886094;
  public static final int abc_menu_function_shortcut_label = 2131886095;
  public static final int abc_menu_meta_shortcut_label = 2131886096;
  public static final int abc_menu_shift_shortcut_label = 2131886097;
  public static final int abc_menu_space_shortcut_label = 2131886098;
  public static final int abc_menu_sym_shortcut_label = 2131886099;
  public static final int abc_prepend_shortcut_label = 2131886100;
  public static final int abc_search_hint = 2131886101;
  public static final int abc_searchview_description_clear = 2131886102;
  public static final int abc_searchview_description_query = 2131886103;
  public static final int abc_searchview_description_search = 2131886104;
  public static final int abc_searchview_description_submit = 2131886105;
  public static final int abc_searchview_description_voice = 2131886106;
  public static final int abc_shareactionprovider_share_with = 2131886107;
  public static final int abc_shareactionprovider_share_with_application = 2131886108;
  public static final int abc_toolbar_collapse_description = 2131886109;
  /**
   * The sequence jumps here from 2131886109 to 2131886143, so the table does not cover every value
   * in the range.
   */
  public static final int appbar_scrolling_view_behavior = 2131886143;
  public static final int bottom_sheet_behavior = 2131886165;
  /**
   * Declared without a value; each blank final like this must be assigned exactly once in the
   * static block below or the class will not compile.
   */
  public static final int character_counter_content_description;
  public static final int character_counter_overflowed_content_description;
  public static final int character_counter_pattern;
  /**
   * 2131886236 sits just above 2131886231, the value the static block gives
   * character_counter_pattern, keeping the name order.
   */
  public static final int chip_text = 2131886236;
  public static final int clear_text_end_icon_content_description;
  public static final int error_icon_content_description;
  public static final int exposed_dropdown_menu_content_description;
  /**
   * A change to an inline value like this one reaches classes that use it only after they are
   * recompiled, since their copies were fixed at compile time.
   */
  public static final int fab_transformation_scrim_behavior = 2131886815;
  public static final int fab_transformation_sheet_behavior = 2131886816;
  public static final int hide_bottom_view_on_scroll_behavior = 2131888530;
  public static final int icon_content_description = 2131888584;
  public static final int item_view_role_description;
  public static final int material_slider_range_end;
  public static final int material_slider_range_start;
  public static final int mtrl_badge_numberless_content_description;
  public static final int mtrl_chip_close_icon_content_description;
  public static final int mtrl_exceed_max_badge_number_content_description;
  public static final int mtrl_exceed_max_badge_number_suffix;
  /**
   * With the static block values included, the mtrl_ entries form one unbroken run from 2131889071
   * to 2131889105.
   */
  public static final int mtrl_picker_a11y_next_month = 2131889075;
  public static final int mtrl_picker_a11y_prev_month = 2131889076;
  public static final int mtrl_picker_announce_current_selection;
  public static final int mtrl_picker_cancel = 2131889078;
  public static final int mtrl_picker_confirm = 2131889079;
  public static final int mtrl_picker_date_header_selected = 2131889080;
  public static final int mtrl_picker_date_header_title = 2131889081;
  public static final int mtrl_picker_date_header_unselected = 2131889082;
  public static final int mtrl_picker_day_of_week_column_header;
  public static final int mtrl_picker_invalid_format = 2131889084;
  public static final int mtrl_picker_invalid_format_example = 2131889085;
  public static final int mtrl_picker_invalid_format_use = 2131889086;
  public static final int mtrl_picker_invalid_range = 2131889087;
  public static final int mtrl_picker_navigate_to_year_description;
  public static final int mtrl_picker_out_of_range = 2131889089;
  public static final int mtrl_picker_range_header_only_end_selected = 2131889090;
  public static final int mtrl_picker_range_header_only_start_selected = 2131889091;
  public static final int mtrl_picker_range_header_selected = 2131889092;
  public static final int mtrl_picker_range_header_title = 2131889093;
  public static final int mtrl_picker_range_header_unselected = 2131889094;
  public static final int mtrl_picker_save = 2131889095;
  public static final int mtrl_picker_text_input_date_hint = 2131889096;
  public static final int mtrl_picker_text_input_date_range_end_hint = 2131889097;
  public static final int mtrl_picker_text_input_date_range_start_hint = 2131889098;
  public static final int mtrl_picker_text_input_day_abbr = 2131889099;
  public static final int mtrl_picker_text_input_month_abbr = 2131889100;
  public static final int mtrl_picker_text_input_year_abbr = 2131889101;
  public static final int mtrl_picker_toggle_to_calendar_input_mode;
  public static final int mtrl_picker_toggle_to_day_selection;
  public static final int mtrl_picker_toggle_to_text_input_mode;
  public static final int mtrl_picker_toggle_to_year_selection;
  public static final int password_toggle_content_description;
  public static final int path_password_eye = 2131889251;
  public static final int path_password_eye_mask_strike_through = 2131889252;
  public static final int path_password_eye_mask_visible = 2131889253;
  public static final int path_password_strike_through = 2131889254;
  /**
   * After the path_password run ends at 2131889254, these last two are far apart, at 2131889482
   * and 2131889581.
   */
  public static final int search_menu_title = 2131889482;
  public static final int status_bar_notification_info_overflow = 2131889581;

  static {
    // Assignments happen once, when the class is initialized; code reading these fields before
    // this block completes would see 0.
    character_counter_content_description = 2131886229;
    character_counter_overflowed_content_description = 2131886230;
    character_counter_pattern = 2131886231;
    clear_text_end_icon_content_description = 2131886248;
    error_icon_content_description = 2131886743;
    exposed_dropdown_menu_content_description = 2131886812;
    item_view_role_description = 2131888799;
    material_slider_range_end = 2131889017;
    material_slider_range_start = 2131889018;
    mtrl_badge_numberless_content_description = 2131889071;
    mtrl_chip_close_icon_content_description = 2131889072;
    mtrl_exceed_max_badge_number_content_description = 2131889073;
    mtrl_exceed_max_badge_number_suffix = 2131889074;
    // 2131889077 fills the gap between mtrl_picker_a11y_prev_month at 2131889076 and
    // mtrl_picker_cancel at 2131889078.
    mtrl_picker_announce_current_selection = 2131889077;
    mtrl_picker_day_of_week_column_header = 2131889083;
    mtrl_picker_navigate_to_year_description = 2131889088;
    // These four continue the picker run from mtrl_picker_text_input_year_abbr at 2131889101
    // through 2131889105.
    mtrl_picker_toggle_to_calendar_input_mode = 2131889102;
    mtrl_picker_toggle_to_day_selection = 2131889103;
    mtrl_picker_toggle_to_text_input_mode = 2131889104;
    mtrl_picker_toggle_to_year_selection = 2131889105;
    // 2131889250 lies one below the inline path_password_eye value 2131889251, so this
    // block-assigned entry keeps the name order too.
    password_toggle_content_description = 2131889250;
  }
}
