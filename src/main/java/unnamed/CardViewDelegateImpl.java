/*
 * Gives a card view a rounded background and its rounded clip, elevation and padding. It keeps the
 * radius, max elevation, padding flags and background color in the RoundRectDrawable that
 * initialize stores on the host. Every other method reads or changes that drawable, so initialize
 * must run first. updateShadow and updatePaddingRect keep the drawable's bounds and the host's
 * content padding in step after any change.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.cardview.widget.CardView$a;

public class CardViewDelegateImpl implements CardViewDelegate {
    /**
     * The float arguments are, in order, the corner radius, the view elevation and the max
     * elevation. The host must be a CardView$a, or the cast throws.
     */
    @Override
    public void initialize(CardViewHost cardViewHost, Context context, ColorStateList colorStateList, float f, float f2, float f3) {
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(colorStateList, f);
        CardView$a host = (CardView$a) cardViewHost;
        host.a = roundRectDrawable;
        host.this$0.setBackgroundDrawable(roundRectDrawable);
        View view = host.this$0;
        // Clipping to the outline makes the card's children clip to the rounded background.
        view.setClipToOutline(true);
        view.setElevation(f2);
        updateShadow(cardViewHost, f3);
    }

    @Override
    public void setRadius(CardViewHost cardViewHost, float f) {
        // Bounds are rebuilt only when the radius really changes, which avoids needless
        // invalidation.
        RoundRectDrawable shadowDrawable = getShadowDrawable(cardViewHost);
        if (f != shadowDrawable.radius) {
            shadowDrawable.radius = f;
            shadowDrawable.updateBounds(null);
            shadowDrawable.invalidateSelf();
        }
    }

    @Override
    public float getElevation(CardViewHost cardViewHost) {
        return ((CardView$a) cardViewHost).this$0.getElevation();
    }

    @Override
    public float getRadius(CardViewHost cardViewHost) {
        return getShadowDrawable(cardViewHost).radius;
    }

    /**
     * Running updateShadow again with the stored max elevation picks up any change in the two
     * padding flags and then refreshes the padding.
     */
    @Override
    public void resetPadding(CardViewHost cardViewHost) {
        updateShadow(cardViewHost, getShadowDrawable(cardViewHost).maxElevation);
    }

    @Override
    public void setElevation(CardViewHost cardViewHost, float f) {
        ((CardView$a) cardViewHost).this$0.setElevation(f);
    }

    @Override
    public float getMaxElevation(CardViewHost cardViewHost) {
        return getShadowDrawable(cardViewHost).maxElevation;
    }

    @Override
    public ColorStateList getBackgroundColor(CardViewHost cardViewHost) {
        return getShadowDrawable(cardViewHost).backgroundColor;
    }

    /**
     * When compat padding is off, content padding is zero on all sides. When it is on, padding
     * comes from the max elevation, the radius and the corner-overlap flag. Each value is rounded
     * up to whole pixels and applied equally on left/right and on top/bottom.
     */
    @Override
    public void updatePaddingRect(CardViewHost cardViewHost) {
        CardView$a host = (CardView$a) cardViewHost;
        if (!host.this$0.getUseCompatPadding()) {
            host.b(0, 0, 0, 0);
            return;
        }
        float f = getShadowDrawable(cardViewHost).maxElevation;
        float f2 = getShadowDrawable(cardViewHost).radius;
        int horizontalPadding = (int) Math.ceil(ShadowHelper.calculateHorizontalPadding(f, f2, host.a()));
        int verticalPadding = (int) Math.ceil(ShadowHelper.calculateVerticalPadding(f, f2, host.a()));
        host.b(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    }

    @Override
    public float getMinWidth(CardViewHost cardViewHost) {
        // The minimum size is the corner diameter, so the two opposite corners fit.
        return getShadowDrawable(cardViewHost).radius * 2.0f;
    }

    @Override
    public float getMinHeight(CardViewHost cardViewHost) {
        return getShadowDrawable(cardViewHost).radius * 2.0f;
    }

    @Override
    public void recalculatePadding(CardViewHost cardViewHost) {
        updateShadow(cardViewHost, getShadowDrawable(cardViewHost).maxElevation);
    }

    @Override
    public void setBackgroundColor(CardViewHost cardViewHost, ColorStateList colorStateList) {
        RoundRectDrawable shadowDrawable = getShadowDrawable(cardViewHost);
        shadowDrawable.setBackground(colorStateList);
        shadowDrawable.invalidateSelf();
    }

    /**
     * The drawable is rebuilt only if the max elevation or either padding flag differs from what
     * it stores. The padding is refreshed on every call, even when nothing changed.
     */
    @Override
    public void updateShadow(CardViewHost cardViewHost, float f) {
        RoundRectDrawable shadowDrawable = getShadowDrawable(cardViewHost);
        CardView$a host = (CardView$a) cardViewHost;
        boolean useCompatPadding = host.this$0.getUseCompatPadding();
        boolean preventCornerOverlap = host.a();
        if (f != shadowDrawable.maxElevation || shadowDrawable.useCompatPadding != useCompatPadding || shadowDrawable.preventCornerOverlap != preventCornerOverlap) {
            shadowDrawable.maxElevation = f;
            shadowDrawable.useCompatPadding = useCompatPadding;
            shadowDrawable.preventCornerOverlap = preventCornerOverlap;
            shadowDrawable.updateBounds(null);
            shadowDrawable.invalidateSelf();
        }
        updatePaddingRect(cardViewHost);
    }

    /**
     * Throws if the host's background slot does not hold a RoundRectDrawable, which is only
     * guaranteed after initialize.
     */
    public final RoundRectDrawable getShadowDrawable(CardViewHost cardViewHost) {
        return (RoundRectDrawable) ((CardView$a) cardViewHost).a;
    }
}
