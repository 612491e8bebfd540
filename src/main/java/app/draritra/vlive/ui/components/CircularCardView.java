/*
 * Card view that is always square and round. After the normal measure pass, its height is forced
 * to the measured width and its corner radius is set to half of that width.
 */
package app.draritra.vlive.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

public class CircularCardView extends CardView {

    public CircularCardView(@NonNull Context context) {
        super(context);
    }

    public CircularCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = getMeasuredWidth();
        // Width 120 gives a 120 by 120 view with radius 60; integer division makes width 121 also
        // get radius 60.
        setMeasuredDimension(w, w);
        setRadius(w/2);
    }
}
