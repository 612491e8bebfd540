/*
 * Builds a list row that holds a large native ad shared through AdManager, or a paused placeholder
 * when ads are paused. createView reuses or inflates the row, and only when the context is an
 * Activity whose AdManager holds an ad view does it give the row 330 dp through setAdHeight;
 * otherwise the row is collapsed to zero height. With ads visible the ad view is placed into
 * ad_container; when paused, a rounded placeholder image is loaded with Picasso beside a tip
 * picked once per item. toJson hands back the JSON given at construction.
 */
package unnamed;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class NativeAdLargeItem implements ContainerItem {
    public final Context context;
    public final JSONObject json;
    public final int random;

    public NativeAdLargeItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        // Math.random() lies in [0, 1), so the truncated product is an index from 0 to
        // tipTitles.length - 1; with 5 titles, 0.97 gives 4.85 and index 4. It is fixed here so
        // the same tip shows each time the row is rebound.
        this.random = (int) (Math.random() * AppConstants.tipTitles.length);
    }

    @Override
    public int getViewType() {
        // View type of NATIVE_AD_LARGE
        return 20;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View retView = convertView;
        if (retView == null) {
            retView = inflater.inflate(R.layout.listitem_native_ad_large, null);
        }
        // If either condition fails the row keeps its layout but gets height 0, so the slot stays
        // in the list without showing anything.
        if ((context instanceof Activity) && (AdManager.getInstance((Activity) context).getNativeLargeView() != null)) {
            View adView = AdManager.getInstance((Activity) context).getNativeLargeView();
            setAdHeight(true, retView.findViewById(R.id.root));
            boolean adVisible;
            if (context instanceof Activity) {
                adVisible = AdManager.getInstance((Activity) context).bannerVisible;
            } else {
                adVisible = true;
            }
            View rootLayout = retView.findViewById(R.id.ad_paused_view);
            if (adVisible) { // Fill previous ad view to the current view
                rootLayout.setVisibility(View.GONE);
                TextView textView = adView.findViewById(R.id.ads_native_text_tv);
                textView.setTextColor(ThemeManager.getSubtitleColor(context));
                ViewGroup adContainer = retView.findViewById(R.id.ad_container);
                adContainer.setVisibility(View.VISIBLE);
                // Clearing first keeps a recycled row from holding more than one child after
                // repeated binds.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            } else { // ad is paused
                ViewGroup adContainer = retView.findViewById(R.id.ad_container);
                adContainer.setVisibility(View.GONE);
                adContainer.removeAllViews();

                // Show ad_paused_view
                ImageView imageView = rootLayout.findViewById(R.id.iv_ad_paused_img);
                // Only the top corners are rounded: corners 0 and 1 get 4, and corners 3 and 2 get
                // 0.
                int[] cornerRadii = {4, 4, 0, 0};
                int borderColor = context.getResources().getColor(R.color.transparent);
                // 8: IMAGE_TYPE_AD_PLACEHOLDER
                int placeholder = ImageLoader.getPlaceholderResource(8);
                try {
                    RoundedTransformationBuilder options = new RoundedTransformationBuilder();
                    options.borderColor(borderColor);
                    options.borderWidth(0);
                    options.cornerRadius(0, cornerRadii[0]);
                    options.cornerRadius(1, cornerRadii[1]);
                    options.cornerRadius(3, cornerRadii[2]);
                    options.cornerRadius(2, cornerRadii[3]);
                    options.oval(false);
                    RequestCreator creator = Picasso.get().load(R.drawable.bg_ad_pause_1).placeholder(placeholder).error(placeholder);
                    creator.centerCrop().fit().transform(options.build());
                    // RGB_565 stores 2 bytes per pixel with no alpha, half of what ARGB_8888
                    // needs.
                    creator.config(Bitmap.Config.RGB_565);
                    // When the setting asks to skip caching, the image is neither read from nor
                    // written to Picasso's memory and network caches.
                    if (MixerBoxUtils.shouldSkipImageCache(context)) {
                        creator.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE);
                        creator.networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE);
                    }
                    creator.into(imageView);
                } catch (Exception e) {
                    Picasso.get().load(R.drawable.bg_blue).error(R.drawable.bg_blue).into(imageView);
                }

                TextView tipTextView = retView.findViewById(R.id.tv_paused_slogan);
                // Gives text of the form "<tip label>: <tip title>", with the title chosen by
                // random.
                String tip = context.getResources().getString(R.string.tip) + ": " + context.getResources().getString(AppConstants.tipTitles[random]);
                tipTextView.setText(tip);
                rootLayout.setOnTouchListener(PerformClickOnTouch.INSTANCE);
                rootLayout.setVisibility(View.VISIBLE);
            }
            // The loading view is hidden only on this branch; a collapsed row leaves it as it was.
            retView.findViewById(R.id.loading_view).setVisibility(View.GONE);

        } else {
            setAdHeight(false, retView.findViewById(R.id.root));
        }

        return retView;
    }

    /**
     * Sets root's height to 330 dp when showAd is true and 0 otherwise, keeping its other layout
     * params; the cast assumes root sits in a LinearLayout.
     */
    public void setAdHeight(boolean showAd, View root) {
        LinearLayout.LayoutParams rootLayoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
        // A view that has no params yet gets full-size ones, whose height is then overwritten.
        if (rootLayoutParams == null) {
            rootLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }

        if (showAd) {
            rootLayoutParams.height = ViewUtils.dpToPixel(context, 330);
        } else {

            rootLayoutParams.height = 0;
        }

        root.setLayoutParams(rootLayoutParams);
    }

    @Override
    public JSONObject toJson() {
        return json;
    }
}
