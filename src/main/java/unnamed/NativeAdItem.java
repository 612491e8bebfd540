package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;

/**
 * A list row that holds a native ad from AdManager: the small ad layout when compact (style
 * "small"), else the large one. Users with the ad-free subscription get an empty row, unless the
 * page enabled or forced the ad (pages do that only after their own subscription check).
 */
public class NativeAdItem implements ContainerItem {
    public final Activity activity;
    public final JSONObject json;
    public boolean compact;
    public boolean enabled;
    public boolean forceShow;

    public NativeAdItem(Activity activity, JSONObject json) {
        this.activity = activity;
        this.json = json;
        this.compact = "small".equals(json.optString("style"));
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        FrameLayout container = convertView instanceof FrameLayout ? (FrameLayout) convertView : new FrameLayout(activity);
        container.removeAllViews();
        if (enabled || forceShow || !SubscriptionUtils.isSubscribed(activity)) {
            AdManager manager = AdManager.getInstance(activity);
            View adView = compact ? manager.getNativeSmallView() : manager.getNativeLargeView();
            if (adView != null) {
                if (adView.getParent() instanceof ViewGroup)
                    ((ViewGroup) adView.getParent()).removeView(adView);
                container.addView(adView);
            }
        }
        return container;
    }

    @Override
    public int getViewType() {
        return (compact ? ListItemAdapter.ItemViewType.NATIVE_AD_SMALL : ListItemAdapter.ItemViewType.NATIVE_AD_LARGE).ordinal();
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
