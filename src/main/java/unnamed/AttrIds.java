/*
 * Integer attribute IDs for font loading, coordinator layout anchoring, keylines, inset dodging,
 * alpha and the status bar background, gathered in one final class.
 */
package unnamed;

/**
 * Every field is a static final int with a constant initializer, so the compiler copies each value
 * into the classes that read it, and changing a value here takes effect only after those classes
 * are recompiled.
 */
public final class AttrIds {
  public static final int alpha = 2130968630;

  public static final int coordinatorLayoutStyle = 2130968906;

  public static final int font = 2130969103;

  public static final int fontProviderAuthority = 2130969106;

  public static final int fontProviderCerts = 2130969107;

  public static final int fontProviderFetchStrategy = 2130969108;

  public static final int fontProviderFetchTimeout = 2130969109;

  public static final int fontProviderPackage = 2130969110;

  public static final int fontProviderQuery = 2130969111;

  public static final int fontStyle = 2130969113;

  public static final int fontVariationSettings = 2130969114;

  public static final int fontWeight = 2130969115;

  public static final int keylines = 2130969347;

  public static final int layout_anchor = 2130969358;

  public static final int layout_anchorGravity = 2130969359;

  public static final int layout_behavior = 2130969360;

  public static final int layout_dodgeInsetEdges = 2130969408;

  public static final int layout_insetEdge = 2130969421;

  public static final int layout_keyline = 2130969422;

  public static final int statusBarBackground = 2130969742;

  public static final int ttcIndex = 2130969889;
}
