/*
 * Keeps a view's background tint working across API levels by holding two TintInfo records and
 * pushing one of them onto the current background drawable. internalBackgroundTint is filled by
 * the tint-list and tint-mode setters. backgroundTint is looked up from the background resource id
 * through the drawable manager. loadFromAttributes reads the background, backgroundTint and
 * backgroundTintMode attributes when the view is inflated. Every setter, resetBackground and
 * setBackgroundResource ends in applySupportBackgroundTint, so a change reaches the drawable at
 * once. The view's own platform tint wins on API 21, and above 21 only while a resource-derived
 * tint also exists.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class BackgroundTintHelper
{
    public final View view;
    /**
     * Shared manager from ResourceManagerHolder.get(); maps a background resource id to its
     * default tint list.
     */
    public final ResourceManagerHolder drawableManager;
    /**
     * Resource id of the current background, or -1 when none is known; resetBackground puts it
     * back to -1.
     */
    public int backgroundResId = -1;
    /**
     * Tint set through setInternalBackgroundTintList and setSupportBackgroundTintMode, created
     * lazily on first use; the two getters read it, and applySupportBackgroundTint prefers it over
     * backgroundTint.
     */
    public TintInfo internalBackgroundTint;
    /**
     * Tint derived from the background resource; it is null whenever setSupportBackgroundTintList
     * receives null.
     */
    public TintInfo backgroundTint;
    /**
     * Scratch record reused by applySupportBackgroundTint so that each call does not allocate a
     * new TintInfo.
     */
    public TintInfo tmpInfo;

    public BackgroundTintHelper(View view) {
        this.view = view;
        this.drawableManager = ResourceManagerHolder.get();
    }

    public void applySupportBackgroundTint() {
        Drawable background = this.view.getBackground();
        if (background != null) {
            boolean applied = false;
            int sdkInt = Build.VERSION.SDK_INT;
            // on API 21, or later with a tint set, the view's own background tint is applied first
            if (sdkInt > 21 ? this.backgroundTint != null : sdkInt == 21) {
                if (this.tmpInfo == null) {
                    this.tmpInfo = new TintInfo();
                }

                // All four fields are cleared first because the record is reused; otherwise a list
                // or mode left from an earlier call would be applied again.
                TintInfo info = this.tmpInfo;
                info.mTintList = null;
                info.mHasTintList = false;
                info.mTintMode = null;
                info.mHasTintMode = false;
                ColorStateList tintList = ViewUtils2.getBackgroundTintList(this.view);
                if (tintList != null) {
                    info.mHasTintList = true;
                    info.mTintList = tintList;
                }

                PorterDuff.Mode tintMode = this.view.getBackgroundTintMode();
                if (tintMode != null) {
                    info.mHasTintMode = true;
                    info.mTintMode = tintMode;
                }

                // Tints only when the view supplied a list or a mode; with neither, control falls
                // through to the stored records below.
                if (info.mHasTintList || info.mHasTintMode) {
                    ResourceManagerHolder.tintDrawable(background, info, this.view.getDrawableState());
                    applied = true;
                }

                if (applied) {
                    return;
                }
            }

            // Fallback order: internalBackgroundTint if present, otherwise the resource-derived
            // backgroundTint, otherwise the drawable is left untouched.
            TintInfo info = this.internalBackgroundTint;
            if (info != null) {
                ResourceManagerHolder.tintDrawable(background, info, this.view.getDrawableState());
            } else {
                info = this.backgroundTint;
                if (info != null) {
                    ResourceManagerHolder.tintDrawable(background, info, this.view.getDrawableState());
                }

            }
        }
    }

    /**
     * Reads internalBackgroundTint only, and returns null until a tint list or mode has been set
     * through the internal setters.
     */
    public ColorStateList getSupportBackgroundTintList() {
        TintInfo info = this.internalBackgroundTint;
        return info != null ? info.mTintList : null;
    }

    /**
     * Creating the record lazily keeps any tint mode already stored; only the list and its flag
     * change before the tint is re-applied.
     */
    public void setInternalBackgroundTintList(ColorStateList colorStateList) {
        if (this.internalBackgroundTint == null) {
            this.internalBackgroundTint = new TintInfo();
        }

        TintInfo info = this.internalBackgroundTint;
        info.mTintList = colorStateList;
        info.mHasTintList = true;
        this.applySupportBackgroundTint();
    }

    public PorterDuff.Mode getSupportBackgroundTintMode() {
        TintInfo info = this.internalBackgroundTint;
        return info != null ? info.mTintMode : null;
    }

    /**
     * Same lazy creation as the list setter; an earlier tint list is kept alongside the new mode.
     */
    public void setSupportBackgroundTintMode(PorterDuff.Mode tintMode) {
        if (this.internalBackgroundTint == null) {
            this.internalBackgroundTint = new TintInfo();
        }

        TintInfo info = this.internalBackgroundTint;
        info.mTintMode = tintMode;
        info.mHasTintMode = true;
        this.applySupportBackgroundTint();
    }

    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArrayWrapper attributes = TypedArrayWrapper.obtainWithStyle(this.view.getContext(), attrs, StyleableIds.ViewBackgroundHelper, defStyleAttr, 0);
        View target = this.view;
        ViewUtils2.saveAttributeDataForStyleable(target, target.getContext(), StyleableIds.ViewBackgroundHelper, attrs, attributes.typedArray, defStyleAttr, 0);

        try {
            if (attributes.hasValue(StyleableIds.ViewBackgroundHelper_android_background)) {
                // The id falls back to -1 if the attribute has no resource; a null tint list from
                // the manager leaves backgroundTint as it was.
                this.backgroundResId = attributes.getResourceId(StyleableIds.ViewBackgroundHelper_android_background, -1);
                ColorStateList tintList = this.drawableManager.getTintList(this.view.getContext(), this.backgroundResId);
                if (tintList != null) {
                    // This setter also re-applies the tint, so the background is tinted during
                    // inflation.
                    this.setSupportBackgroundTintList(tintList);
                }
            }

            if (attributes.hasValue(StyleableIds.ViewBackgroundHelper_backgroundTint)) {
                // The attribute's color list goes to the view's platform tint, which
                // applySupportBackgroundTint later reads back.
                ViewUtils2.setBackgroundTintList(this.view, attributes.getColorStateList(StyleableIds.ViewBackgroundHelper_backgroundTint));
            }

            if (attributes.hasValue(StyleableIds.ViewBackgroundHelper_backgroundTintMode)) {
                View tintedView = this.view;
                tintedView.setBackgroundTintMode(TintModeUtils.parseTintMode(attributes.getInt(StyleableIds.ViewBackgroundHelper_backgroundTintMode, -1), null));
                // On API 21 only, a view that has both a background and a platform tint gets its
                // drawable state refreshed and the same drawable re-assigned; the early return
                // still runs the finally block.
                if (Build.VERSION.SDK_INT == 21) {
                    Drawable background = tintedView.getBackground();
                    boolean hasTint;
                    if (tintedView.getBackgroundTintList() == null && tintedView.getBackgroundTintMode() == null) {
                        hasTint = false;
                    } else {
                        hasTint = true;
                    }

                    if (background != null && hasTint) {
                        if (background.isStateful()) {
                            background.setState(tintedView.getDrawableState());
                        }

                        tintedView.setBackground(background);
                        return;
                    }

                }
            }
        } finally {
            // Recycling in finally releases the typed array on every exit, including the early
            // return and any exception.
            attributes.typedArray.recycle();
        }

    }

    public void resetBackground() {
        // Clearing the id and passing null drops the resource-derived tint; internalBackgroundTint
        // is left as it is.
        this.backgroundResId = -1;
        this.setSupportBackgroundTintList((ColorStateList) null);
        this.applySupportBackgroundTint();
    }

    public void setBackgroundResource(int resId) {
        this.backgroundResId = resId;
        ResourceManagerHolder manager = this.drawableManager;
        // A missing manager or a resource with no default tint yields null, which clears
        // backgroundTint; for example, resId with no tint means only internalBackgroundTint can
        // still tint the background.
        this.setSupportBackgroundTintList(manager != null ? manager.getTintList(this.view.getContext(), resId) : null);
        this.applySupportBackgroundTint();
    }

    public void setSupportBackgroundTintList(ColorStateList colorStateList) {
        // Null removes the record entirely instead of storing a null list, so
        // applySupportBackgroundTint then skips it.
        if (colorStateList != null) {
            if (this.backgroundTint == null) {
                this.backgroundTint = new TintInfo();
            }

            TintInfo info = this.backgroundTint;
            info.mTintList = colorStateList;
            info.mHasTintList = true;
        } else {
            this.backgroundTint = null;
        }

        this.applySupportBackgroundTint();
    }
}
