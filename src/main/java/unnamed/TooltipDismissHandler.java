/*
 * Kotlin one-argument function that casts its argument to Tooltip, posts the host EpisodeItem's
 * showPlayTooltip to its root view, and returns null. A non-Tooltip argument throws
 * ClassCastException.
 */
package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;
import kotlin.jvm.functions.Function1;

public class TooltipDismissHandler implements Function1 {
    public final EpisodeItem host;

    public TooltipDismissHandler(EpisodeItem host) {
        this.host = host;
    }

    @Override
    public Object invoke(Object o) {
        Tooltip tooltip = (Tooltip) o;
        EpisodeItem item = host;
        item.viewHolder.rootView.post(() -> item.showPlayTooltip());
        return null;
    }
}
