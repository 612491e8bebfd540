/*
 * Callback run with a Tooltip. It logs the showPodcastDownloadHint event against the host's main
 * page and stores the hasshowepisodedownloadhint preference as true, recording that the download
 * hint was shown.
 */
package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;

import lanmevia.mb32.utils.MixerBoxUtils;
import kotlin.jvm.functions.Function1;

public class PodcastDownloadHintCallback implements Function1 {
    public final EpisodeItem host;

    public PodcastDownloadHintCallback(EpisodeItem host) {
        this.host = host;
    }
    @Override
    public Object invoke(Object tooltip) {
        // The cast throws ClassCastException if the argument is anything other than a Tooltip.
        Tooltip t = (Tooltip) tooltip;
        MixerBoxUtils.logEvent(host.mainPage, "showPodcastDownloadHint", null);
        Preferences.putBoolean(host.mainPage, "hasshowepisodedownloadhint", true);
        return null;
    }
}
