/*
 * Keeps tint settings for one CompoundButton and applies them to its button drawable, and reads
 * the button drawable, tint list and tint mode from layout attributes. loadFromAttributes hands
 * what it reads straight to the button's own setters. applyButtonTint instead uses the public tint
 * fields and flags, which a caller sets, and acts only when the button has a drawable and a flag
 * is on.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

public class CompoundButtonHelper {

    /**
     * Used by applyButtonTint only while hasButtonTint is true; a null list with the flag set is
     * passed on as it is.
     */
    public ColorStateList buttonTintList = null;
    public PorterDuff.Mode buttonTintMode = null;
    public boolean hasButtonTint = false;
    public boolean hasButtonTintMode = false;

    public final CompoundButton button;

    public boolean pendingSync;

    public CompoundButtonHelper(CompoundButton button) {
        this.button = button;
    }

    /**
     * Does nothing when the button has no drawable or neither flag is set, so an untinted button
     * keeps its original drawable object.
     */
    public void applyButtonTint() {
        Drawable buttonDrawable = CompatUtils.Widgets.getButtonDrawable(this.button);
        if (buttonDrawable != null
                && (hasButtonTint || hasButtonTintMode)) {
            // mutate() gives the wrapped drawable its own state, so the tint set below does not
            // reach other drawables loaded from the same resource.
            buttonDrawable = CompatUtils.Widgets.wrapDrawable(buttonDrawable).mutate();

            if (hasButtonTint) {
                buttonDrawable.setTintList(buttonTintList);
            }
            if (hasButtonTintMode) {
                buttonDrawable.setTintMode(buttonTintMode);
            }

            // A stateful drawable gets the button's current drawable state, so the tint list
            // colour matches the present checked or pressed state at once rather than after the
            // next state change.
            if (buttonDrawable.isStateful()) {
                buttonDrawable.setState(this.button.getDrawableState());
            }
            this.button.setButtonDrawable(buttonDrawable);
        }
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArrayWrapper on_attrs = TypedArrayWrapper.obtainWithStyle(button.getContext(), attrs, StyleableIds.CompoundButton,
                defStyleAttr, 0);
        ViewUtils2.saveAttributeDataForStyleable(this.button, button.getContext(), StyleableIds.CompoundButton,
                attrs, on_attrs.typedArray, defStyleAttr, 0);
        try {
            boolean setup_from_AppCompat = false;
            // get drawable from "buttonCompat" from layout XML. if not valid, obtain from "button"
            if (on_attrs.hasValue(StyleableIds.CompoundButton_buttonCompat)) {
                int drawable_dex = on_attrs.getResourceId(StyleableIds.CompoundButton_buttonCompat, 0);
                if (drawable_dex != 0) {
                    // A buttonCompat id that cannot be found is swallowed, which leaves the flag
                    // false so the android:button branch below runs as a fallback.
                    try {
                        this.button.setButtonDrawable(ColorCompat.getDrawable(this.button.getContext(), drawable_dex));
                        setup_from_AppCompat = true;
                    } catch (Resources.NotFoundException ignored) {
                    }

                }
            }
            if (!setup_from_AppCompat && on_attrs.hasValue(StyleableIds.CompoundButton_android_button)) {
                int drawable_resId = on_attrs.getResourceId(StyleableIds.CompoundButton_android_button, 0);
                if (drawable_resId != 0) {
                    button.setButtonDrawable(ColorCompat.getDrawable(button.getContext(), drawable_resId));
                }
            }
            if (on_attrs.hasValue(StyleableIds.CompoundButton_buttonTint)) {
                button.setButtonTintList(on_attrs.getColorStateList(StyleableIds.CompoundButton_buttonTint));
            }
            if (on_attrs.hasValue(StyleableIds.CompoundButton_buttonTintMode)) {
                // -1 is the default when the attribute holds no int, and parseTintMode is given
                // null as its fallback result.
                button.setButtonTintMode(TintModeUtils.parseTintMode(
                        on_attrs.getInt(StyleableIds.CompoundButton_buttonTintMode, -1), null));
            }
        } finally {
            // Recycled in finally so the typed array is released even when a setter or drawable
            // lookup throws; it must not be read afterwards.
            on_attrs.typedArray.recycle();
        }
    }
}
