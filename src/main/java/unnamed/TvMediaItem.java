/*
 * Represents one TV media entry in a list, built from a JSON object: the constructor reads the
 * title, subtitle, thumbnail and subscript from its appearance object, and createView binds them
 * into a new or recycled row, choosing backgrounds by the current theme. toJson returns the same
 * object the item was built from.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class TvMediaItem implements ContainerItem {

    public final MainPage page;

    public final JSONObject json;

    public TvMediaViewHolder holder;

    public String mainTitle;

    public String subTitle;

    public String thumbnailUrl;

    public String subscript;

    public TvMediaItem(MainPage page, JSONObject json) {
        this.page = page;
        this.json = json;
        this.json.optString("ref");

        // Without an appearance object all four fields stay null; explicit JSON nulls become empty
        // strings, because optString would otherwise return the text "null".
        JSONObject appearance = this.json.optJSONObject("appearance");
        if (appearance != null) {
            mainTitle = appearance.isNull("mainTitle") ? "" : appearance.optString("mainTitle", "");
            subTitle = appearance.isNull("subTitle") ? "" : appearance.optString("subTitle");
            thumbnailUrl = appearance.isNull("thumbnail") ? "" : appearance.optString("thumbnail");
            subscript = appearance.isNull("subscript") ? "" : appearance.optString("subscript", "");
        }
    }

    @Override
    public int getViewType() {
        // view type of ListItemAdapter.ItemViewType.TV_MEDIA_ITEM
        return 83;
    }

    @Override
    public JSONObject toJson() {
        return this.json;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        // A recycled view gets a new holder built from it; the holder is kept on the item, so it
        // always points at the row bound last.
        if (convertView == null) {
            this.holder = TvMediaViewHolder.from(inflater.inflate(R.layout.listitem_tv_media, null, false));
            convertView = this.holder.root;
        } else {
            this.holder = TvMediaViewHolder.from(convertView);
        }
        // Backgrounds are set on every bind because a recycled row may still carry the other
        // theme's drawable.
        if(ThemeManager.isDarkTheme()) {
            this.holder.background.setBackgroundResource(R.drawable.bg_black_alpha_30_rounded_8dp);
        } else {
            this.holder.background.setBackgroundResource(R.drawable.bg_gray_alpha_30_rounded_8dp);
        }
        ImageLoader.loadCroppedImage(this.page,
                this.thumbnailUrl, this.holder.thumbnailView, 8, this.page.getResources().getColor(R.color.transparent), 0,-1);
        this.holder.mainTitleView.setCustomText(this.mainTitle);
        this.holder.mainTitleView.setTextColor(ThemeManager.getHeaderTextColor(this.page));
        this.holder.subTitleView.setText(this.subTitle);
        AppUtils.setMainPageTextColor(this.page, R.color.light_gray, this.holder.subTitleView);
        // Visibility is set on both branches so a recycled row that showed a subscript hides it
        // when this item has none, including when subscript is null.
        if (!TextUtils.isEmpty(this.subscript)) {
            this.holder.subscriptView.setVisibility(View.VISIBLE);
            this.holder.subscriptView.setText(this.subscript);
        } else {
            this.holder.subscriptView.setVisibility(View.GONE);
        }
        // 0 stands for ThemeManager.ThemeMode.Dark
        if (ThemeManager.lightThemeFlag == 0) {
            convertView.setBackground(this.page.getResources().getDrawable(R.drawable.selector_item_black_bg));
        } else {
            convertView.setBackground(this.page.getResources().getDrawable(R.drawable.selector_item_bg));
        }
        return convertView;
    }
}
