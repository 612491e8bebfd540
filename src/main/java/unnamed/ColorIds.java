/*
 * Holds int identifiers for named colors as public static final fields, so other code refers to a
 * color by name instead of by number. Most fields are constants set where they are declared. Eight
 * are blank finals that the static initializer at the end assigns, so their values are only known
 * once the class has been initialized. Apart from those eight, each value is fixed in its
 * declaration.
 */
package unnamed;

/**
 * Final, so no subclass can add fields that shadow these names. It has no instance state, and
 * callers use only its static fields.
 */
public final class ColorIds {
   /**
    * From here to accent_material_light, including the blank finals set in the static block, the
    * values rise by one per field in name order, from 2131099648 to 2131099674.
    */
   public static final int abc_background_cache_hint_selector_material_dark = 2131099648;
   public static final int abc_background_cache_hint_selector_material_light = 2131099649;
   public static final int abc_btn_colored_borderless_text_material = 2131099650;
   public static final int abc_btn_colored_text_material = 2131099651;
   public static final int abc_color_highlight_material = 2131099652;
   /**
    * Blank final with no initializer, so it is not a compile-time constant. Other classes read it
    * at runtime and cannot use it as a switch case label.
    */
   public static final int abc_decor_view_status_guard;
   public static final int abc_decor_view_status_guard_light;
   public static final int abc_hint_foreground_material_dark = 2131099655;
   public static final int abc_hint_foreground_material_light = 2131099656;
   public static final int abc_primary_text_disable_only_material_dark = 2131099657;
   public static final int abc_primary_text_disable_only_material_light = 2131099658;
   public static final int abc_primary_text_material_dark = 2131099659;
   public static final int abc_primary_text_material_light = 2131099660;
   public static final int abc_search_url_text = 2131099661;
   public static final int abc_search_url_text_normal = 2131099662;
   public static final int abc_search_url_text_pressed = 2131099663;
   public static final int abc_search_url_text_selected = 2131099664;
   public static final int abc_secondary_text_material_dark = 2131099665;
   public static final int abc_secondary_text_material_light = 2131099666;
   /**
    * These six abc_tint_ fields are also blank finals. The static block gives them 2131099667
    * through 2131099672, which fills the gap between 2131099666 above and 2131099673 below.
    */
   public static final int abc_tint_btn_checkable;
   public static final int abc_tint_default;
   public static final int abc_tint_edittext;
   public static final int abc_tint_seek_thumb;
   public static final int abc_tint_spinner;
   public static final int abc_tint_switch_track;
   public static final int accent_material_dark = 2131099673;
   public static final int accent_material_light = 2131099674;
   /**
    * The numbering jumps here from 2131099674 to 2131099678 and jumps again between many of the
    * groups below, so the ids are not contiguous across the class. In each dark/light pair,
    * though, the light id is the dark id plus one, for example 2131099695 and 2131099696.
    */
   public static final int androidx_core_ripple_material_light = 2131099678;
   public static final int androidx_core_secondary_text_default_material_light = 2131099679;
   public static final int background_floating_material_dark = 2131099695;
   public static final int background_floating_material_light = 2131099696;
   public static final int background_material_dark = 2131099697;
   public static final int background_material_light = 2131099698;
   public static final int bright_foreground_disabled_material_dark = 2131099711;
   public static final int bright_foreground_disabled_material_light = 2131099712;
   public static final int bright_foreground_inverse_material_dark = 2131099713;
   public static final int bright_foreground_inverse_material_light = 2131099714;
   public static final int bright_foreground_material_dark = 2131099715;
   public static final int bright_foreground_material_light = 2131099716;
   public static final int button_material_dark = 2131099723;
   public static final int button_material_light = 2131099724;
   public static final int dim_foreground_disabled_material_dark = 2131099857;
   public static final int dim_foreground_disabled_material_light = 2131099858;
   public static final int dim_foreground_material_dark = 2131099859;
   public static final int dim_foreground_material_light = 2131099860;
   public static final int error_color_material_dark = 2131099865;
   public static final int error_color_material_light = 2131099866;
   public static final int foreground_material_dark = 2131099876;
   public static final int foreground_material_light = 2131099877;
   public static final int highlighted_text_material_dark = 2131099893;
   public static final int highlighted_text_material_light = 2131099894;
   /**
    * These palette entries run without a gap from 2131099984 to 2131099995, sorted by name as
    * text. That is why grey_50 sits between grey_300 and grey_600.
    */
   public static final int material_blue_grey_800 = 2131099984;
   public static final int material_blue_grey_900 = 2131099985;
   public static final int material_blue_grey_950 = 2131099986;
   public static final int material_deep_teal_200 = 2131099987;
   public static final int material_deep_teal_500 = 2131099988;
   public static final int material_grey_100 = 2131099989;
   public static final int material_grey_300 = 2131099990;
   public static final int material_grey_50 = 2131099991;
   public static final int material_grey_600 = 2131099992;
   public static final int material_grey_800 = 2131099993;
   public static final int material_grey_850 = 2131099994;
   public static final int material_grey_900 = 2131099995;
   /**
    * These two differ by two (2131100066 and 2131100068), unlike the dark/light pairs, and no
    * field here holds the value between them.
    */
   public static final int notification_action_color_filter = 2131100066;
   public static final int notification_icon_bg_color = 2131100068;
   public static final int primary_dark_material_dark = 2131100076;
   public static final int primary_dark_material_light = 2131100077;
   public static final int primary_material_dark = 2131100078;
   public static final int primary_material_light = 2131100079;
   public static final int primary_text_default_material_dark = 2131100080;
   public static final int primary_text_default_material_light = 2131100081;
   public static final int primary_text_disabled_material_dark = 2131100082;
   public static final int primary_text_disabled_material_light = 2131100083;
   public static final int ripple_material_dark = 2131100090;
   public static final int ripple_material_light = 2131100091;
   public static final int secondary_text_default_material_dark = 2131100097;
   public static final int secondary_text_default_material_light = 2131100098;
   public static final int secondary_text_disabled_material_dark = 2131100099;
   public static final int secondary_text_disabled_material_light = 2131100100;
   public static final int switch_thumb_disabled_material_dark = 2131100115;
   public static final int switch_thumb_disabled_material_light = 2131100116;
   public static final int switch_thumb_material_dark = 2131100117;
   public static final int switch_thumb_material_light = 2131100118;
   public static final int switch_thumb_normal_material_dark = 2131100119;
   public static final int switch_thumb_normal_material_light = 2131100120;
   public static final int tooltip_background_dark = 2131100128;
   public static final int tooltip_background_light = 2131100129;

   static {
      // Runs once when the class is initialized, before any outside read of these fields
      // completes. Each blank final must be assigned exactly once here or the class does not
      // compile.
      abc_decor_view_status_guard = 2131099653;
      abc_decor_view_status_guard_light = 2131099654;
      abc_tint_btn_checkable = 2131099667;
      abc_tint_default = 2131099668;
      abc_tint_edittext = 2131099669;
      abc_tint_seek_thumb = 2131099670;
      abc_tint_spinner = 2131099671;
      abc_tint_switch_track = 2131099672;
   }
}
