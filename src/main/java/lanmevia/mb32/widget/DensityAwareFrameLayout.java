/*
 * Lets a FrameLayout's X and Y translation be set and read as a fraction of a stored half width
 * and half height, which setReferenceSize fills in.
 */
package lanmevia.mb32.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Translations can be set and read relative to half of a reference size.
 */
public class DensityAwareFrameLayout extends FrameLayout {
    public int referenceHalfWidth;
    public int referenceHalfHeight;
    public DensityAwareFrameLayout(Context context) {
        super(context);
    }

    public DensityAwareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DensityAwareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getRelativeTranslationX() {
        // Float divided by int: before setReferenceSize has stored a non-zero half size, this
        // gives infinity, or NaN when the translation is also 0.
        return getTranslationX() / referenceHalfWidth;
    }

    public void setRelativeTranslationX(float relativeTranslationX) {
        // Example: with a reference width of 400, the half width is 200, so 0.5 gives a
        // translation of 100 px, and reading it back gives 100/200 = 0.5.
        setTranslationX(referenceHalfWidth * relativeTranslationX);
    }

    public float getRelativeTranslationY() {
        return getTranslationY() / referenceHalfHeight;
    }

    public void setRelativeTranslationY(float relativeTranslationY) {
        setTranslationY(referenceHalfHeight * relativeTranslationY);
    }

    public void setReferenceSize(int width, int height) {
        // Integer division rounds down: a width of 101 gives 50.
        referenceHalfWidth = width/2;
        referenceHalfHeight = height/2;
    }
}
