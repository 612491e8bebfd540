/*
 * Gives a corner size as a fraction of a rectangle's height, with equality based on that fraction.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

public final class PercentCornerSize implements CornerSize {
    public final float percent;

    public PercentCornerSize(float f) {
        this.percent = f;
    }

    @Override
    public float getCornerSize(RectF rectF) {
        // For example 0.5 on a rect 40 high gives 20; no clamping is applied, so a fraction above
        // 1 exceeds the height.
        return this.percent * rectF.height();
    }

    @Override
    public boolean equals(Object obj) {
        return this == obj || ((obj instanceof PercentCornerSize) && this.percent == ((PercentCornerSize) obj).percent);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{Float.valueOf(this.percent)});
    }
}
