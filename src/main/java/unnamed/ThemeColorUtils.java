/*
 * Resolves colors from theme attributes, including the color a theme uses for disabled views, and
 * checks whether a theme defines an AppCompat attribute. The lookup methods share a static
 * one-slot attribute array and recycle each TypedArray in a finally block.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public class ThemeColorUtils {

    /**
     * One TypedValue per thread, created on first use and reused by getDisabledThemeColor.
     */
    public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();


    public static final int[]  DISABLED_STATE_SET      = { -android.R.attr.state_enabled };

    public static final int[]  FOCUSED_STATE_SET       = { android.R.attr.state_focused },
            PRESSED_STATE_SET       = { android.R.attr.state_pressed },
            CHECKED_STATE_SET       = { android.R.attr.state_checked },
            EMPTY_STATE_SET         = new int[0];

    /**
     * Scratch array: each lookup writes its attribute into slot 0 just before reading it.
     */
    public static final int[] SINGLE_ATTR_ARRAY = new int[1];

    public static void checkAppCompatTheme(View view, Context context) {
        TypedArray a = context.obtainStyledAttributes(StyleableIds.AppCompatTheme);
        try {
            if (!a.hasValue(StyleableIds.AppCompatTheme_windowActionBar)) {
                String errorMessage =
                        "View "
                                + view.getClass()
                                + " is an AppCompat widget that can only be used with a "
                                + "Theme.AppCompat theme (or descendant).";
            }
        } finally {
            a.recycle();
        }
    }

    /**
     * A stateful list gives its disabled-state color. Otherwise the theme's disabledAlpha float
     * scales the alpha of the attribute's color, so alpha 255 with 0.5 gives round(127.5) = 128.
     * The parameter named disabledAlpha is the attribute id that is looked up.
     */
    public static int getDisabledThemeColor(Context context, int disabledAlpha)
    {
        ColorStateList csl = getThemeAttrColorStateList(context, disabledAlpha);
        if (csl != null && csl.isStateful()) {
            return csl.getColorForState(DISABLED_STATE_SET, csl.getDefaultColor());
        } else {
            TypedValue tv = typedValueCache.get();
            if (tv == null) {
                tv = new TypedValue();
                typedValueCache.set(tv);
            }
            context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
            final float disabledAlphaValue = tv.getFloat();
            final int baseColor = getThemeAttrColor(context, disabledAlpha);
            return ColorHelper.withAlpha(baseColor, Math.round(Color.alpha(baseColor) * disabledAlphaValue));
        }
    }

    public static int getThemeAttrColor(Context context, int attr) {
        SINGLE_ATTR_ARRAY[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, SINGLE_ATTR_ARRAY);
        try {
            // Falls back to 0, fully transparent, when the attribute has no color.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static ColorStateList getThemeAttrColorStateList(Context context, int attr) {
        SINGLE_ATTR_ARRAY[0] = attr;
        TypedArray a = context.obtainStyledAttributes(null, SINGLE_ATTR_ARRAY);
        try {
            if (a.hasValue(0)) {
                // A resource id is loaded through ColorCompat so that selector resources resolve.
                // Otherwise getColorStateList reads the value directly and returns null when the
                // attribute is absent.
                final int id = a.getResourceId(0, 0);
                if (id != 0) {
                    final ColorStateList csl = ColorCompat.getColorStateList(context, id);
                    if (csl != null) {
                        return csl;
                    }
                }
            }
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }
}
