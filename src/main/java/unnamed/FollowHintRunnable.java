/*
 * Shows a one-off tooltip below a podcast header's follow button, asking the user to follow the
 * show. run builds the tooltip from the header's context and holder and passes the caller's
 * function as the hidden callback. It records the hint as shown through the shown callback.
 */
package unnamed;

import it.sephiroth.android.library.xtooltip.ClosePolicy;
import it.sephiroth.android.library.xtooltip.Tooltip;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import kotlin.jvm.functions.Function1;

public class FollowHintRunnable implements Runnable {

  public final PodcastHeaderItem hintData;
  public final Function1 callback;

  public FollowHintRunnable(PodcastHeaderItem hintData, Function1 onClick) {
    this.hintData = hintData;
    callback = onClick;
  }

  @Override
  public void run() {
    Tooltip.Builder builder = new Tooltip.Builder(hintData.context);
    // The tooltip is anchored to the follow button with a vertical offset of 10, and the same
    // button is passed again to show.
    builder.anchor(hintData.holder.followButton, 0, 10, true);
    builder.text("Click to follow the show!");
    builder.showArrow = true;
    builder.overlay = true;
    builder.styleId(R.style.ToolTipAltStyle);
    // The flag mask evaluates to 6.
    builder.closePolicy(new ClosePolicy((0 | 2 | 4) & ~8));
    Tooltip tooltip = builder.create();
    tooltip.hiddenCallback = callback;
    // When shownCallback is invoked, the hint is logged as shown and "hasshowfollowpodcasthint" is stored as
    // true.
    tooltip.shownCallback = new Function1() {
      @Override
      public Object invoke(Object o) {
        Tooltip tooltip = (Tooltip) o;
        MixerBoxUtils.logEvent(hintData.context, "showFollowPodcastHint", null);
        Preferences.putBoolean(hintData.context, "hasshowfollowpodcasthint", true);
        return null;
      }
    };
    tooltip.show(hintData.holder.followButton, Tooltip.Gravity.BOTTOM, false);
  }
}
