/*
 * Value holder for a text view's compound drawables and icon sizing: drawable resource ids and
 * drawable objects for each side, layout direction, padding, icon width and height, tint and size
 * resources. The full constructor takes a value for each of the seventeen properties plus a bit
 * mask. Each set bit in the mask replaces the matching argument with its default, null or false.
 * equals, hashCode and toString all cover the same seventeen properties in declaration order, so
 * equal objects produce equal hashes.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public final class VectorTextViewParams {
   /**
    * The ...Res fields hold resource ids as nullable Integers, with null as the default.
    */
   public Integer drawableStartRes;
   public Integer drawableEndRes;
   public Integer drawableBottomRes;
   public Integer drawableTopRes;
   public Drawable drawableStart;
   public Drawable drawableEnd;
   public Drawable drawableBottom;
   public Drawable drawableTop;
   public boolean isRtlLayout;
   /**
    * These three fields are final and can be set only through the constructor; the other fields
    * are public and mutable, so changing them after construction changes equals and hashCode
    * results.
    */
   public final Integer compoundDrawablePadding;
   public final Integer iconWidth;
   public final Integer iconHeight;
   public Integer compoundDrawablePaddingRes;
   public Integer tintColor;
   public Integer widthRes;
   public Integer heightRes;
   public Integer squareSizeRes;

   public VectorTextViewParams() {
      // 131071 is 2^17 - 1, with bits 0 through 16 set, so every property takes its default: every
      // Integer and Drawable field is null and isRtlLayout is false.
      this((Integer)null, (Integer)null, (Integer)null, (Integer)null, (Drawable)null, (Drawable)null, (Drawable)null, (Drawable)null, false, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, (Integer)null, 131071);
   }

   /**
    * Lists every property as name=value in declaration order; null fields print as "null" and
    * drawables print through their own toString.
    */
   public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("VectorTextViewParams(drawableStartRes=");
      builder.append(this.drawableStartRes);
      builder.append(", drawableEndRes=");
      builder.append(this.drawableEndRes);
      builder.append(", drawableBottomRes=");
      builder.append(this.drawableBottomRes);
      builder.append(", drawableTopRes=");
      builder.append(this.drawableTopRes);
      builder.append(", drawableStart=");
      builder.append(this.drawableStart);
      builder.append(", drawableEnd=");
      builder.append(this.drawableEnd);
      builder.append(", drawableBottom=");
      builder.append(this.drawableBottom);
      builder.append(", drawableTop=");
      builder.append(this.drawableTop);
      builder.append(", isRtlLayout=");
      builder.append(this.isRtlLayout);
      builder.append(", compoundDrawablePadding=");
      builder.append(this.compoundDrawablePadding);
      builder.append(", iconWidth=");
      builder.append(this.iconWidth);
      builder.append(", iconHeight=");
      builder.append(this.iconHeight);
      builder.append(", compoundDrawablePaddingRes=");
      builder.append(this.compoundDrawablePaddingRes);
      builder.append(", tintColor=");
      builder.append(this.tintColor);
      builder.append(", widthRes=");
      builder.append(this.widthRes);
      builder.append(", heightRes=");
      builder.append(this.heightRes);
      builder.append(", squareSizeRes=");
      builder.append(this.squareSizeRes);
      builder.append(")");
      return builder.toString();
   }

   public int hashCode() {
      // Combines the fields in declaration order with multiplier 31, counting null as 0 and
      // isRtlLayout as 1 or 0. For example, with only drawableStartRes = 5 set, the result is 5 *
      // 31^16, wrapped by int overflow.
      int result = this.drawableStartRes != null ? this.drawableStartRes.hashCode() : 0;
      result = result * 31 + (this.drawableEndRes != null ? this.drawableEndRes.hashCode() : 0);
      result = result * 31 + (this.drawableBottomRes != null ? this.drawableBottomRes.hashCode() : 0);
      result = result * 31 + (this.drawableTopRes != null ? this.drawableTopRes.hashCode() : 0);
      result = result * 31 + (this.drawableStart != null ? this.drawableStart.hashCode() : 0);
      result = result * 31 + (this.drawableEnd != null ? this.drawableEnd.hashCode() : 0);
      result = result * 31 + (this.drawableBottom != null ? this.drawableBottom.hashCode() : 0);
      result = result * 31 + (this.drawableTop != null ? this.drawableTop.hashCode() : 0);
      result = result * 31 + (this.isRtlLayout ? 1 : 0);
      result = result * 31 + (this.compoundDrawablePadding != null ? this.compoundDrawablePadding.hashCode() : 0);
      result = result * 31 + (this.iconWidth != null ? this.iconWidth.hashCode() : 0);
      result = result * 31 + (this.iconHeight != null ? this.iconHeight.hashCode() : 0);
      result = result * 31 + (this.compoundDrawablePaddingRes != null ? this.compoundDrawablePaddingRes.hashCode() : 0);
      result = result * 31 + (this.tintColor != null ? this.tintColor.hashCode() : 0);
      result = result * 31 + (this.widthRes != null ? this.widthRes.hashCode() : 0);
      result = result * 31 + (this.heightRes != null ? this.heightRes.hashCode() : 0);
      result = result * 31 + (this.squareSizeRes != null ? this.squareSizeRes.hashCode() : 0);
      return result;
   }

   public boolean equals(Object other) {
      // The same instance is equal at once; any object that is not a VectorTextViewParams,
      // including null, is unequal.
      if (this != other) {
         if (other instanceof VectorTextViewParams) {
            VectorTextViewParams params = (VectorTextViewParams)other;
            // Compares every property through ParamChecks.areEqual, and isRtlLayout directly; the
            // first mismatch returns false, and reaching the end returns true.
            if (!ParamChecks.areEqual(this.drawableStartRes, params.drawableStartRes) || !ParamChecks.areEqual(this.drawableEndRes, params.drawableEndRes) || !ParamChecks.areEqual(this.drawableBottomRes, params.drawableBottomRes) || !ParamChecks.areEqual(this.drawableTopRes, params.drawableTopRes) || !ParamChecks.areEqual(this.drawableStart, params.drawableStart) || !ParamChecks.areEqual(this.drawableEnd, params.drawableEnd) || !ParamChecks.areEqual(this.drawableBottom, params.drawableBottom) || !ParamChecks.areEqual(this.drawableTop, params.drawableTop) || this.isRtlLayout != params.isRtlLayout || !ParamChecks.areEqual(this.compoundDrawablePadding, params.compoundDrawablePadding) || !ParamChecks.areEqual(this.iconWidth, params.iconWidth) || !ParamChecks.areEqual(this.iconHeight, params.iconHeight) || !ParamChecks.areEqual(this.compoundDrawablePaddingRes, params.compoundDrawablePaddingRes) || !ParamChecks.areEqual(this.tintColor, params.tintColor) || !ParamChecks.areEqual(this.widthRes, params.widthRes) || !ParamChecks.areEqual(this.heightRes, params.heightRes) || !ParamChecks.areEqual(this.squareSizeRes, params.squareSizeRes)) {
               return false;
            }
         } else {
            return false;
         }
      }

      return true;
   }

   public VectorTextViewParams(Integer drawableStartRes, Integer drawableEndRes, Integer drawableBottomRes, Integer drawableTopRes, Drawable drawableStart, Drawable drawableEnd, Drawable drawableBottom, Drawable drawableTop, boolean isRtlLayout, Integer compoundDrawablePadding, Integer iconWidth, Integer iconHeight, Integer compoundDrawablePaddingRes, Integer tintColor, Integer widthRes, Integer heightRes, Integer squareSizeRes, int defaultsMask) {
      // Each set bit of defaultsMask drops the matching argument in favor of its default, for
      // example 1 for drawableStartRes, 256 for isRtlLayout and 65536 for squareSizeRes. Mask 3
      // nulls drawableStartRes and drawableEndRes and keeps every other argument as passed.
      if ((defaultsMask & 1) != 0) {
         drawableStartRes = null;
      }

      if ((defaultsMask & 2) != 0) {
         drawableEndRes = null;
      }

      if ((defaultsMask & 4) != 0) {
         drawableBottomRes = null;
      }

      if ((defaultsMask & 8) != 0) {
         drawableTopRes = null;
      }

      if ((defaultsMask & 16) != 0) {
         drawableStart = null;
      }

      if ((defaultsMask & 32) != 0) {
         drawableEnd = null;
      }

      if ((defaultsMask & 64) != 0) {
         drawableBottom = null;
      }

      if ((defaultsMask & 128) != 0) {
         drawableTop = null;
      }

      if ((defaultsMask & 256) != 0) {
         isRtlLayout = false;
      }

      if ((defaultsMask & 512) != 0) {
         compoundDrawablePadding = null;
      }

      if ((defaultsMask & 1024) != 0) {
         iconWidth = null;
      }

      if ((defaultsMask & 2048) != 0) {
         iconHeight = null;
      }

      if ((defaultsMask & 4096) != 0) {
         compoundDrawablePaddingRes = null;
      }

      if ((defaultsMask & 8192) != 0) {
         tintColor = null;
      }

      if ((defaultsMask & 16384) != 0) {
         widthRes = null;
      }

      // The char literal is widened to int before the AND and serves as the mask bit for
      // heightRes.
      if ((defaultsMask & '耀') != 0) {
         heightRes = null;
      }

      if ((defaultsMask & 65536) != 0) {
         squareSizeRes = null;
      }

      // The fields are assigned only after all the mask checks, so each field holds the masked
      // value rather than the raw argument.
      this.drawableStartRes = drawableStartRes;
      this.drawableEndRes = drawableEndRes;
      this.drawableBottomRes = drawableBottomRes;
      this.drawableTopRes = drawableTopRes;
      // The drawable arguments are stored after masking, like the other arguments.
      this.drawableStart = drawableStart;
      this.drawableEnd = drawableEnd;
      this.drawableBottom = drawableBottom;
      this.drawableTop = drawableTop;
      this.isRtlLayout = isRtlLayout;
      this.compoundDrawablePadding = compoundDrawablePadding;
      this.iconWidth = iconWidth;
      this.iconHeight = iconHeight;
      this.compoundDrawablePaddingRes = compoundDrawablePaddingRes;
      this.tintColor = tintColor;
      this.widthRes = widthRes;
      this.heightRes = heightRes;
      this.squareSizeRes = squareSizeRes;
   }
}
