/*
 * Builds a list item from one sponsor-card JSON object. The constructor reads title, scheme, image
 * URL, optional podcast title and id, and an aspect ratio, and createView binds them into a reused
 * or newly inflated row. Tapping the card logs a ClickItem event and, when there is a scheme and
 * the context is a MainPage, passes the scheme to UriHandler. Tapping the subtitle logs its own
 * event and opens the podcast page under the same MainPage condition.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.CustomLineSpaceTextView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class SponsorCardItem implements ContainerItem {
    public JSONObject json;
    public String title;
    public String scheme;
    public String imageUrl;
    public String podcastTitle;
    public String podcastId;

    public Context context;
    public double ratio;
    public static class ViewHolder {
        public ImageView image;
        public CustomLineSpaceTextView title;
        public TextView subtitle;
    }
    public SponsorCardItem(Context context, JSONObject json) {
        this.context = context;
        this.json = json;
        // optString returns an empty string for missing keys, so the isEmpty checks in createView
        // never see null.
        this.title = json.optString("title");
        this.scheme = json.optString("scheme");
        this.imageUrl = json.optString("imageUrl");
        try {
            JSONObject podcast = json.optJSONObject("podcast");
            // A missing podcast object, or a value that is not an object, is replaced by an empty
            // one, so podcastTitle and podcastId become empty strings.
            if (podcast == null) {
                podcast = new JSONObject();
            }
            this.podcastTitle = podcast.optString("title");
            this.podcastId = podcast.optString("id");
            podcast.optString("membershipUrl");
        } catch (Exception e) {
            this.podcastTitle = "";
            this.podcastId = "";
        }
        // 0 means no ratio was given; the image then keeps its layout size.
        this.ratio = json.optDouble("ratio", 0);
    }

    @Override
    public JSONObject toJson() {
        return this.json;
    }

    @Override
    public int getViewType() {
        return ListItemAdapter.ItemViewType.SPONSOR_CARD_ITEM.ordinal();
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView, int position) {
        View view;
        ViewHolder holder;

        // A recycled view is reused only if it carries this ViewHolder; rows from other item types
        // are inflated again.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            view = inflater.inflate(R.layout.listitem_sponsor_card, null);
            holder = new ViewHolder();

            holder.image = (ImageView) view.findViewById(R.id.iv);

            holder.title = (CustomLineSpaceTextView) view.findViewById(R.id.tv_title);
            holder.subtitle = (TextView) view.findViewById(R.id.tv_subtitle);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // SET FIXED
        if (this.ratio != 0) {
            final int photoMargin = ViewUtils.dpToPixel(this.context, 14);
            int padding = (photoMargin * 2);
            int width = this.context.getResources().getDisplayMetrics().widthPixels - padding;
            int height = (int) (width /  this.ratio);
            // The cast requires the image's parent to be a ConstraintLayout.
            ViewGroup.MarginLayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.image.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
            holder.image.setLayoutParams(layoutParams);
        }

        try {
            // If loading the URL throws, the bg_dark_gray drawable is shown instead, with the same
            // corner and type arguments.
            ImageLoader.loadCroppedImage(this.context, this.imageUrl, holder.image, 10, this.context.getResources().getColor(R.color.transparent), 0, AppConstants.ImageType.IMAGE_TYPE_SPONSOR_CARD.ordinal());
        } catch (Exception e) {
            ImageLoader.loadRoundedResourceImage(this.context, R.drawable.bg_dark_gray, holder.image, 10, this.context.getResources().getColor(R.color.transparent), 0, AppConstants.ImageType.IMAGE_TYPE_SPONSOR_CARD.ordinal());
        }

        holder.title.setTextColor(ThemeManager.getHeaderTextColor(this.context));
        holder.title.setTypeface(null, Typeface.BOLD);
        // Both visibility branches are set because rows are reused, and a hidden title must become
        // visible again for the next item.
        if (!this.title.isEmpty()) {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setCustomText(this.title, 1.3F);
        } else {
            holder.title.setVisibility(View.GONE);
        }

        if (!this.podcastTitle.isEmpty()) {
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(this.podcastTitle);
        } else {
            holder.subtitle.setVisibility(View.GONE);
        }

        // Prepare Podcast Page
        if (holder.subtitle.getVisibility() == View.VISIBLE && !this.podcastId.isEmpty()) {
            holder.subtitle.setOnClickListener(view2 -> {
                JSONObject data = new JSONObject();
                try {
                    data.put("podcastId", this.podcastId);
                    MixerBoxUtils.logEvent(context, "ClickSponsorCardPodcastTitle", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (context instanceof MainPage) {
                    ((MainPage) context).openPodcastPage(this.podcastId, PodcastPageFragment.SourceType.MB_ID, -1, false, "card");
                }
            });
        } else {
            holder.subtitle.setOnClickListener(null);
        }

        // Set on every bind so the click always uses this item's scheme and podcast id.
        view.setOnClickListener(this::onCardClick);

        return view;
    }

    public void onCardClick(View view) {
        JSONObject data = new JSONObject();
        try {
            data.put("type", "card");
            data.put("scheme", this.scheme);
            data.put("podcastId", this.podcastId);
            MixerBoxUtils.logEvent(this.context, "ClickItem", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The event is logged even when nothing can be opened; handleUrl runs only with a
        // non-empty scheme and a MainPage context, after setTab is cleared.
        if (!this.scheme.isEmpty() && this.context instanceof MainPage) {
            UriHandler handler = new UriHandler((MainPage) this.context);
            handler.setTab = false;
            handler.handleUrl(this.scheme);
        }
    }
}
