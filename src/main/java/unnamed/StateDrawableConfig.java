/*
 * Holds pressed and normal IconDrawables plus a flag, and builds a StateListDrawable from them
 * through ApiRequests.createStateDrawable, passing pressed before normal.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableConfig {
    public boolean flag;
    public IconDrawable normalColor;
    public IconDrawable pressedColor;

    public StateListDrawable createDrawable(Context context) {
        return ApiRequests.createStateDrawable(context, pressedColor, normalColor, flag);
    }

    public StateDrawableConfig() {
    }

}
