/*
 * Wraps a TypedArray of styled attributes with the Context that produced it. Colors, drawables and
 * fonts given by resource id are resolved through compat loaders, and other values fall back to
 * the TypedArray's own getters. The static factories obtain the array, and callers read values and
 * then recycle the exposed typedArray themselves.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TypedArrayWrapper {
    public final Context context;
    /**
     * Created on the first getFont call and reused by later ones, so the TypedValue is shared
     * between font loads.
     */
    public TypedValue tempValue;
    public final TypedArray typedArray;

    public TypedArrayWrapper(Context context, TypedArray typedArray) {
        this.context = context;
        this.typedArray = typedArray;
    }

    /**
     * Same as obtainWithStyle with no default style attribute or resource.
     */
    public static TypedArrayWrapper obtain(Context context, AttributeSet attributeSet, int[] attrs) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs));
    }

    /**
     * defStyleAttr and defStyleRes are passed on to Context.obtainStyledAttributes.
     */
    public static TypedArrayWrapper obtainWithStyle(Context context, AttributeSet attributeSet, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new TypedArrayWrapper(context, context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes));
    }

    public boolean getBoolean(int index, boolean defValue) {
        return this.typedArray.getBoolean(index, defValue);
    }

    public int getColor(int index, int defValue) {
        return this.typedArray.getColor(index, defValue);
    }

    /**
     * A resource id is resolved through ColorCompat first. The TypedArray's own getter is used
     * when the attribute is missing, when it is an inline color with id 0, or when the compat
     * lookup returns null.
     */
    public ColorStateList getColorStateList(int index) {
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ColorStateList colorStateList = ColorCompat.getColorStateList(this.context, resourceId);
                if (colorStateList != null) {
                    return colorStateList;
                }
            }
        }
        return this.typedArray.getColorStateList(index);
    }

    public float getDimension(int index, float defValue) {
        return this.typedArray.getDimension(index, defValue);
    }

    public int getDimensionPixelOffset(int index, int defValue) {
        return this.typedArray.getDimensionPixelOffset(index, defValue);
    }

    public int getDimensionPixelSize(int index, int defValue) {
        return this.typedArray.getDimensionPixelSize(index, defValue);
    }

    /**
     * Unlike getColorStateList, a non-zero resource id returns the ColorCompat result directly,
     * even if that result is null. Only missing or inline values use the TypedArray.
     */
    public Drawable getDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                return ColorCompat.getDrawable(this.context, resourceId);
            }
        }
        return this.typedArray.getDrawable(index);
    }

    /**
     * Loads through the shared resource manager while holding its lock, so concurrent loads are
     * serialized. Unlike getDrawable, an inline or missing value returns null instead of falling
     * back.
     */
    public Drawable getCachedDrawable(int index) {
        if (this.typedArray.hasValue(index)) {
            int resourceId = this.typedArray.getResourceId(index, 0);
            if (resourceId != 0) {
                ResourceManagerHolder holder = ResourceManagerHolder.get();
                Context context = this.context;
                Drawable drawable;
                synchronized (holder) {
                    drawable = holder.resourceManager.getDrawable(context, resourceId, true);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Returns null when the attribute has no resource id. Otherwise the font is loaded with the
     * given style, and fontCallback is passed along to the loader.
     */
    public Typeface getFont(int index, int style, FontCompat.FontCallback fontCallback) {
        int resourceId = this.typedArray.getResourceId(index, 0);
        if (resourceId == 0) {
            return null;
        }
        if (this.tempValue == null) {
            this.tempValue = new TypedValue();
        }
        return FontCompat.loadFont(this.context, resourceId, this.tempValue, style, fontCallback);
    }

    public int getInt(int index, int defValue) {
        return this.typedArray.getInt(index, defValue);
    }

    public int getInteger(int index, int defValue) {
        return this.typedArray.getInteger(index, defValue);
    }

    public int getLayoutDimension(int index, int defValue) {
        return this.typedArray.getLayoutDimension(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        return this.typedArray.getResourceId(index, defValue);
    }

    public String getString(int index) {
        return this.typedArray.getString(index);
    }

    public CharSequence getText(int index) {
        return this.typedArray.getText(index);
    }

    public boolean hasValue(int index) {
        return this.typedArray.hasValue(index);
    }
}
