/*
 * Kotlin function callback for a tooltip: when invoked it stores null under the
 * showListenEpisodeHint preference through the episode item's main page, ignores its argument and
 * returns null.
 */
package unnamed;

import lanmevia.mb32.utils.MixerBoxUtils;
import kotlin.jvm.functions.Function1;

public class TooltipHintCallback implements Function1 {
    public final EpisodeItem player;

    public TooltipHintCallback(EpisodeItem EpisodeItem) {
        this.player = EpisodeItem;
    }

    @Override
    public Object invoke(Object tooltip) {
        Preferences.putString(player.mainPage, "showListenEpisodeHint", null);
        return null;
    }
}
