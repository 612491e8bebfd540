/*
 * Holds a MaterialButton's style settings and reaches into its layered background to update
 * shapes, ripple and stroke. Layer 0 of layerDrawable is an inset wrapping an inner layer list
 * whose index 0 is the foreground shape and index 1 the background shape, and the ripple comes
 * after that layer. Each getter returns null while layerDrawable is unset or too short, and the
 * update methods skip null drawables.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;

import com.google.android.material.button.MaterialButton;

public class MaterialButtonHelper {
    public final MaterialButton button;
    public ShapeAppearanceModel shapeAppearance;

    public int cornerRadius;
    public int insetTop;
    public int insetBottom;
    public int insetLeft;
    public int insetRight;
    public boolean useSurfaceColor = false;
    public boolean hasStroke = false;
    public boolean hasBackground = false;
    public PorterDuff.Mode backgroundTintMode;
    public ColorStateList backgroundTint;
    public ColorStateList strokeColor;
    public Drawable rippleDrawable;
    public LayerDrawable layerDrawable;
    public int strokeWidth;
    public ColorStateList rippleColor;
    public boolean checkable;

    public MaterialButtonHelper(MaterialButton materialButton, ShapeAppearanceModel shapeAppearanceModel) {
        this.button = materialButton;
        this.shapeAppearance = shapeAppearanceModel;
    }

    /**
     * With more than two layers the ripple is read from index 2, with exactly two from index 1,
     * and with one or none null is returned.
     */
    public RippleShape getRippleDrawable() {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 1) {
            if (layerDrawable.getNumberOfLayers() > 2) {
                return (RippleShape) layerDrawable.getDrawable(2);
            } else {
                return (RippleShape) layerDrawable.getDrawable(1);
            }
        } else {
            return null;
        }
    }

    public MaterialShape getBackgroundShape() {
        return getShapeDrawable(false);
    }

    /**
     * Unwraps layer 0's inset to reach the inner list, picking index 0 for foreground and 1 for
     * background; the casts throw ClassCastException if the layers are laid out differently.
     */
    public final MaterialShape getShapeDrawable(boolean isForeground) {
        if (layerDrawable != null && layerDrawable.getNumberOfLayers() > 0) {
            return (MaterialShape) ((LayerDrawable) ((InsetDrawable) layerDrawable.getDrawable(0)).getDrawable()).getDrawable(!isForeground ? 1 : 0);
        } else {
            return null;
        }
    }

    public final MaterialShape getForegroundShape() {
        return getShapeDrawable(true);
    }

    /**
     * Stores the model, then pushes it into each existing shape's state and redraws it, and into
     * the ripple, so all three share one outline.
     */
    public void updateShapeAppearance(ShapeAppearanceModel shapeAppearance) {
        this.shapeAppearance = shapeAppearance;

        if (getBackgroundShape() != null) {
            MaterialShape bgShape = getBackgroundShape();
            bgShape.state.shapeAppearance = shapeAppearance;
            bgShape.invalidateSelf();
        }
        if (getForegroundShape() != null) {
            MaterialShape fgShape = getForegroundShape();
            fgShape.state.shapeAppearance = shapeAppearance;
            fgShape.invalidateSelf();
        }
        if (getRippleDrawable() != null) {
            getRippleDrawable().setShapeAppearanceModel(shapeAppearance);
        }
    }

    /**
     * The foreground gets the stroke width in the theme's surface color when useSurfaceColor is
     * set, else color 0, and is only updated when a background shape exists.
     */
    public final void updateTintAndStroke() {
        MaterialShape bgShape = getBackgroundShape();
        MaterialShape fgShape = getForegroundShape();
        if (bgShape != null) {
            bgShape.setStrokeTint(strokeWidth, strokeColor);
            if (fgShape != null) {
                fgShape.setStrokeColor(strokeWidth, useSurfaceColor ? DensityUtils.getThemeColor(button, MaterialAttr.colorSurface) : 0);
            }
        }
    }
}
