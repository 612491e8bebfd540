package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;

public class TooltipDismissListener implements Callback2 {
    public final MainPage page;

    public TooltipDismissListener(MainPage page)
    {
        this.page = page;
    }

    @Override
    public Object invoke(Object arg0)
    {
        // The argument must be a Tooltip, or the cast throws. Always returns null.
        Tooltip tooltip = (Tooltip) arg0;
        MixerBoxUtils.logEvent(page, "showPodcastSearchBtnHint", null);
        SettingsCache.putBoolean(page, "hasshowsearchpodcasthint", true);
        return null;
    }
}
