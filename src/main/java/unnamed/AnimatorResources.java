/*
 * Holds fifteen int constants, named after animator and motion-spec entries, that are set once in
 * a static initializer. The values run consecutively except for a jump from 2130837506 to
 * 2130837513.
 */
package unnamed;

public final class AnimatorResources {
    public static final int design_appbar_state_list_animator;
    public static final int design_fab_hide_motion_spec;
    public static final int design_fab_show_motion_spec;
    public static final int mtrl_btn_state_list_anim;
    public static final int mtrl_btn_unelevated_state_list_anim;
    public static final int mtrl_card_state_list_anim;
    public static final int mtrl_chip_state_list_anim;
    public static final int mtrl_extended_fab_change_size_motion_spec;
    public static final int mtrl_extended_fab_hide_motion_spec;
    public static final int mtrl_extended_fab_show_motion_spec;
    public static final int mtrl_extended_fab_state_list_animator;
    public static final int mtrl_fab_hide_motion_spec;
    public static final int mtrl_fab_show_motion_spec;
    public static final int mtrl_fab_transformation_sheet_collapse_spec;
    public static final int mtrl_fab_transformation_sheet_expand_spec;

    static {
        design_appbar_state_list_animator = 2130837504;
        design_fab_hide_motion_spec = 2130837505;
        design_fab_show_motion_spec = 2130837506;
        mtrl_btn_state_list_anim = 2130837513;
        mtrl_btn_unelevated_state_list_anim = 2130837514;
        mtrl_card_state_list_anim = 2130837515;
        mtrl_chip_state_list_anim = 2130837516;
        mtrl_extended_fab_change_size_motion_spec = 2130837517;
        mtrl_extended_fab_hide_motion_spec = 2130837518;
        mtrl_extended_fab_show_motion_spec = 2130837519;
        mtrl_extended_fab_state_list_animator = 2130837520;
        mtrl_fab_hide_motion_spec = 2130837521;
        mtrl_fab_show_motion_spec = 2130837522;
        mtrl_fab_transformation_sheet_collapse_spec = 2130837523;
        mtrl_fab_transformation_sheet_expand_spec = 2130837524;
    }
}
