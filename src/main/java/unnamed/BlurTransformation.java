/*
 * Blurs bitmaps for Picasso. blur shrinks the image by the sampling factor, runs a stack blur with
 * a horizontal pass into three channel arrays and a vertical pass back into the pixel array, then
 * scales the result up to the input size. transform wraps this: it recycles the input once a
 * result exists and returns the input itself if anything throws. key puts radius and sampling into
 * the cache key, so each pair of settings is cached separately. A radius below 1 makes blur return
 * null before any blurring.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import java.lang.reflect.Array;

public class BlurTransformation implements Transformation {
    public int radius;
    public int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        context.getApplicationContext();
        this.radius = radius;
        this.sampling = sampling;
    }

    // Stack blur on a downscaled copy, scaled back to the original size afterwards.
    public Bitmap blur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Integer division sets the working size: 400x300 with sampling 4 gives 100x75. Sampling 0
        // throws, and a sampling larger than either side gives a zero dimension, which
        // createScaledBitmap rejects.
        Bitmap c = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / this.sampling, bitmap.getHeight() / this.sampling, false);
        // setPixels at the end needs a mutable bitmap, and copy with true gives one whatever the
        // mutability of the scaled bitmap.
        Bitmap copy = c.copy(c.getConfig(), true);
        if (this.radius < 1)
            return null;
        int width2 = copy.getWidth();
        int height2 = copy.getHeight();
        int[] iArr = new int[(width2 * height2)];
        copy.getPixels(iArr, 0, width2, 0, 0, width2, height2);
        int i = width2 - 1;
        int i2 = height2 - 1;
        int i3 = this.radius;
        // Window size 2r+1, which is also the length of the circular stack; radius 3 gives 7.
        int i4 = (i3 + i3) + 1;
        int[] iArr2 = new int[(width2 * height2)];
        int[] iArr3 = new int[(width2 * height2)];
        int[] iArr4 = new int[(width2 * height2)];
        int[] iArr5 = new int[Math.max(width2, height2)];
        int i5 = (i4 + 1) >> 1;
        // The triangular weights r+1-|d| over the window sum to (r+1)^2, so i6 is the divisor;
        // radius 3 gives 1+2+3+4+3+2+1 = 16.
        int i6 = i5 * i5;
        int i7 = i6 * 256;
        // Lookup table that divides any weighted channel sum, at most 255*i6, by i6. Radius 3
        // needs 4096 entries, and entry 800 holds 50.
        int[] iArr6 = new int[i7];
        for (int i8 = 0; i8 < i7; i8++)
            iArr6[i8] = i8 / i6;
        // Circular stack with one row per window offset, holding the red, green and blue values
        // currently inside the window.
        int[][] iArr7 = (int[][])Array.newInstance(int.class, new int[]{i4, 3});
        int i9 = this.radius + 1;
        int i10 = 0;
        int i11 = 0;
        // Horizontal pass: each row's blurred channels go into iArr2, iArr3 and iArr4 at the same
        // index as the source pixel in iArr.
        for (int i12 = 0; i12 < height2; i12++) {
            int i13 = -this.radius;
            int i14 = 0;
            int i15 = 0;
            int i16 = 0;
            int i17 = 0;
            int i18 = 0;
            int i19 = 0;
            int i20 = 0;
            int i21 = 0;
            int i22 = 0;
            while (true) {
                int i23 = this.radius;
                i9 = i23 + 1;
                if (i13 > i23) {
                    break;
                }
                // Offsets before column 0 or past the last column are clamped to the edge pixel,
                // so edges repeat instead of reading into the neighbouring row.
                int i24 = iArr[i10 + Math.min(i, Math.max(i13, 0))];
                int[] iArr8 = iArr7[i13 + i23];
                iArr8[0] = (i24 & 16711680) >> 16;
                iArr8[1] = (i24 & 65280) >> 8;
                iArr8[2] = i24 & 255;
                int abs = i9 - Math.abs(i13);
                i22 += iArr8[0] * abs;
                i21 += iArr8[1] * abs;
                i20 += iArr8[2] * abs;
                // Positive offsets feed the right-hand sums i14 to i16 and the rest feed the
                // left-hand sums i17 to i19; the sliding loop moves entries between them as the
                // window advances.
                if (i13 > 0) {
                    i16 += iArr8[0];
                    i15 += iArr8[1];
                    i14 += iArr8[2];
                } else {
                    i17 += iArr8[0];
                    i18 += iArr8[1];
                    i19 += iArr8[2];
                }
                i13++;
            }
            int i26 = this.radius;
            // Each step outputs the current weighted sums through the table and subtracts the left
            // sums. It then drops the stack entry leaving the window, loads the pixel entering at
            // x+r+1, adds the right sums, and moves the new centre entry from the right sums to
            // the left sums.
            for (int i27 = 0; i27 < width2; i27++) {
                iArr2[i11] = iArr6[i22];
                iArr3[i11] = iArr6[i21];
                iArr4[i11] = iArr6[i20];
                i22 -= i17;
                i21 -= i18;
                i20 -= i19;
                int[] iArr9 = iArr7[((i26 - this.radius) + i4) % i4];
                i17 -= iArr9[0];
                i18 -= iArr9[1];
                i19 -= iArr9[2];
                // The clamped entry columns are the same for every row, so they are computed on
                // the first row only and cached in iArr5.
                if (i12 == 0)
                    iArr5[i27] = Math.min(i27 + this.radius + 1, i);
                int i28 = iArr[i10 + iArr5[i27]];
                iArr9[0] = (i28 & 16711680) >> 16;
                iArr9[1] = (i28 & 65280) >> 8;
                iArr9[2] = i28 & 255;
                i16 += iArr9[0];
                i15 += iArr9[1];
                i14 += iArr9[2];
                i22 += i16;
                i21 += i15;
                i20 += i14;
                i26 = (i26 + 1) % i4;
                int[] iArr10 = iArr7[i26 % i4];
                i17 += iArr10[0];
                i18 += iArr10[1];
                i19 += iArr10[2];
                i16 -= iArr10[0];
                i15 -= iArr10[1];
                i14 -= iArr10[2];
                i11++;
            }
            i10 += width2;
        }
        // Vertical pass: the same sliding scheme runs down each column of the horizontally blurred
        // arrays. i31 is the row offset; Math.max clamps it at the top, and it stops advancing
        // once i32 reaches the last row.
        for (int i29 = 0; i29 < width2; i29++) {
            int i30 = this.radius;
            int i31 = -i30 * width2;
            int i32 = -i30;
            int i33 = 0;
            int i34 = 0;
            int i35 = 0;
            int i36 = 0;
            int i37 = 0;
            int i38 = 0;
            int i39 = 0;
            int i40 = 0;
            int i41 = 0;
            while (true) {
                int i42 = this.radius;
                if (i32 > i42) {
                    break;
                }
                int max = Math.max(0, i31) + i29;
                int[] iArr11 = iArr7[i42 + i32];
                iArr11[0] = iArr2[max];
                iArr11[1] = iArr3[max];
                iArr11[2] = iArr4[max];
                int abs2 = i9 - Math.abs(i32);
                i41 += iArr2[max] * abs2;
                i40 += iArr3[max] * abs2;
                i39 += iArr4[max] * abs2;
                if (i32 > 0) {
                    i35 += iArr11[0];
                    i34 += iArr11[1];
                    i33 += iArr11[2];
                } else {
                    i36 += iArr11[0];
                    i37 += iArr11[1];
                    i38 += iArr11[2];
                }
                if (i32 < i2)
                    i31 += width2;
                i32++;
            }
            int i43 = i9;
            int i44 = i29;
            int i45 = this.radius;
            for (int i46 = 0; i46 < height2; i46++) {
                // Keeps each pixel's alpha byte and replaces red, green and blue with the divided
                // column sums.
                iArr[i44] = (iArr[i44] & -16777216) | (iArr6[i41] << 16) | (iArr[i44] & -16777216) | (iArr6[i40] << 8) | (iArr6[i39]);
                i41 -= i36;
                i40 -= i37;
                i39 -= i38;
                int[] iArr12 = iArr7[((i45 - this.radius) + i4) % i4];
                i36 -= iArr12[0];
                i37 -= iArr12[1];
                i38 -= iArr12[2];
                // iArr5 is reused here for clamped row start offsets. They are filled during the
                // first column and shared by every later column, because the horizontal cache is
                // no longer needed.
                if (i29 == 0)
                    iArr5[i46] = Math.min(i46 + i43, i2) * width2;
                int i47 = iArr5[i46] + i29;
                iArr12[0] = iArr2[i47];
                iArr12[1] = iArr3[i47];
                iArr12[2] = iArr4[i47];
                i35 += iArr12[0];
                i34 += iArr12[1];
                i33 += iArr12[2];
                i41 += i35;
                i40 += i34;
                i39 += i33;
                i45 = (i45 + 1) % i4;
                int[] iArr13 = iArr7[i45];
                i36 += iArr13[0];
                i37 += iArr13[1];
                i38 += iArr13[2];
                i35 -= iArr13[0];
                i34 -= iArr13[1];
                i33 -= iArr13[2];
                i44 += width2;
            }
        }
        copy.setPixels(iArr, 0, width2, 0, 0, width2, height2);
        return Bitmap.createScaledBitmap(copy, width, height, true);
    }

    @Override
    public String key() {
        return "BlurTransformation(radius=" + this.radius + ", sampling=" + this.sampling + ")";
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        Bitmap processed;
        try {
            processed = blur(bitmap);
            bitmap.recycle();
            return processed;
        } catch (Exception e) {
            // Any exception, including the scaling failures above, hands back the unchanged input
            // bitmap.
            return bitmap;
        }
    }
}
