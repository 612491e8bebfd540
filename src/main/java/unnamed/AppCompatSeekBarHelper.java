/*
 * Styles a SeekBar by reading its theme attributes, setting the thumb, and drawing an optional
 * tick-mark drawable at each step of the bar. applyDrawables runs the parent's attribute pass
 * first. It then reads this class's own attributes, swaps in the new tick mark and records any
 * tint, and applyTickMarkTint applies that tint to a mutated copy. The owning view is expected to
 * call drawTickMarks while it draws. That method reads the tick mark and tint state that the other
 * two methods leave in the fields.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class AppCompatSeekBarHelper extends ProgressBarStyler {
    /**
     * The tick drawable drawn at every step, or null for none. After tinting it holds the wrapped,
     * mutated copy, not the drawable first read.
     */
    public Drawable tickMark;
    public ColorStateList tickMarkTintList = null;
    public PorterDuff.Mode tickMarkTintMode = null;
    /**
     * These flags show whether a tint list or mode was given in attributes. Tinting happens only
     * when at least one is set, so a null tint list with its flag set still clears an existing
     * tint.
     */
    public boolean hasTickMarkTint = false;
    public boolean hasTickMarkTintMode = false;
    public final SeekBar view;

    public AppCompatSeekBarHelper(SeekBar seekBar) {
        super(seekBar);
        this.view = seekBar;
    }

    /**
     * Reads the thumb, tick mark and tick tint attributes for the given defStyleAttr, with 0 as
     * the default style resource. The parent's pass must run first because it handles the shared
     * progress-bar attributes.
     */
    @Override // unnamed.ProgressBarStyler
    public void applyDrawables(AttributeSet attributeSet, int i) {
        super.applyDrawables(attributeSet, i);
        TypedArrayWrapper obtainWithStyle = TypedArrayWrapper.obtainWithStyle(this.view.getContext(), attributeSet, StyleableIds.AppCompatSeekBar, i, 0);
        SeekBar seekBar = this.view;
        ViewUtils2.saveAttributeData(seekBar, seekBar.getContext(), StyleableIds.AppCompatSeekBar, attributeSet, obtainWithStyle.typedArray, i, 0);
        // getCachedDrawable returns null for a missing or inline value, so the SeekBar keeps its
        // current thumb in that case.
        Drawable cachedDrawable = obtainWithStyle.getCachedDrawable(StyleableIds.AppCompatSeekBar_android_thumb);
        if (cachedDrawable != null) {
            this.view.setThumb(cachedDrawable);
        }
        Drawable drawable = obtainWithStyle.getDrawable(StyleableIds.AppCompatSeekBar_tickMark);
        // The old tick mark's callback is cleared before it is replaced, so it can no longer ask
        // this view to redraw.
        Drawable drawable2 = this.tickMark;
        if (drawable2 != null) {
            drawable2.setCallback(null);
        }
        this.tickMark = drawable;
        if (drawable != null) {
            // Setting the callback lets the drawable invalidate the SeekBar. Setting its layout
            // direction and current drawable state makes it draw as the view does right now.
            drawable.setCallback(this.view);
            CompatHelpers.Drawables.setLayoutDirection(drawable, ViewUtils2.getLayoutDirection(this.view));
            if (drawable.isStateful()) {
                drawable.setState(this.view.getDrawableState());
            }
            // At this point the tint fields still hold whatever values they had before this call.
            // The second applyTickMarkTint after the tint attributes are read is the call that
            // applies this pass's tint.
            applyTickMarkTint();
        }
        this.view.invalidate();
        if (obtainWithStyle.hasValue(StyleableIds.AppCompatSeekBar_tickMarkTintMode)) {
            // The raw enum int is read with -1 as its default. The current mode is passed along to
            // parseTintMode with it.
            this.tickMarkTintMode = TintModeUtils.parseTintMode(obtainWithStyle.getInt(StyleableIds.AppCompatSeekBar_tickMarkTintMode, -1), this.tickMarkTintMode);
            this.hasTickMarkTintMode = true;
        }
        if (obtainWithStyle.hasValue(StyleableIds.AppCompatSeekBar_tickMarkTint)) {
            this.tickMarkTintList = obtainWithStyle.getColorStateList(StyleableIds.AppCompatSeekBar_tickMarkTint);
            this.hasTickMarkTint = true;
        }
        // Recycling is safe here because the tint list and mode have already been copied into
        // fields. The TypedArray must not be read after this line.
        obtainWithStyle.typedArray.recycle();
        applyTickMarkTint();
    }

    /**
     * Does nothing when there is no tick mark or no tint was given. mutate() gives the drawable
     * its own state, so tinting it does not change other drawables loaded from the same resource.
     */
    public final void applyTickMarkTint() {
        if (this.tickMark != null) {
            if (this.hasTickMarkTint || this.hasTickMarkTintMode) {
                Drawable mutate = CompatHelpers.Drawables.wrap(this.tickMark.mutate());
                this.tickMark = mutate;
                if (this.hasTickMarkTint) {
                    mutate.setTintList(this.tickMarkTintList);
                }
                if (this.hasTickMarkTintMode) {
                    this.tickMark.setTintMode(this.tickMarkTintMode);
                }
                // The wrapped drawable is a new object, so it is given the view's current state
                // again so that a stateful tint list picks the right color.
                if (this.tickMark.isStateful()) {
                    this.tickMark.setState(this.view.getDrawableState());
                }
            }
        }
    }

    /**
     * Draws max + 1 marks spaced evenly across the padded width and centred vertically. For
     * example, width 300 with 10 px padding on each side and max 4 gives a step of 280 / 4 = 70.
     * Marks are then drawn at x = 10, 80, 150, 220 and 290.
     */
    public void drawTickMarks(Canvas canvas) {
        int i;
        if (this.tickMark != null) {
            int max = this.view.getMax();
            // Nothing is drawn when max is 0 or 1, even if a tick mark is set.
            if (max > 1) {
                int intrinsicWidth = this.tickMark.getIntrinsicWidth();
                int intrinsicHeight = this.tickMark.getIntrinsicHeight();
                // A negative intrinsic size means the drawable has none, and a half-size of 1 is
                // used, giving a 2 px mark. Odd sizes round down: a width of 5 gives bounds -2..2.
                if (intrinsicWidth >= 0) {
                    i = intrinsicWidth / 2;
                } else {
                    i = 1;
                }
                int i2 = intrinsicHeight >= 0 ? intrinsicHeight / 2 : 1;
                this.tickMark.setBounds(-i, -i2, i, i2);
                float width = (this.view.getWidth() - this.view.getPaddingLeft()) - this.view.getPaddingRight();
                float f = width / max;
                // The canvas is translated once per mark, so it is saved first and restored to
                // that count afterwards. This keeps the translation from leaking into later
                // drawing.
                int save = canvas.save();
                canvas.translate(this.view.getPaddingLeft(), this.view.getHeight() / 2);
                for (int i3 = 0; i3 <= max; i3++) {
                    this.tickMark.draw(canvas);
                    canvas.translate(f, 0.0f);
                }
                canvas.restoreToCount(save);
                return;
            }
            return;
        }
    }
}
