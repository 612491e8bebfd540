package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Wraps a TypedArray so drawables and colour lists resolve through compat loaders. The caller must
 * recycle typedArray when done.
 */
public class TypedArrayWrapper {
    public final Context context;
    public TypedValue tempValue;
    public final TypedArray typedArray;

    public TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    public static TypedArrayWrapper obtain(Context context, AttributeSet attributeSet, int[] iArr) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, iArr));
    }

    /**
     * i and i2 are passed on as defStyleAttr and defStyleRes of Context.obtainStyledAttributes.
     */
    public static TypedArrayWrapper obtainWithStyle(Context context, AttributeSet attributeSet, int[] iArr, int i, int i2) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, iArr, i, i2));
    }

    public boolean getBoolean(int i, boolean z) {
        return this.typedArray.getBoolean(i, z);
    }

    public int getColor(int i, int i2) {
        return this.typedArray.getColor(i, i2);
    }

    public ColorStateList getColorStateList(int i) {
        // Resource references resolve through ColorCompat. Inline colours, or a null result from
        // ColorCompat, fall back to the TypedArray.
        if (this.typedArray.hasValue(i)) {
            int resourceId = this.typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = ColorCompat.getColorStateList(this.context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return this.typedArray.getColorStateList(i);
    }

    public float getDimension(int i, float f) {
        return this.typedArray.getDimension(i, f);
    }

    public int getDimensionPixelOffset(int i, int i2) {
        return this.typedArray.getDimensionPixelOffset(i, i2);
    }

    public int getDimensionPixelSize(int i, int i2) {
        return this.typedArray.getDimensionPixelSize(i, i2);
    }

    public Drawable getDrawable(int i) {
        if (this.typedArray.hasValue(i)) {
            int resourceId = this.typedArray.getResourceId(i, 0);
            // Only a non-zero resource id goes through ColorCompat. Inline values fall back to the
            // TypedArray.
            if (resourceId != 0) {
                return ColorCompat.getDrawable(this.context, resourceId);
            }
        }
        return this.typedArray.getDrawable(i);
    }

    /**
     * Unlike getDrawable, there is no fallback here. An absent attribute or a non-reference value
     * returns null.
     */
    public Drawable getCachedDrawable(int i) {
        if (this.typedArray.hasValue(i)) {
            int resourceId = this.typedArray.getResourceId(i, 0);
            if (resourceId != 0) {
                ResourceManagerHolder holder = ResourceManagerHolder.get();
                Context context = this.context;
                Drawable drawable;
                // The shared resource manager is read only while holding the holder's lock.
                synchronized (holder) {
                    drawable = holder.resourceManager.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    public Typeface getFont(int i, int i2, FontCompat.FontCallback fontCallback) {
        int resourceId = this.typedArray.getResourceId(i, 0);
        // Without a resource reference there is no font. The method returns null and never calls
        // fontCallback.
        if (resourceId == 0) {
            return null;
        }
        // The TypedValue is created on first use and reused by later getFont calls on this
        // wrapper.
        if (this.tempValue == null) {
            this.tempValue = new TypedValue();
        }
        return FontCompat.loadFont(this.context, resourceId, this.tempValue, i2, fontCallback);
    }

    public int getInt(int i, int i2) {
        return this.typedArray.getInt(i, i2);
    }

    public int getInteger(int i, int i2) {
        return this.typedArray.getInteger(i, i2);
    }

    public int getLayoutDimension(int i, int i2) {
        return this.typedArray.getLayoutDimension(i, i2);
    }

    public int getResourceId(int i, int i2) {
        return this.typedArray.getResourceId(i, i2);
    }

    public String getString(int i) {
        return this.typedArray.getString(i);
    }

    public CharSequence getText(int i) {
        return this.typedArray.getText(i);
    }

    public boolean hasValue(int i) {
        return this.typedArray.hasValue(i);
    }
}
