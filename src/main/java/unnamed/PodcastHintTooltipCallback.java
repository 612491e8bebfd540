/*
 * Tooltip callback that logs a showMyPodcastHint event and saves a preference flag marking the
 * podcast hint as shown.
 */
package unnamed;

import it.sephiroth.android.library.xtooltip.Tooltip;

import lanmevia.mb32.utils.MixerBoxUtils;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

public class PodcastHintTooltipCallback implements Function1 {

  public final PodcastRecommendFragment owner;

  public PodcastHintTooltipCallback(PodcastRecommendFragment owner) {
    this.owner = owner;
  }

  @Override
  public Object invoke(Object o) {
    Tooltip tooltip = (Tooltip) o;
    MixerBoxUtils.logEvent(owner.mainPage, "showMyPodcastHint", null);
    Preferences.putBoolean(owner.mainPage, "hasshowmypodcasthint", true);
    // The caller gets no value back, so null is returned.
    return null;
  }
}
