/*
 * Tooltip callback: when invoked, it marks the podcast category hint as shown in preferences and
 * logs an event, both through the owning adapter's context.
 */
package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;

import lanmevia.mb32.utils.MixerBoxUtils;
import kotlin.jvm.functions.Function1;

public class CategoryHintCallback implements Function1 {
    public final SearchSuggestAdapter owner;

    public CategoryHintCallback(SearchSuggestAdapter adapter) {
        this.owner = adapter;
    }

    @Override
    public Object invoke(Object obj) {
        // A non-Tooltip argument throws ClassCastException here, before anything is saved.
        Tooltip tooltip = (Tooltip) obj;
        Preferences.putBoolean(this.owner.context, "hasshowpodcastcategoryhint", true);
        MixerBoxUtils.logEvent(this.owner.context, "showClickCategoryHint", null);
        return null;
    }
}
