/*
 * Restyles a progress bar by rebuilding its drawables from its styled attributes, so bitmap images
 * become rounded, horizontally repeating shapes. applyDrawables reads the two attributes and
 * rebuilds frame animations and layer lists through the recursive tileDrawable. It then installs
 * the results on the bar. tileDrawable keeps the first bitmap it meets in firstBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ProgressBarStyler
{
	/**
	 * The order here fixes the indexes 0 and 1 that are read back from the typed array below.
	 */
	public static final int[] PROGRESS_ATTRS = new int[] { android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable };
	public final ProgressBar progressBar;
	public Bitmap firstBitmap;

	public ProgressBarStyler(ProgressBar progressBar)
	{
		this.progressBar = progressBar;
	}

	public void applyDrawables(AttributeSet attributeSet, int defStyleAttr)
	{
		TypedArrayWrapper arrayWrapper = TypedArrayWrapper.obtainWithStyle(this.progressBar.getContext(), attributeSet, PROGRESS_ATTRS, defStyleAttr, 0);
		Drawable indeterminateDrawable = arrayWrapper.getCachedDrawable(0);
		if (indeterminateDrawable != null)
		{
			ProgressBar progressBar = this.progressBar;
			// Only an animation is rebuilt; any other indeterminate drawable is installed as read,
			// without tiling. Each frame is tiled with clipping on and keeps its original
			// duration, and the one-shot flag is copied.
			if (indeterminateDrawable instanceof AnimationDrawable)
			{
				AnimationDrawable animationDrawable = (AnimationDrawable) indeterminateDrawable;
				int numberOfFrames = animationDrawable.getNumberOfFrames();
				AnimationDrawable animationDrawable1 = new AnimationDrawable();
				animationDrawable1.setOneShot(animationDrawable.isOneShot());
				for (int i = 0; i < numberOfFrames; i += 1)
				{
					Drawable newFrameDrawable = this.tileDrawable(animationDrawable.getFrame(i), true);
					// 10000 is the top drawable level, so clipped frames draw at full width.
					newFrameDrawable.setLevel(10000);
					animationDrawable1.addFrame(newFrameDrawable, animationDrawable.getDuration(i));
				}
				animationDrawable1.setLevel(10000);
				indeterminateDrawable = animationDrawable1;
			}
			progressBar.setIndeterminateDrawable(indeterminateDrawable);
		}
		Drawable progressDrawable = arrayWrapper.getCachedDrawable(1);
		if (progressDrawable != null)
		{
			this.progressBar.setProgressDrawable(this.tileDrawable(progressDrawable, false));
		}
		// Recycling hands the typed array back to the framework, so it must come after both
		// drawables are read.
		arrayWrapper.typedArray.recycle();
	}

	/* Replaces bitmaps with rounded, tiled shape drawables; progress layers are wrapped for clipping. */
	public final Drawable tileDrawable(Drawable drawable, boolean clip)
	{
		if (drawable instanceof DrawableWrapper)
		{
			DrawableWrapper drawableWrapper = (DrawableWrapper) drawable;
			Drawable wrappedDrawable = drawableWrapper.getWrappedDrawable();
			if (wrappedDrawable != null)
			{
				// A wrapper is updated in place and returned itself, with the caller's clip flag
				// passed through unchanged.
				drawableWrapper.setWrappedDrawable(this.tileDrawable(wrappedDrawable, clip));
			}
		}
		else if (drawable instanceof LayerDrawable)
		{
			LayerDrawable layerDrawable = (LayerDrawable) drawable;
			int numberOfLayers = layerDrawable.getNumberOfLayers();
			Drawable[] drawableArr = new Drawable[numberOfLayers];
			for (int i = 0; i < numberOfLayers; i += 1)
			{
				int id = layerDrawable.getId(i);
				// Inside a layer list the caller's clip flag is ignored; each layer clips only
				// when its id is one of these two ids.
				drawableArr[i] = this.tileDrawable(layerDrawable.getDrawable(i), (id == 16908301) || (id == 16908303));
			}
			// A new layer list is built from the converted layers, so the ids must be copied back
			// for the bar to find its layers by id.
			LayerDrawable newLayerDrawable = new LayerDrawable(drawableArr);
			for (int i2 = 0; i2 < numberOfLayers; i2 += 1)
			{
				newLayerDrawable.setId(i2, layerDrawable.getId(i2));
			}
			return newLayerDrawable;
		}
		else if (drawable instanceof BitmapDrawable)
		{
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (this.firstBitmap == null)
			{
				this.firstBitmap = bitmap;
			}
			// Eight radii give an x and a y radius of 5 pixels to each of the four corners.
			float[] arr = { 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F, 5.0F };
			ShapeDrawable shapeDrawable = new ShapeDrawable(new RoundRectShape(arr, null, null));
			Drawable shapeDrawable2 = shapeDrawable;
			Shader.TileMode tileMode = Shader.TileMode.REPEAT;
			Shader.TileMode tileMode2 = Shader.TileMode.CLAMP;
			// The bitmap repeats across the width while its edge pixels stretch down the height;
			// the original color filter is carried over.
			BitmapShader bitmapShader = new BitmapShader(bitmap, tileMode, tileMode2);
			shapeDrawable.getPaint().setShader(bitmapShader);
			shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
			if (clip)
			{
				// clip from the left, horizontally
				return new ClipDrawable(shapeDrawable2, 3, 1);
			}
			drawable = shapeDrawable2;
		}
		return drawable;
	}
}
