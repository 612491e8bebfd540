/*
 * Kotlin one-argument function for a tooltip that, when invoked, logs an event for the page and
 * stores a true preference flag, returning null.
 */
package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import kotlin.jvm.functions.Function1;

public class TooltipDismissListener implements Function1 {
    public final MainPage page;

    public TooltipDismissListener(MainPage page)
    {
        this.page = page;
    }

    @Override
    public Object invoke(Object arg0)
    {
        // An argument that is not a Tooltip throws ClassCastException here.
        Tooltip tooltip = (Tooltip) arg0;
        MixerBoxUtils.logEvent(page, "showPodcastSearchBtnHint", null);
        Preferences.putBoolean(page, "hasshowsearchpodcasthint", true);
        return null;
    }
}
