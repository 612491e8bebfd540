/*
 * Describes one section header in a feed list and builds its view: a title, an optional icon, a
 * "more" link, an action button, a brand logo and a divider line. Items come either from a plain
 * title or from a JSON object whose "title", "more", "button", "brand", "brandUrl", "titleIconUrl"
 * and "template" keys fill the public fields. createView reads those fields each time it binds a
 * row, and it reuses the holder stored in a recycled view's tag. Setting a field after
 * construction, such as showDivider, takes effect on the next bind.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class HeaderDividerItem implements ContainerItem {

    public Context context;
    public String title;
    public JSONObject json;
    public JSONObject moreJson;
    public View.OnClickListener clickListener;
    public JSONObject buttonJson;
    public boolean showDivider = false;
    public String brand;
    public String brandUrl;
    public boolean skipTextColor = false;
    public String titleIconUrl = "";
    public boolean largeTitle = false;

    public static class HeaderDividerHolder {
        public View divider;
        public ImageView icon;
        public TextView titleView;
        public TextView moreView;
        public ViewGroup contentView;
        public TextView buttonView;
        public ImageView brandView;
    }

    @Override
    public View createView(LayoutInflater layoutInflater, View view, int group) {
        HeaderDividerHolder h;
        // A recycled view is reused only when its tag is this item's holder; a view from another
        // item type gets a fresh layout, so the holder's views are never null here.
        if (view == null || !(view.getTag() instanceof HeaderDividerHolder)) {
            view = layoutInflater.inflate(R.layout.listitem_header_divider, null);
            h = new HeaderDividerHolder();
            h.divider = view.findViewById(R.id.divider);
            h.icon = view.findViewById(R.id.header_iv_icon);
            h.titleView = view.findViewById(R.id.header_tv_title);
            h.moreView = view.findViewById(R.id.header_tv_more);
            h.brandView = view.findViewById(R.id.iv_brand);
            h.contentView = view.findViewById(R.id.divider_content);
            h.buttonView = view.findViewById(app.draritra.R.id.button);
            view.setTag(h);
        } else {
            h = (HeaderDividerHolder) view.getTag();
        }

        if (!titleIconUrl.equals("")) {
            // If image loading throws, the icon is hidden, so a bad URL leaves no empty space.
            try {
                h.icon.setVisibility(View.VISIBLE);
                // 9: image type "others"
                ImageLoader.loadImage(context, titleIconUrl, h.icon, 9, true);
            } catch (Exception e) {
                h.icon.setVisibility(View.GONE);
            }
        } else {
            h.icon.setVisibility(View.GONE);
        }

        if (title != null && title.length() > 0) {
            h.titleView.setText(title);
            h.titleView.setVisibility(View.VISIBLE);
            // A large title uses 25sp text in a 60dp-tall content row, and a normal title uses
            // 20sp text in a 47dp row. The cast assumes the content view sits inside a
            // LinearLayout.
            if (largeTitle) {
                h.titleView.setTextSize(25);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) h.contentView.getLayoutParams();
                lp.height = ViewUtils.dpToPixel(context, 60);
                h.contentView.setLayoutParams(lp);
            } else {
                h.titleView.setTextSize(20);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) h.contentView.getLayoutParams();
                lp.height = ViewUtils.dpToPixel(context, 47);
                h.contentView.setLayoutParams(lp);
            }
        } else {
            h.titleView.setVisibility(View.GONE);
        }

        if (buttonJson != null) {
            h.buttonView.setVisibility(View.VISIBLE);
            if (!buttonJson.isNull("text")) {
                h.buttonView.setText(buttonJson.optString("text"));
                if (!buttonJson.isNull("link")) {
                    JSONObject linkJson = buttonJson.optJSONObject("link");
                    // Tapping the button runs the link's JSON action first, then logs a trace
                    // event, but only when the button JSON has a non-empty "traceName".
                    h.buttonView.setOnClickListener(v -> {
                        DialogUtils.handleJsonAction(context, linkJson, null, null, null);
                        String traceName = buttonJson.optString("traceName", "");
                        JSONObject traceArgs = buttonJson.optJSONObject("traceArgs");
                        if (!traceName.isEmpty()) {
                            MixerBoxUtils.logEvent(context, traceName, traceArgs);
                        }
                    });
                } else {
                    h.buttonView.setOnClickListener(null);
                }
            }
        } else {
            h.buttonView.setVisibility(View.GONE);
        }

        if (moreJson != null) {
            // The "more" label is chosen in this order: explicit "text", then "action", then
            // "ref". With text but no link, the external clickListener is the fallback; with
            // neither, the label stays hidden.
            if (!moreJson.isNull("text")) {
                MixerBoxUtils.setSubtitleText(h.moreView, moreJson.optString("text") + " >", 0.4f);
                h.moreView.setVisibility(View.VISIBLE);
                if (!moreJson.isNull("link")) {
                    JSONObject j = moreJson.optJSONObject("link");
                    h.moreView.setOnClickListener(new JsonActionClickListener(context, j, new JSONObject(), null));
                } else if (clickListener != null) {
                    h.moreView.setOnClickListener(clickListener);
                } else {
                    h.moreView.setVisibility(View.GONE);
                }
            } else if (!moreJson.isNull("action")) {
                // For "action" and "ref" the label is the localized "more" string, and the whole
                // more JSON is handed to the click listener as the action.
                MixerBoxUtils.setSubtitleText(h.moreView, context.getResources().getString(R.string.more) + " >", 0.4f);
                h.moreView.setVisibility(View.VISIBLE);
                JSONObject j = moreJson;
                h.moreView.setOnClickListener(new JsonActionClickListener(context, j, new JSONObject(), null));
            } else if (!moreJson.isNull("ref")) {
                MixerBoxUtils.setSubtitleText(h.moreView, context.getResources().getString(R.string.more) + " >", 0.4f);
                h.moreView.setVisibility(View.VISIBLE);
                JSONObject j = moreJson;
                h.moreView.setOnClickListener(new JsonActionClickListener(context, j, new JSONObject(), null));
            } else {
                h.moreView.setVisibility(View.GONE);
            }
        } else {
            h.moreView.setVisibility(View.GONE);
        }

        // The brand logo shows only when the "more" label ended up hidden, so the two never appear
        // together. With a lightThemeFlag other than 0 or 1, no image is loaded, but the view is
        // still made visible.
        if (brand.equals("youtube") && h.moreView.getVisibility() == View.GONE) {
            if (ThemeManager.lightThemeFlag == 1) {
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.brand_youtube, h.brandView, 9);
            } else if (ThemeManager.lightThemeFlag == 0) {
                ImageLoader.loadImageNoPlaceholder(context, R.drawable.brand_youtube_white, h.brandView, 9);
            }
            h.brandView.setVisibility(View.VISIBLE);
            if (brandUrl != null && !brandUrl.isEmpty()) {
                // Opening the link casts the context to MainPage, so an item with a brand URL must
                // be built with that activity as its context.
                h.brandView.setOnClickListener(v -> {
                    ((MainPage) context).openUrl(brandUrl);
                });
            } else {
                h.brandView.setOnClickListener(null);
            }
        } else {
            h.brandView.setVisibility(View.GONE);
        }
        if (showDivider) {
            h.divider.setVisibility(View.VISIBLE);
        } else {
            h.divider.setVisibility(View.GONE);
        }
        // The divider color follows the theme even when the divider is hidden, so a recycled view
        // shows the right color once it is made visible again.
        if (ThemeManager.isDarkTheme()) {
            AppUtils.setViewBackgroundColor(context, R.color.white3, h.divider);
        } else {
            AppUtils.setViewBackgroundColor(context, R.color.darker_white, h.divider);
        }
        // When skipTextColor is set, the title keeps whatever color it already has, which on a
        // recycled view may be the color from its previous bind.
        if (!skipTextColor) {
            h.titleView.setTextColor(ThemeManager.getHeaderTextColor(context));
        }
        return view;
    }

    @Override
    public int getViewType() {
        // view type of a divider item
        return 1;
    }

    /**
     * Builds an item from just a title. Its JSON holds only that title, so toJson gives back a
     * minimal object, not the full feed entry.
     */
    public HeaderDividerItem(Context c, String title) {
        context = c;
        this.title = title;
        moreJson = null;
        buttonJson = null;
        brand = "";
        brandUrl = "";
        json = new JSONObject();
        try {
            json.put("title", title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        // Returns the stored object itself: the one passed to the JSON constructor, or the one
        // built from the title.
        return json;
    }

    /**
     * A type mismatch, such as "more" not being an object, throws JSONException partway through.
     * Fields read before it keep their values, and later ones keep their defaults.
     */
    public HeaderDividerItem(JSONObject j, Context c) {
        json = j;
        try {
            if (j.isNull("title"))
                title = null;
            else
                title = j.getString("title");

            if (j.isNull("more"))
                moreJson = null;
            else
                moreJson = j.getJSONObject("more");

            if (j.isNull("button")) {
                buttonJson = null;
            } else {
                buttonJson = j.getJSONObject("button");
            }

            if (j.isNull("brand"))
                brand = "";
            else
                brand = j.getString("brand");

            if (j.isNull("brandUrl"))
                brandUrl = "";
            else
                brandUrl = j.getString("brandUrl");

            titleIconUrl = json.optString("titleIconUrl");

            if (!j.isNull("template")) {
                JSONObject obj = j.optJSONObject("template");
                if (obj != null) {
                    if (obj.has("android")) {
                        // largeTitle is true only when the template's "android" value equals this
                        // exact name. Any other value, or a missing key, gives the normal title
                        // size.
                        largeTitle = obj.optString("android").equals("headlineDivider_20210623");
                    }
                }
            }
        } catch (JSONException e) {
            // brand has no field initializer, so it is still null if the exception came before its
            // assignment. Resetting it to "" keeps the brand.equals call in createView from
            // failing.
            if (brand == null)
                brand = "";
        }
        // The context is set outside the try block, so it is stored even when parsing stopped
        // early.
        context = c;
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
