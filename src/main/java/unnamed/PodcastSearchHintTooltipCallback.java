package unnamed;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import kotlin.jvm.functions.Function1;
import org.json.JSONObject;

/**
 * Runs when the hint on the search button of the podcast tab shows: logs it and stores it as
 * shown, so it appears once.
 */
public class PodcastSearchHintTooltipCallback implements Function1 {

  public final MainPage mainPage;

  public PodcastSearchHintTooltipCallback(MainPage mainPage) {
    this.mainPage = mainPage;
  }

  @Override
  public Object invoke(Object o) {
    MixerBoxUtils.logEvent(mainPage, "showSearchPodcastHint", (JSONObject) null);
    Preferences.putBoolean(mainPage, "hasshowsearchpodcasthint", true);
    return null;
  }
}
