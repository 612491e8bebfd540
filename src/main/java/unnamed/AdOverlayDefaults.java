/*
 * Default implementations for an ad view provider: the deprecated view array is empty, and overlay
 * infos wrap each view from getAdOverlayViews in an OverlayInfo with 0 as its second argument.
 */
package unnamed;

import android.view.View;

import com.google.android.exoplayer2.source.ads.AdsLoader;
import com.google.common.collect.ImmutableList;

import java.util.List;

public final class AdOverlayDefaults {
  @Deprecated
  public static View[] $default$getAdOverlayViews(AdsLoader.AdViewProvider adViewProvider) {
    return new View[0];
  }

  public static List $default$getAdOverlayInfos(AdsLoader.AdViewProvider adViewProvider) {
    ImmutableList.Builder builder = new ImmutableList.Builder<>();
    for (View view : adViewProvider.getAdOverlayViews()) {
      builder.add(new AdsLoader.OverlayInfo(view, 0));
    }
    return builder.build();
  }
}
