package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;

public class TooltipDismissHandler implements SingleArgFunction {
    public final EpisodeItem host;

    public TooltipDismissHandler(EpisodeItem host) {
        this.host = host;
    }

    @Override
    public Object invoke(Object o) {
        Tooltip tooltip = (Tooltip) o;
        EpisodeItem item = host;
        item.viewHolder.containerView.post(() -> item.showPlayTooltip());
        return null;
    }
}
