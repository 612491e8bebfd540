/*
 * Fluent settings holder for a rounded image: corner radii, oval flag, border width and color, and
 * scale type, with each size setter converting dp to pixels through the system display metrics and
 * every setter returning the builder for chaining.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.ImageView;

public final class RoundedImageBuilder {
    public final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
    /**
     * Four per-corner radii in pixels, all 0 by default.
     */
    public float[] cornerRadii = new float[]{0, 0, 0, 0};
    public boolean oval = false;
    public float borderWidth = 0;
    public ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);
    public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public RoundedImageBuilder setBorderColor(int color) {
        borderColor = ColorStateList.valueOf(color);
        return this;
    }

    public RoundedImageBuilder setBorderWidth(float width) {
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, displayMetrics);
        return this;
    }

    public RoundedImageBuilder setCornerRadius(float radius) {
        // Example: at density 2.0, a radius of 8 dp stores 16 px in all four corners.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, displayMetrics);
        cornerRadii[0] = px;
        cornerRadii[1] = px;
        cornerRadii[2] = px;
        cornerRadii[3] = px;
        return this;
    }

    public RoundedImageBuilder setCornerRadiusAt(int index, float radius) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radius, displayMetrics);
        // index must be 0 to 3, or the array access throws.
        cornerRadii[index] = px;
        return this;
    }
}
