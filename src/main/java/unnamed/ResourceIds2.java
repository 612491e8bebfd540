/*
 * Integer constants named after view ids. Each is a compile-time constant, so javac copies its
 * value into every class that reads it, and changing a value here only reaches those classes once
 * they are recompiled. Names run in case-sensitive ASCII order, and values strictly increase in
 * that same order.
 */
package unnamed;

public final class ResourceIds2 {
    /**
     * The lowest value here. It sits directly before custom_action_0's value.
     */
    public static final int accessibility_action_clickable_span = 2131361807;
    /**
     * The 32 custom-action ids run without gaps from 2131361808 to 2131361839, following name
     * order. That order is lexical, so _10 (2131361810) comes before _2 (2131361820). The suffix
     * is therefore not an offset from _0: _2 minus _0 is 12, not 2.
     */
    public static final int accessibility_custom_action_0 = 2131361808;
    public static final int accessibility_custom_action_1 = 2131361809;
    public static final int accessibility_custom_action_10 = 2131361810;
    public static final int accessibility_custom_action_11 = 2131361811;
    public static final int accessibility_custom_action_12 = 2131361812;
    public static final int accessibility_custom_action_13 = 2131361813;
    public static final int accessibility_custom_action_14 = 2131361814;
    public static final int accessibility_custom_action_15 = 2131361815;
    public static final int accessibility_custom_action_16 = 2131361816;
    public static final int accessibility_custom_action_17 = 2131361817;
    public static final int accessibility_custom_action_18 = 2131361818;
    public static final int accessibility_custom_action_19 = 2131361819;
    public static final int accessibility_custom_action_2 = 2131361820;
    public static final int accessibility_custom_action_20 = 2131361821;
    public static final int accessibility_custom_action_21 = 2131361822;
    public static final int accessibility_custom_action_22 = 2131361823;
    public static final int accessibility_custom_action_23 = 2131361824;
    public static final int accessibility_custom_action_24 = 2131361825;
    public static final int accessibility_custom_action_25 = 2131361826;
    public static final int accessibility_custom_action_26 = 2131361827;
    public static final int accessibility_custom_action_27 = 2131361828;
    public static final int accessibility_custom_action_28 = 2131361829;
    public static final int accessibility_custom_action_29 = 2131361830;
    public static final int accessibility_custom_action_3 = 2131361831;
    public static final int accessibility_custom_action_30 = 2131361832;
    public static final int accessibility_custom_action_31 = 2131361833;
    public static final int accessibility_custom_action_4 = 2131361834;
    public static final int accessibility_custom_action_5 = 2131361835;
    public static final int accessibility_custom_action_6 = 2131361836;
    public static final int accessibility_custom_action_7 = 2131361837;
    public static final int accessibility_custom_action_8 = 2131361838;
    public static final int accessibility_custom_action_9 = 2131361839;
    /**
     * Values jump by 8 after the custom actions, so neighbouring ids cannot be derived from one
     * another by adding one.
     */
    public static final int action_bar = 2131361847;
    public static final int action_bar_activity_content = 2131361848;
    public static final int action_bar_container = 2131361849;
    public static final int action_bar_root = 2131361850;
    public static final int action_bar_spinner = 2131361851;
    public static final int action_bar_subtitle = 2131361852;
    public static final int action_bar_title = 2131361853;
    /**
     * Skips one value after action_bar_title (2131361853 to 2131361855).
     */
    public static final int action_container = 2131361855;
    public static final int action_context_bar = 2131361856;
    public static final int action_divider = 2131361857;
    public static final int action_image = 2131361858;
    public static final int action_menu_divider = 2131361859;
    public static final int action_menu_presenter = 2131361860;
    public static final int action_mode_bar = 2131361861;
    public static final int action_mode_bar_stub = 2131361862;
    public static final int action_mode_close_button = 2131361863;
    public static final int action_text = 2131361865;
    public static final int actions = 2131361866;
    public static final int activity_chooser_view_content = 2131361867;
    public static final int add = 2131361894;
    public static final int alertTitle = 2131361914;
    public static final int async = 2131361925;
    public static final int blocking = 2131361975;
    /**
     * A jump of 200 from blocking's 2131361975. Gaps vary widely across the class.
     */
    public static final int buttonPanel = 2131362175;
    public static final int checkbox = 2131362236;
    public static final int checked = 2131362243;
    public static final int chronometer = 2131362249;
    public static final int content = 2131362331;
    public static final int contentPanel = 2131362332;
    public static final int custom = 2131362668;
    public static final int customPanel = 2131362669;
    public static final int decor_content_parent = 2131362677;
    public static final int default_activity_button = 2131362678;
    public static final int dialog_button = 2131362692;
    public static final int edit_query = 2131362738;
    public static final int expand_activities_button = 2131362839;
    public static final int expanded_menu = 2131362843;
    public static final int forever = 2131362889;
    public static final int group_divider = 2131362912;
    public static final int home = 2131362939;
    public static final int icon = 2131362958;
    public static final int icon_group = 2131362961;
    public static final int image = 2131362968;
    public static final int info = 2131362988;
    public static final int italic = 2131363094;
    public static final int line1 = 2131363270;
    /**
     * Consecutive with line1; no line2 constant sits between them.
     */
    public static final int line3 = 2131363271;
    public static final int listMode = 2131363280;
    /**
     * Placed after listMode because 'M' sorts before '_' in ASCII.
     */
    public static final int list_item = 2131363283;
    public static final int message = 2131363419;
    public static final int multiply = 2131363510;
    public static final int none = 2131363572;
    public static final int normal = 2131363573;
    public static final int notification_background = 2131363580;
    public static final int notification_main_column = 2131363587;
    public static final int notification_main_column_container = 2131363588;
    public static final int off = 2131363604;
    public static final int on = 2131363608;
    public static final int parentPanel = 2131363633;
    public static final int progress_circular = 2131363713;
    public static final int progress_horizontal = 2131363714;
    public static final int radio = 2131363726;
    public static final int right_icon = 2131363774;
    public static final int right_side = 2131363775;
    public static final int screen = 2131363837;
    public static final int scrollIndicatorDown = 2131363839;
    public static final int scrollIndicatorUp = 2131363840;
    /**
     * scrollIndicatorDown, scrollIndicatorUp and scrollView take 2131363839 to 2131363841 in a
     * row, following the 'I' before 'V' ordering.
     */
    public static final int scrollView = 2131363841;
    public static final int search_badge = 2131363846;
    public static final int search_bar = 2131363847;
    public static final int search_button = 2131363849;
    public static final int search_close_btn = 2131363851;
    public static final int search_edit_frame = 2131363853;
    public static final int search_go_btn = 2131363856;
    public static final int search_mag_icon = 2131363860;
    public static final int search_plate = 2131363862;
    public static final int search_src_text = 2131363867;
    public static final int search_voice_btn = 2131363869;
    public static final int select_dialog_listview = 2131363877;
    public static final int shortcut = 2131363896;
    public static final int spacer = 2131363935;
    public static final int split_action_bar = 2131363941;
    public static final int src_atop = 2131363945;
    public static final int src_in = 2131363946;
    public static final int src_over = 2131363947;
    public static final int submenuarrow = 2131363990;
    public static final int submit_area = 2131363992;
    public static final int tabMode = 2131364012;
    public static final int tag_accessibility_actions = 2131364019;
    public static final int tag_accessibility_clickable_spans = 2131364020;
    public static final int tag_accessibility_heading = 2131364021;
    public static final int tag_accessibility_pane_title = 2131364022;
    public static final int tag_screen_reader_focusable = 2131364026;
    public static final int tag_transition_group = 2131364028;
    public static final int tag_unhandled_key_event_manager = 2131364029;
    public static final int tag_unhandled_key_listeners = 2131364030;
    public static final int text = 2131364038;
    public static final int text2 = 2131364040;
    public static final int textSpacerNoButtons = 2131364043;
    public static final int textSpacerNoTitle = 2131364044;
    public static final int time = 2131364071;
    public static final int title = 2131364076;
    public static final int titleDividerNoCustom = 2131364077;
    /**
     * title_template follows titleDividerNoCustom because an uppercase 'D' sorts before '_'.
     */
    public static final int title_template = 2131364084;
    public static final int topPanel = 2131364097;
    public static final int unchecked = 2131364358;
    public static final int uniform = 2131364360;
    public static final int up = 2131364364;
    public static final int view_tree_lifecycle_owner = 2131364390;
    public static final int view_tree_saved_state_registry_owner = 2131364391;
    public static final int view_tree_view_model_store_owner = 2131364392;
    /**
     * The highest value and the last name in sort order.
     */
    public static final int wrap_content = 2131364411;
}
