/*
 * Reads the action bar height from the theme's action bar style and, when the resources say tabs
 * are not embedded, caps it at the stacked maximum height dimension.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

public class ActionBarMetrics
{
	public Context context;
	
	public ActionBarMetrics(Context context)
	{
		this.context = context;
	}
	
    public int getActionBarHeight()
    {
        TypedArray attrs = context.obtainStyledAttributes(null, StyleableIds.ActionBar, AttrRes.actionBarStyle, 0);
        // Falls back to 0 when the style sets no height, so the cap below then leaves it at 0.
        int height = attrs.getLayoutDimension(StyleableIds.ActionBar_height, 0);
        Resources resources = context.getResources();
        if (!isEmbedTabs())
        {
            // Without embedded tabs the height is capped at the stacked maximum
            int stackedHeight = resources.getDimensionPixelSize(DimenRes.abc_action_bar_stacked_max_height);
            height = Math.min(height, stackedHeight);
        }
        attrs.recycle();
        return height;
    }
    
    public boolean isEmbedTabs()
    {
        return context.getResources().getBoolean(BoolRes.abc_action_bar_embed_tabs);
    }
}
