/*
 * Holds integer resource identifiers for card view colors; two are assigned in a static
 * initializer rather than inline.
 */
package unnamed;

public final class CardViewColorIds {
  public static final int cardview_dark_background;

  public static final int cardview_light_background;

  public static final int cardview_shadow_end_color = 2131099727;

  public static final int cardview_shadow_start_color = 2131099728;

  static {
    cardview_dark_background = 2131099725;
    cardview_light_background = 2131099726;
  }
}
