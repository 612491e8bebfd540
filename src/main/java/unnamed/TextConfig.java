/*
 * Holds immutable text settings copied from a Builder: text, size, colour, gravity, typeface,
 * single-line flag and max lines.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.method.MovementMethod;

public final class TextConfig {
   public final CharSequence text;
   public final float textSize;
   public final int textColor;
   public final int gravity;
   public final Typeface typeface;
   public final boolean singleLine;
   public final int maxLines;
   public final MovementMethod movementMethod;

   public TextConfig(Builder builder, ConstructorMarker marker) {
      this.text = builder.text;
      this.textSize = builder.textSize;
      this.textColor = builder.textColor;
      this.singleLine = builder.singleLine;
      // The Builder has no movement method, so this field is always null.
      this.movementMethod = null;
      this.maxLines = builder.maxLines;
      this.typeface = builder.typeface;
      this.gravity = builder.gravity;
   }

   public static final class Builder {
      public CharSequence text;
      public float textSize;
      public int textColor;
      public int gravity;
      public Typeface typeface;
      public boolean singleLine;
      public int maxLines;

      public Builder(Context context) {
         // context must be non-null but is not stored.
         ParamChecks.checkNotNullParameter(context, "context");
         this.text = "";
         // Defaults: size 12, colour -1 (opaque white as an ARGB int) and gravity 17
         // (Gravity.CENTER). typeface stays null, singleLine false and maxLines 0.
         this.textSize = 12.0F;
         this.textColor = -1;
         this.gravity = 17;
      }
   }
}
