/*
 * Circular ImageView whose oval ShapeDrawable background takes its color from a themed attribute
 * and can be recolored later through setBackgroundColor. It also forwards its own animation start
 * and end to an optional AnimationListener, passing the current Animation.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.animation.Animation;
import android.widget.ImageView;

@SuppressWarnings("deprecation")
public class CircleImageView extends ImageView
{
    public int circleBackgroundColor;
    public int shadowRadius;
    public Animation.AnimationListener animationListener;

    public CircleImageView(Context context)
    {
        super(context);
        ShapeDrawable circle;
        float density = this.getContext().getResources().getDisplayMetrics().density;
        // Converts 3.5dp to whole pixels by truncation; at density 2.0 this gives 7.
        this.shadowRadius = (int) (density * 3.5f); // 3.5dp
        TypedArray typedArray = getContext().obtainStyledAttributes(Styleables.SwipeRefreshLayout);
        // Falls back to a light gray (0xFFFAFAFA) background
        this.circleBackgroundColor = typedArray.getColor(Styleables.SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor, 0xFFFAFAFA);
        // The TypedArray is handed back to the framework here, so no attribute may be read from it
        // after this line.
        typedArray.recycle();
        {
            circle = new ShapeDrawable(new OvalShape());
            // Elevation is 4dp in pixels, for example 8 at density 2.0.
            ViewUtils2.setElevation(this, 4f * density);
        }
        circle.getPaint().setColor(circleBackgroundColor);
        this.setBackground(circle);
    }

    @Override
    public void onAnimationEnd()
    {
        super.onAnimationEnd();
        if (animationListener != null)
        {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart()
    {
        super.onAnimationStart();
        if (animationListener != null)
        {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setBackgroundColor(int color)
    {
        // Only a ShapeDrawable background is recolored and remembered in circleBackgroundColor;
        // with any other background the call changes nothing, because super is never called.
        if (getBackground() instanceof ShapeDrawable)
        {
            ((ShapeDrawable) getBackground()).getPaint()
                                             .setColor(color);
            circleBackgroundColor = color;
        }
    }

}
