/*
 * Builds or updates an IconDrawable from a styled TypedArray. The caller first sets the *ResId
 * fields to attribute indices in attributes, then calls build or applyAttributes. Each attribute
 * present in the array is applied to a clone of the given drawable, and a new drawable is created
 * the first time one is needed. The result is null when no drawable is given, no attribute is
 * present and withDefault is false.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.Log;
import android.text.TextUtils;

public class IconAttributes {
    public int iconResId;
    public int colorListResId;
    public int sizeResId;
    public int paddingResId;
    public int colorResId;
    public int strokeResId;
    public int strokeColorResId;
    public int marginResId;
    public int marginColorResId;
    public int strokeWidthResId;
    public int widthResId;
    public int heightResId;

    public final Context context;
    public final TypedArray attributes;

    public IconAttributes(Context context, TypedArray attributes) {
        this.context = context;
        this.attributes = attributes;
    }

    public static IconDrawable ensureDrawable(IconDrawable optionalDrawable, Context context) {
        // Lets each attribute step create the drawable only when it has a value to apply.
        return optionalDrawable != null ? optionalDrawable : new IconDrawable(context);
    }

    public IconDrawable build() {
        // Starts from no drawable, skips width and height, and may return null.
        return applyAttributes(null, false, false);
    }

    public final IconDrawable applyAttributes(IconDrawable d, boolean support, boolean withDefault) {
        // get a copy of the current object
        IconDrawable icon = d != null ? d.clone() : null;

        // set the icon
        String iconText = attributes.getString(iconResId);
        if (!TextUtils.isEmpty(iconText)) {
            icon = ensureDrawable(icon, context);
            try {
                Context iconContext = icon.context;
                // the first three characters select the icon font
                String fontPrefix = iconText.substring(0, 3);
                IconFonts.init(iconContext);
                icon.setIcon(IconFonts.fonts.get(fontPrefix).getIcon(iconText.replace("-", "_")));
            } catch (Exception e) {
                String tag = IconFonts.TAG;
                Log.e(tag, "Wrong icon name: " + iconText, e);
            }
        }

        // set the color list
        ColorStateList colorStateList = attributes.getColorStateList(colorListResId);
        if (colorStateList != null) {
            icon = ensureDrawable(icon, context);
            icon.colors = colorStateList;
            icon.updateIconColor();
        }

        // set the size
        int size = attributes.getDimensionPixelSize(sizeResId, -1);
        // -1 marks a missing dimension. A size of 24 sets both axes and bounds (0,0,24,24).
        if (size != -1) {
            icon = ensureDrawable(icon, context);
            icon.sizeY = size;
            icon.sizeX = size;
            icon.setBounds(0, 0, size, size);
            icon.invalidateSelf();
        }

        // set the padding
        int padding = attributes.getDimensionPixelSize(paddingResId, -1);
        if (padding != -1) {
            icon = ensureDrawable(icon, context);
            icon.setIconPadding(padding);
        }

        // set the color
        int color = attributes.getColor(colorResId, Integer.MIN_VALUE);
        // Integer.MIN_VALUE marks a missing color, so a color whose value equals it is treated as
        // absent.
        if (color != Integer.MIN_VALUE) {
            icon = ensureDrawable(icon, context);
            icon.setColor(color);
        }

        // set the stroke width
        int strokeWidth = attributes.getDimensionPixelSize(strokeResId, -1);
        // A stroke width is stored on both the field and the paint, and it turns contour drawing
        // on.
        if (strokeWidth != -1) {
            icon = ensureDrawable(icon, context);
            icon.contourWidth = strokeWidth;
            icon.contourPaint.setStrokeWidth(strokeWidth);
            icon.setDrawContour(true);
            icon.invalidateSelf();
        }

        // set the stroke color
        int strokeColor = attributes.getColor(strokeColorResId, Integer.MIN_VALUE);
        if (strokeColor != Integer.MIN_VALUE) {
            icon = ensureDrawable(icon, context);
            icon.setContourColor(strokeColor);
        }

        // set the margin
        int margin = attributes.getDimensionPixelSize(marginResId, -1);
        if (margin != -1) {
            icon = ensureDrawable(icon, context);
            // The margin attribute sets the rounded-corner radius on both axes.
            icon.roundedCornerRy = margin;
            icon.roundedCornerRx = margin;
            icon.invalidateSelf();
        }

        // set the margin color
        int marginColor = attributes.getColor(marginColorResId, Integer.MIN_VALUE);
        if (marginColor != Integer.MIN_VALUE) {
            icon = ensureDrawable(icon, context);
            icon.setBackgroundColor(marginColor);
        }

        // set the back stroke width
        int strokeWidth2 = attributes.getDimensionPixelSize(strokeWidthResId, -1);
        if (strokeWidth2 != -1) {
            icon = ensureDrawable(icon, context);
            icon.backgroundContourWidth = strokeWidth2;
            icon.backgroundContourPaint.setStrokeWidth(strokeWidth2);
            icon.setDrawBackgroundContour(true);
            icon.invalidateSelf();
        }

        // Width and height are read only when support is true.
        if (support) {
            // set the width
            int widthPx = attributes.getDimensionPixelSize(widthResId, -1);
            if (widthPx != -1) {
                icon = ensureDrawable(icon, context);
                icon.widthPx = widthPx;
                icon.invalidateSelf();
            }

            // set the height
            int heightPx = attributes.getDimensionPixelSize(heightResId, -1);
            if (heightPx != -1) {
                icon = ensureDrawable(icon, context);
                icon.heightPx = heightPx;
                icon.invalidateSelf();
            }
        }

        // always return a drawable if requested
        if (withDefault) {
            // With withDefault set the result is never null.
            icon = ensureDrawable(icon, context);
        }

        return icon;
    }
}
