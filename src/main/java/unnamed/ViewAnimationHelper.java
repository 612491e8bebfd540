/*
 * Animation helpers: createSnapshot renders a view into an ImageView placed at the view's bounds
 * in a root's coordinates, mergeAnimators combines two optional animators to run together, and
 * MatrixEvaluator interpolates Matrix values element by element. createSnapshot maps the view's
 * rectangle through window coordinates into the root's, draws the view scaled to at most about one
 * megapixel, and lays the ImageView out at the mapped rectangle.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

@SuppressWarnings("deprecation")
public class ViewAnimationHelper
{

    /**
     * Bitmap.createBitmap(Picture) exists from API 28, so only there is the drawing recorded into
     * a Picture first.
     */
    public static final boolean usePicture = Build.VERSION.SDK_INT >= 28;

    public static View createSnapshot(ViewGroup snapshotRootView, View view, View offset)
    {
        Matrix matrix = new Matrix();
        // Undoes the offset view's scroll first, then maps from the view's coordinates to the
        // window and back into the root's, so the rectangle below ends up in snapshotRootView's
        // coordinates.
        matrix.setTranslate(-offset.getScrollX(), -offset.getScrollY());
        ViewTransformUtils.impl.transformMatrixToGlobal(view, matrix);
        ViewTransformUtils.impl.transformMatrixToLocal(snapshotRootView, matrix);
        RectF bounds = new RectF(0, 0, view.getWidth(), view.getHeight());
        matrix.mapRect(bounds);
        // These rounded bounds fix where the snapshot is laid out, independent of any bitmap
        // scaling.
        int left = Math.round(bounds.left);
        int top = Math.round(bounds.top);
        int right = Math.round(bounds.right);
        int bottom = Math.round(bounds.bottom);
        ImageView snapshot = new ImageView(view.getContext());
        snapshot.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Bitmap bm = null;
        boolean shouldRemoveOverlayAfter = !view.isAttachedToWindow();
        boolean couldOverlayBeAdded = snapshotRootView != null && snapshotRootView.isAttachedToWindow();
        // A detached view is only drawn when it can be hosted in the root's overlay
        boolean draw = !shouldRemoveOverlayAfter || couldOverlayBeAdded;
        ViewGroup p = null;
        int idx = 0;
        if (shouldRemoveOverlayAfter && draw)
        {
            // The detached view's parent and index are saved because adding it to the overlay
            // removes it from that parent, and it must go back into the same slot after drawing.
            p = (ViewGroup) view.getParent();
            idx = p.indexOfChild(view);
            snapshotRootView.getOverlay()
                            .add(view);
        }
        if (draw)
        {
            int bitmapWidth = Math.round(bounds.width());
            int bitmapHeight = Math.round(bounds.height());
            // A zero-sized view produces no bitmap; the ImageView is still measured and laid out,
            // just without an image.
            if (bitmapWidth > 0 && bitmapHeight > 0)
            {
                // Limits the snapshot to about one megapixel
                float scale = Math.min(1f, 1048576f / ((float) (bitmapWidth * bitmapHeight)));
                // For 2048 x 1024 pixels the scale is 1048576 / 2097152 = 0.5, giving a 1024 x 512
                // bitmap; anything at or under the limit keeps scale 1.
                bitmapWidth = Math.round(bitmapWidth * scale);
                bitmapHeight = Math.round(bitmapHeight * scale);
                // Moves the bounds' top-left corner to the bitmap origin and then shrinks by the
                // same scale, so the drawing fills the smaller bitmap.
                matrix.postTranslate(-bounds.left, -bounds.top);
                matrix.postScale(scale, scale);
                if (usePicture)
                {
                    Picture picture = new Picture();
                    Canvas canvas = picture.beginRecording(bitmapWidth, bitmapHeight);
                    canvas.concat(matrix);
                    view.draw(canvas);
                    picture.endRecording();
                    bm = Bitmap.createBitmap(picture);
                }
                else
                {
                    bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    canvas.concat(matrix);
                    view.draw(canvas);
                }
            }
            if (shouldRemoveOverlayAfter)
            {
                // The view leaves the overlay and returns to its old parent at its old index.
                snapshotRootView.getOverlay()
                                .remove(view);
                p.addView(view, idx);
            }
        }
        if (bm != null)
        {
            snapshot.setImageBitmap(bm);
        }
        // Exact measure specs make the ImageView take the mapped size, and CENTER_CROP fits the
        // possibly smaller bitmap into it.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(right - left, View.MeasureSpec.EXACTLY);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(bottom - top, View.MeasureSpec.EXACTLY);
        snapshot.measure(widthMeasureSpec, heightMeasureSpec);
        snapshot.layout(left, top, right, bottom);
        return snapshot;
    }

    public static Animator mergeAnimators(Animator animator1, Animator animator2)
    {
        // With one animator null the other is returned as is; with both null the result is null.
        if (animator1 == null)
        {
            return animator2;
        }
        else if (animator2 == null)
        {
            return animator1;
        }
        else
        {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator1, animator2);
            return animatorSet;
        }
    }

    public static class MatrixEvaluator implements TypeEvaluator<Matrix>
    {

        /**
         * The value arrays and the result matrix are reused by every call, so the returned Matrix
         * is overwritten by the next evaluate and one evaluator should not serve two animations at
         * once.
         */
        public final float[] startValues = new float[9];
        public final float[] endValues = new float[9];
        public final Matrix matrix = new Matrix();

        @Override
        public Matrix evaluate(float fraction, Matrix startValue, Matrix endValue)
        {
            startValue.getValues(startValues);
            endValue.getValues(endValues);
            for (int i = 0; i < 9; i++)
            {
                // Linear interpolation of each of the nine values: start 0, end 8, fraction 0.25
                // gives 2. The result goes into endValues, and each slot is read just before it is
                // overwritten.
                endValues[i] = startValues[i] + (endValues[i] - startValues[i]) * fraction;
            }
            matrix.setValues(endValues);
            return matrix;
        }
    }
}
