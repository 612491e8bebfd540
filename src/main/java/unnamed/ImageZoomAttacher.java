/*
 * Adds pinch, drag and double-tap zoom to an ImageView by drawing it through an image matrix. The
 * displayed matrix is baseMatrix, which fits the drawable to the view by scale type, followed by
 * suppMatrix, which holds the user's zoom, pan and rotation. Touches go to a ScaleDragDetector and
 * a GestureDetector, whose callbacks change suppMatrix through scaleBy and setScale. After each
 * change, checkMatrixBounds shifts suppMatrix so the image stays aligned or against the view
 * edges, and setImageViewMatrix applies the result. Animated zooms repost a Runnable on the view
 * each frame, and layout changes refit baseMatrix and reset suppMatrix.
 */
package unnamed;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

public class ImageZoomAttacher
	implements View.OnTouchListener, ZoomGestureListener, View.OnLayoutChangeListener
{
	public Interpolator interpolator = new AccelerateDecelerateInterpolator();
	/**
	 * Length of an animated zoom in milliseconds. AnimatedZoomRunner divides the elapsed time by
	 * it.
	 */
	public int zoomDuration = 200;

	/**
	 * Zoom levels relative to the base fit. setScale rejects targets outside minScale..maxScale,
	 * and double tap cycles through these three.
	 */
	public float minScale = 1.0f;
	public float midScale = 1.75f;
	public float maxScale = 3.0f;

	public boolean zoomEnabled = true;
	/**
	 * Set by onTouch to true when the ScaleDragDetector was neither dragging nor scaling before or
	 * after the event.
	 */
	public boolean blockParentIntercept = false;

	public ImageView imageView;
	public ScaleDragDetector scaleDragDetector;
	public GestureDetector gestureDetector;

	/**
	 * baseMatrix fits the drawable, suppMatrix holds the user's changes, and drawMatrix is their
	 * product rebuilt by getDrawMatrix. displayRect and matrixValues are reused scratch objects,
	 * so a returned rect is overwritten by the next call.
	 */
	public final Matrix baseMatrix = new Matrix();
	public final Matrix drawMatrix = new Matrix();
	public final Matrix suppMatrix = new Matrix();
	public final RectF displayRect = new RectF();
	public final float[] matrixValues = new float[9];

	// Listeners
	public MatrixChangeListener matrixChangeListener;
	public FlingListener flingListener;
	/**
	 * The current fling, cancelled and cleared on the next ACTION_DOWN.
	 */
	public FlingRunner scroller;
	public View.OnLongClickListener longClickListener;
	public PhotoTapListener photoTapListener;
	public View.OnClickListener clickListener;
	public ViewTapListener viewTapListener;
	public ScaleChangeListener scaleChangeListener;

	/**
	 * Horizontal edge state set by checkMatrixBounds. It is 2 when the image is no wider than the
	 * view, 0 when the image is pulled to the left edge, 1 when pulled to the right edge, and -1
	 * when neither.
	 */
	public int scrollEdge = 2;

	/**
	 * Rotation in degrees, reapplied to suppMatrix by resetMatrix. If it is not a multiple of 180,
	 * updateBaseMatrix also swaps the drawable's width and height.
	 */
	public float rotation;
	/**
	 * When false, onTouch handles nothing and update only resets the user matrix instead of
	 * refitting.
	 */
	public boolean fitToScreen = true;

	public ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

	public ImageZoomAttacher(ImageView imageView)
	{
		this.imageView = imageView;
		// setOnTouchListener replaces any touch listener already set on the view.
		imageView.setOnTouchListener(this);
		imageView.addOnLayoutChangeListener(this);
		// In the layout editor no gesture detectors are created. onTouch skips the null detectors.
		if (imageView.isInEditMode())
			return;

		rotation = 0;
		// Create Gesture Detectors...
		scaleDragDetector = new ScaleDragDetector(imageView.getContext(), this);
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public void onLongPress(MotionEvent e)
			{
				if (longClickListener != null)
					longClickListener.onLongClick(imageView);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	                           float velocityY)
			{
				if (flingListener != null)
				{
					// A fling is passed on only at scale 1 or below and with a single pointer in
					// both events.
					if (getScale() > 1.0f)
						return false;

					if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
						return false;

					return flingListener.onFling(e1, e2, velocityX, velocityY);
				}
				return false;
			}

		});
		gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
		{
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				if (clickListener != null)
					clickListener.onClick(imageView);
				// getDisplayRect first re-clamps the matrix, so the tap is tested against the
				// image's on-screen bounds.
				RectF displayRect = getDisplayRect();
				if (displayRect != null)
				{
					float x = e.getX();
					float y = e.getY();

					// Check to see if the user tapped on the photo
					if (displayRect.contains(x, y))
					{
						// Tap position as a fraction of the image size. A tap 50 px right of the
						// left edge of a 200 px wide image gives 0.25.
						float xResult = (x - displayRect.left)
								/ displayRect.width();
						float yResult = (y - displayRect.top)
								/ displayRect.height();
						if (photoTapListener != null)
							photoTapListener.onPhotoTap(imageView, xResult, yResult);
						// A tap outside the image goes to viewTapListener and returns false.
						return true;
					}
					else
					{
						if (viewTapListener != null)
							viewTapListener.onViewTap(imageView);
					}
				}
				return false;
			}

			@Override
			public boolean onDoubleTap(MotionEvent ev)
			{
				try
				{
					float scale = getScale();
					float x = ev.getX();
					float y = ev.getY();

					// Double tap cycles the zoom, animated around the tap point. From 1.0 it goes
					// to 1.75, from 1.75 up to just under 3.0 it goes to 3.0, and from 3.0 or more
					// it goes back to 1.0.
					if (scale < midScale)
						setScale(midScale, x, y, true);
					else if (scale >= midScale && scale < maxScale)
						setScale(maxScale, x, y, true);
					else
						setScale(minScale, x, y, true);
				}
				catch (ArrayIndexOutOfBoundsException e)
				{
					// ignored
				}

				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e)
			{
				return false;
			}
		});
	}

	public final void checkAndDisplayMatrix()
	{
		if (checkMatrixBounds())
			setImageViewMatrix(getDrawMatrix());
	}

	/**
	 * Returns false only when there is no drawable. On each axis where the image fits inside the
	 * view, it is aligned to the start, end or centre according to scaleType. On an axis where it
	 * is larger, a gap at either edge is closed. The shift is added to suppMatrix but not
	 * displayed here.
	 */
	public final boolean checkMatrixBounds()
	{
		RectF bounds = getDisplayRectForMatrix(getDrawMatrix());
		if (bounds == null)
			return false;

		float height = bounds.height(), width = bounds.width();
		float deltaX = 0, deltaY = 0;

		final int viewHeight = getImageViewHeight(imageView);
		if (height <= viewHeight)
		{
			switch (scaleType)
			{
				case FIT_START:
					deltaY = -bounds.top;
					break;
				case FIT_END:
					deltaY = viewHeight - height - bounds.top;
					break;
				default:
					// Example: view height 1000 and image height 600 with top at 100 under
					// FIT_CENTER. deltaY = (1000 - 600) / 2 - 100 = 100, so the image moves down
					// to top 200.
					deltaY = (viewHeight - height) / 2 - bounds.top;
					break;
			}
		}
		else if (bounds.top > 0)
			deltaY = -bounds.top;
		else if (bounds.bottom < viewHeight)
			deltaY = viewHeight - bounds.bottom;

		final int viewWidth = getImageViewWidth(imageView);
		if (width <= viewWidth)
		{
			switch (scaleType)
			{
				case FIT_START:
					deltaX = -bounds.left;
					break;
				case FIT_END:
					deltaX = viewWidth - width - bounds.left;
					break;
				default:
					deltaX = (viewWidth - width) / 2 - bounds.left;
					break;
			}
			scrollEdge = 2;
		}
		else if (bounds.left > 0)
		{
			scrollEdge = 0;
			deltaX = -bounds.left;
		}
		else if (bounds.right < viewWidth)
		{
			deltaX = viewWidth - bounds.right;
			scrollEdge = 1;
		}
		else
			scrollEdge = -1;

		// Finally actually translate the matrix
		suppMatrix.postTranslate(deltaX, deltaY);
		return true;
	}

	/**
	 * Helper method that 'unpacks' a Matrix and returns the required value
	 *
	 * @param matrix     - Matrix to unpack
	 * @param whichValue - Which value from Matrix.M* to return
	 * @return float - returned value
	 */
	private float getValue(Matrix matrix, int whichValue)
	{
		// Copies all nine entries into the shared matrixValues array and returns one of them.
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	/**
	 * Clamps the matrix before measuring, so the rect matches where the image is drawn. The result
	 * is the shared displayRect.
	 */
	public RectF getDisplayRect()
	{
		checkMatrixBounds();
		return getDisplayRectForMatrix(getDrawMatrix());
	}

	/**
	 * Maps the drawable's intrinsic size through the matrix. Returns null when the view has no
	 * drawable.
	 */
	public final RectF getDisplayRectForMatrix(Matrix matrix)
	{
		Drawable drawable = imageView.getDrawable();
		if (drawable != null)
		{
			displayRect
					.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

			matrix.mapRect(displayRect);
			return displayRect;
		}

		return null;
	}

	/**
	 * The base fit is applied first and suppMatrix after it, so zoom and pan act in view
	 * coordinates.
	 */
	public final Matrix getDrawMatrix()
	{
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		return drawMatrix;
	}

	/**
	 * Content height without padding; this is the area the image is fitted and clamped into.
	 */
	public final int getImageViewHeight(ImageView imageView)
	{
		return imageView.getHeight() - imageView.getPaddingTop()
				- imageView.getPaddingBottom();
	}

	public final int getImageViewWidth(ImageView imageView)
	{
		return imageView.getWidth() - imageView.getPaddingLeft()
				- imageView.getPaddingRight();
	}

	/**
	 * Scale taken from suppMatrix alone, relative to the base fit, as sqrt(scaleX² + skewY²),
	 * which does not change when the image is rotated. At zoom 2 rotated 90°, scaleX is 0 and
	 * skewY is 2, giving 2.
	 */
	public float getScale()
	{
		return (float) Math.sqrt((float) Math.pow(getValue(suppMatrix, Matrix.MSCALE_X), 2) + (float) Math
				.pow(getValue(suppMatrix, Matrix.MSKEW_Y), 2));
	}

	/**
	 * Multiplies the zoom by scale around a focal point. Growth is refused at or above maxScale
	 * and shrinking at or below minScale. The check uses the scale before the step, so a step from
	 * 2.8 by 1.2 lands at 3.36.
	 */
	public void scaleBy(float scale, float focalX,
	             float focalY)
	{
		if (getScale() < maxScale || scale < 1f)
		{
			if (getScale() > minScale || scale > 1f)
			{
				if (scaleChangeListener != null)
					scaleChangeListener.onScaleChange(scale,
							focalX, focalY);
				suppMatrix.postScale(scale, scale, focalX, focalY);
				checkAndDisplayMatrix();
			}
		}
	}

	/**
	 * Sets the Matrix of the ImageView back to its original state.
	 */
	public final void resetMatrix()
	{
		// setRotationBy already displays the rotated matrix. The final checkMatrixBounds shifts
		// suppMatrix without pushing it to the view.
		suppMatrix.reset();
		setRotationBy(rotation);
		setImageViewMatrix(getDrawMatrix());
		checkMatrixBounds();
	}

	/**
	 * Set the given matrix to the ImageView, and also informs any listeners that the matrix has changed.
	 */
	public final void setImageViewMatrix(Matrix matrix)
	{
		imageView.setImageMatrix(matrix);

		// Call MatrixChangedListener if needed
		if (matrixChangeListener != null)
		{
			// Listeners receive the shared displayRect, which later calls overwrite.
			RectF displayRect = getDisplayRectForMatrix(matrix);
			if (displayRect != null)
				matrixChangeListener.onMatrixChanged(displayRect);
		}
	}

	/**
	 * Sets the rotation angle
	 *
	 * @param angle Angle to rotate by
	 */
	private void setRotationBy(float angle)
	{
		// The angle is reduced modulo 360 and added to whatever suppMatrix already holds, rotating
		// about the origin.
		suppMatrix.postRotate((angle % 360));
		checkAndDisplayMatrix();
	}

	public void setScale(float scale, float focalX,
	                     float focalY, boolean animate)
	{
		// Out-of-range targets throw IllegalArgumentException, even when animated.
		if (scale < minScale || scale > maxScale)
			throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");

		if (animate)
			imageView.post(new AnimatedZoomRunner(getScale(), scale, focalX, focalY));
		else
		{
			// The immediate path replaces suppMatrix with a pure scale, dropping any earlier pan
			// and rotation before clamping.
			suppMatrix.setScale(scale, scale, focalX, focalY);
			checkAndDisplayMatrix();
		}
	}

	/**
	 * Convenience method to set the current scale, centered on the view
	 *
	 * @param scale   - Scale to set image too
	 * @param animate - Whether to animate the scale change
	 */
	public void setScaleAtCenter(float scale, boolean animate)
	{
		// getRight and getBottom are halved with integer division before conversion. A right of
		// 1081 gives 540.
		float centerX = imageView.getRight()/2;
		float centerY = imageView.getBottom()/2;

		setScale(scale, centerX, centerY, animate);
	}

	/**
	 * Rebuilds the base matrix from the current drawable, or resets the matrix when disabled
	 */
	public void update()
	{
		if (fitToScreen)
			updateBaseMatrix(imageView.getDrawable());
		else
			resetMatrix();
	}

	/**
	 * Rebuilds baseMatrix from the scale type and does nothing without a drawable. CENTER only
	 * translates, CENTER_CROP scales to cover, CENTER_INSIDE only shrinks, and the FIT types map
	 * the drawable rect onto the view rect. It ends with resetMatrix, so any user zoom is lost.
	 */
	public final void updateBaseMatrix(Drawable drawable)
	{
		if (drawable == null)
			return;

		final float viewWidth = getImageViewWidth(imageView);
		final float viewHeight = getImageViewHeight(imageView);
		final int drawableWidth = drawable.getIntrinsicWidth();
		final int drawableHeight = drawable.getIntrinsicHeight();

		baseMatrix.reset();

		final float widthScale = viewWidth / drawableWidth;
		final float heightScale = viewHeight / drawableHeight;

		if (scaleType == ImageView.ScaleType.CENTER)
			baseMatrix.postTranslate((viewWidth - drawableWidth) / 2F, (viewHeight - drawableHeight) / 2F);
		else if (scaleType == ImageView.ScaleType.CENTER_CROP)
		{
			// Example: a 1000×500 view and a 500×500 drawable give widthScale 2 and heightScale 1.
			// Crop uses 2, making a 1000×1000 image shifted up by 250.
			float scale = Math.max(widthScale, heightScale);
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F, (viewHeight - (drawableHeight * scale)) / 2F);
		}
		else if (scaleType == ImageView.ScaleType.CENTER_INSIDE)
		{
			// Capped at 1, so a smaller image keeps its intrinsic size.
			float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F, (viewHeight - (drawableHeight * scale)) / 2F);
		}
		else
		{
			RectF mTempSrc = new RectF(0, 0, drawableWidth, drawableHeight);
			RectF mTempDst = new RectF(0, 0, viewWidth, viewHeight);

			// The int cast truncates, so 90.5 counts as 90, and the swapped source rect lets a
			// quarter-turned image fit.
			if ((int) rotation % 180 != 0)
				mTempSrc = new RectF(0, 0, drawableHeight, drawableWidth);

			// Other scale types, such as MATRIX, leave baseMatrix as identity.
			switch (scaleType)
			{
				case FIT_CENTER:
					baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.CENTER);
					break;

				case FIT_START:
					baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.START);
					break;

				case FIT_END:
					baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.END);
					break;

				case FIT_XY:
					baseMatrix.setRectToRect(mTempSrc, mTempDst, Matrix.ScaleToFit.FILL);
					break;
			}
		}

		resetMatrix();
	}

	/**
	 * The base matrix is refitted only when the view's bounds actually move or resize, so other
	 * relayouts keep the current zoom.
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
	{
		// Update our base matrix, as the bounds have changed
		if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
			updateBaseMatrix(imageView.getDrawable());
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev)
	{
		boolean handled = false;

		if (fitToScreen)
		{
			if (((ImageView) v).getDrawable() != null)
			{
				switch (ev.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// First, disable the Parent from intercepting the touch
						// event
						// If we're flinging, and the user presses down, cancel
						// fling
						final ViewParent parent = v.getParent();
						if (parent != null)
						{
							// Keeps a scrolling parent from taking the gesture from its first
							// event onward.
							parent.requestDisallowInterceptTouchEvent(true);
						}
						if (scroller != null)
						{
							scroller.cancelFling();
							scroller = null;
						}
						break;

					// After a pinch ends below minScale, animates back to minScale around the
					// image's centre.
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						// If the user has zoomed less than min scale, zoom back
						// to min scale
						if (getScale() < minScale)
						{
							RectF rect = getDisplayRect();
							if (rect != null)
							{
								v.post(new AnimatedZoomRunner(getScale(), minScale, rect.centerX(), rect.centerY()));
								handled = true;
							}
						}
						break;
				}

				// Try the Scale/Drag detector
				if (scaleDragDetector != null)
				{
					// Drag and scale state is read before and after the event, so
					// blockParentIntercept reflects both.
					boolean wasScaling = scaleDragDetector.isScaling();
					boolean wasDragging = scaleDragDetector.isDragging;

					// An IllegalArgumentException from either detector is swallowed, and the event
					// still counts as handled.
					try
					{
						scaleDragDetector.scaleDetector.onTouchEvent(ev);
						scaleDragDetector.processTouchEvent(ev);
					}
					catch (IllegalArgumentException e)
					{
						// ignored
					}

					boolean noDrag = !wasDragging && !scaleDragDetector.isDragging;
					boolean noScale = !wasScaling && !scaleDragDetector.isScaling();
					blockParentIntercept = noDrag && noScale;
					handled = true;
				}

				// Check to see if the user double tapped
				if (gestureDetector != null
						&& gestureDetector.onTouchEvent(ev))
					handled = true;
			}
		}

		return handled;
	}

	/**
	 * Steps an OverScroller each animation frame and translates suppMatrix by the change in
	 * scroller position since the previous frame.
	 */
	public class FlingRunner implements Runnable
	{
		public final OverScroller scroller;
		public int lastX;
		public int lastY;

		public FlingRunner(Context context)
		{
			scroller = new OverScroller(context);
		}

		void cancelFling()
		{
			scroller.forceFinished(true);
		}

		@Override
		public void run()
		{
			if (scroller.isFinished())
				return;

			if (scroller.computeScrollOffset())
			{
				final int newX = scroller.getCurrX();
				final int newY = scroller.getCurrY();

				// The translation is opposite to the scroller's movement. With lastX 100 and newX
				// 130, the image shifts by -30.
				suppMatrix.postTranslate(lastX - newX, lastY - newY);
				setImageViewMatrix(getDrawMatrix());

				lastX = newX;
				lastY = newY;

				// Reposts itself while the scroller still reports a new offset.
				imageView.postOnAnimation(this);
			}
		}
	}

	/**
	 * Animates from zoomStart to zoomEnd over zoomDuration. Each frame turns the interpolated
	 * target into a factor relative to the current scale and applies it through scaleBy.
	 */
	public class AnimatedZoomRunner implements Runnable
	{
		public final float focalX;
		public final float focalY;
		public final long startTime;
		public final float zoomStart;
		public final float zoomEnd;

		public AnimatedZoomRunner(float currentZoom, float targetZoom,
		                   float focalX,
		                   float focalY)
		{
			this.focalX = focalX;
			this.focalY = focalY;
			startTime = System.currentTimeMillis();
			zoomStart = currentZoom;
			zoomEnd = targetZoom;
		}

		@Override
		public void run()
		{
			// Reposting stops only once t reaches 1, so the last frame applies the final target.
			float t = interpolate();
			float scale = AnalyticsLogger.lerp(zoomEnd, zoomStart, t, zoomStart);
			// This turns the absolute target into a relative factor: current 1.2 and target 1.5
			// give 1.25.
			float deltaScale = scale / getScale();

			scaleBy(deltaScale, focalX, focalY);

			// We haven't hit our target scale yet, so post ourselves
			// again
			if (t < 1f)
				imageView.postOnAnimation(this);
		}

		private float interpolate()
		{
			// Elapsed time over zoomDuration, capped at 1 and then eased. At 100 ms of 200 the
			// value is 0.5, which the accelerate-decelerate curve maps to 0.5.
			float t = 1f * (System.currentTimeMillis() - startTime)
					/ zoomDuration;
			t = Math.min(1f, t);
			t = interpolator.getInterpolation(t);
			return t;
		}
	}
}
