/*
 * Text view that always reports itself as focused.
 */
package lanmevia.mb32.classes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class MarqueeTextView extends AppCompatTextView {
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context) {
        super(context);
    }

    /**
     * TextView runs a marquee ellipsize only on a focused or selected view, so claiming focus lets
     * several such labels scroll at the same time.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
