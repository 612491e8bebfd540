/*
 * Feed item for posts with image attachments. parseData turns each image attachment into a
 * DownloadInfo whose fields hold the thumbnail URL (title), file URL (artist), width (bytesRead),
 * height (bytesTotal) and aspect ratio (speed), and keeps the first four as previews. bindViews
 * fills the image view and RecyclerView of the ImageItemViewHolder, and bindExtras reads them, so
 * it needs bindViews to have run on the same holder. bindExtras shows a grid of previews for
 * several images, or one image sized to the screen width with a full-screen zoom dialog.
 */
package unnamed;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SpannedGridLayoutManager;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import app.draritra.vlive.utils.ViewUtils;

public class SocialFeedImageItem extends SocialFeedItem {

    public List<DownloadInfo> previewImages, images;
    // No initializers: the constructor of SocialFeedItem has parsed them when these would run.
    public JSONArray attachments;
    public ImagePreviewAdapter previewAdapter = null;
    public int imageCount;
    /**
     * Set once parsing finishes, so a later parseData call keeps the existing lists and any
     * adapter built from them.
     */
    public boolean imagesParsed;

    public SocialFeedImageItem(MainPage page, JSONObject jsonObject, FeedFactory.FeedType feedType) {
        super(page, jsonObject, feedType);
    }

    @Override
    public void parseData() {
        super.parseData();

        // Return if feed is invalid.
        if (data.optJSONObject("data") == null) return;

        attachments = data.optJSONArray("attachments");
        // attachments is reassigned on every call even when parsing is skipped, and bindExtras
        // checks it for null.
        if (!imagesParsed && attachments != null) {
            images = new ArrayList<>();
            int imageIndex = 0;
            // Only attachments of type image are kept, and imageIndex counts just those, so an
            // image that follows two non-image attachments still gets index 0; an attachment that
            // throws is reported and skipped without using an index.
            for (int i = 0; i < attachments.length(); i++) {
                try {
                    JSONObject attachment = attachments.getJSONObject(i);
                    if (attachment.optString("type").equals("image")) {
                        int width = 0, height = 0;
                        String thumbUrl = "", fileUrl = "";
                        fileUrl = attachment.optString("fileUrl");
                        width = attachment.optInt("width");
                        height = attachment.optInt("height");
                        int thumbWidth = 0, thumbHeight = 0;
                        JSONObject thumbnail = attachment.optJSONObject("thumbnail");
                        if (thumbnail != null) {
                            thumbUrl = thumbnail.optString("url");
                            thumbWidth = thumbnail.optInt("width");
                            thumbHeight = thumbnail.optInt("height");
                        }
                        DownloadInfo downloadInfo = new DownloadInfo(imageIndex);
                        if (!thumbUrl.isEmpty()) downloadInfo.title = thumbUrl;
                        downloadInfo.artist = fileUrl;
                        downloadInfo.bytesRead = width;
                        downloadInfo.bytesTotal = height;
                        // The ratio comes from the thumbnail's width/height, else the full
                        // image's, else 0 when both heights are 0; for example, a 300x200
                        // thumbnail gives 1.5.
                        downloadInfo.speed = thumbHeight != 0 ? thumbWidth / (double)thumbHeight : height != 0 ? width / (double)height : 0;
                        images.add(downloadInfo);
                        imageIndex++;
                    }
                } catch (Exception ex) {
                    ErrorReporter.getInstance().report(ex);
                }
            }

            previewImages = new ArrayList<>();
            // Previews are at most the first four images; for example, six images give four
            // previews while imageCount stays 6.
            for (int i = 0; i < Math.min(images.size(), 4); i++) {
                previewImages.add(images.get(i));
            }

            imageCount = images.size();
            imagesParsed = true;
        }
    }

    @Override
    public int getViewType() {
        // SOCIAL_FEED_REGULAR_ITEM
        return 91;
    }

    @Override
    public void bindExtras() {
        // The share button is hidden for every image post, before any early return.
        holder.shareButton.setVisibility(View.GONE);
        // Without an image holder there are no image views to bind to.
        if (!(holder instanceof ImageItemViewHolder) || attachments == null) {
            holder.feedContent.setVisibility(View.GONE);
            return;
        }
        holder.feedContent.setVisibility(View.VISIBLE);
        // Zero means the attachments array existed but none of its entries were images, or every
        // one failed to parse.
        if (imageCount == 0) {
            holder.feedContent.setVisibility(View.GONE);
        } else if (imageCount > 1) {
            ((ImageItemViewHolder) holder).imageView.setVisibility(View.GONE);
            // Several images use the grid. One adapter is created per item and reused on later
            // binds, where it gets the current lists and count.
            SpannedGridLayoutManager layoutManager = MixerBoxUtils.createImageLayoutManager(previewImages);
            ((ImageItemViewHolder) holder).recyclerView.setLayoutManager(layoutManager);
            if (previewAdapter == null) previewAdapter = new ImagePreviewAdapter(mainPage, images, previewImages);
            else {
                previewAdapter.previewImages = previewImages;
                previewAdapter.notifyDataSetChanged();
                previewAdapter.images = images;
            }
            previewAdapter.imageCount = imageCount;
            ((ImageItemViewHolder) holder).recyclerView.setAdapter(previewAdapter);
            ((ImageItemViewHolder) holder).recyclerView.setVisibility(View.VISIBLE);
        } else {
            double imageRatio = images.get(0).speed;
            String thumbUrl = images.get(0).title;
            String fileUrl = images.get(0).artist;
            final int width = images.get(0).bytesRead;
            final int height = images.get(0).bytesTotal;
            // The ratio is clamped to 0.66..1.5, so a missing ratio of 0 becomes 0.66. With
            // widthPixels 1080 and 16dp equal to 48px, layoutWidth is 1032, and a 2.0 ratio clamps
            // to 1.5 for a height of 688.
            if (imageRatio > 1.5) imageRatio = 1.5;
            else if (imageRatio < 0.66) imageRatio = 0.66;
            DisplayMetrics metrics = new DisplayMetrics();
            mainPage.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int layoutWidth = metrics.widthPixels - ViewUtils.dpToPixel(mainPage, 16);
            int layoutHeight = (int) (layoutWidth / imageRatio);
            ViewGroup.LayoutParams layoutParams = ((ImageItemViewHolder) holder).imageView.getLayoutParams();
            layoutParams.height = layoutHeight;
            layoutParams.width = layoutWidth;
            ((ImageItemViewHolder) holder).imageView.setLayoutParams(layoutParams);

            RequestOptions imageOptions = new RequestOptions().centerCrop()
                    .placeholder(R.color.transparent)
                    .error(R.drawable.mb_logo_thumbnail_black);
            // The inline image uses the thumbnail URL when there is one and falls back to the full
            // file URL.
            if (!thumbUrl.isEmpty())
                Glide.with(mainPage)
                        .asDrawable()
                        .load(thumbUrl)
                        .apply(imageOptions)
                        .into(((ImageItemViewHolder) holder).imageView);
            else Glide.with(mainPage)
                    .load(fileUrl)
                    .apply(imageOptions)
                    .into(((ImageItemViewHolder) holder).imageView);

            ((ImageItemViewHolder) holder).imageView.setVisibility(View.VISIBLE);
            ((ImageItemViewHolder) holder).recyclerView.setVisibility(View.GONE);

            // A new full-screen dialog and view are built on each bind of a single image, showing
            // this bind's fileUrl.
            final Dialog zoomInDialog = new Dialog(mainPage, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            View zoomInView = mainPage.getLayoutInflater().inflate(R.layout.dialog_zoom_in_image, null);
            final PhotoView zoomableImage = zoomInView.findViewById(R.id.zoomable_image);
            DisplayMetrics dm = new DisplayMetrics();
            mainPage.getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Fit the full-size image within the screen, keeping its aspect ratio.
            int x = dm.widthPixels, y = dm.heightPixels;
            // Without known dimensions the image keeps the screen size. Each other branch scales to
            // the screen side that limits the image. Example: on a 1080x1920
            // screen a 500x500 image becomes 1080x1080.
            if (width == 0 || height == 0) {
                // Size unknown, so the image fills the screen.
            } else if (x >= width && y >= height) {
                // The image fits the screen. For a 400x200 image on 1080x1920, 2.7 is not above
                // 9.6, so y becomes 200*1080/400 = 540 and the size is 1080x540.
                if ((double) x / width > (double) y / height) x = (int) ((double) width * y / height);
                else y = (int) ((double) height * x / width);
            } else if (dm.widthPixels < width && dm.heightPixels >= height) {
                // Only the width is too large, so x stays the screen width and the height scales;
                // 2160x1000 on 1080x1920 gives 1080x500.
                y = (int) ((double) height * x / width);
            } else if (dm.widthPixels >= width && dm.heightPixels < height) {
                // Only the height is too large, so y stays the screen height; 540x3840 on
                // 1080x1920 gives a width of 270.
                x = (int) ((double) width * y / height);
            } else {
                // Both sides exceed the screen, and the larger of width/dw and height/dh decides;
                // for 2160x2160 on 1080x1920, 2.0 beats 1.125, so y becomes 1080 and the size is
                // 1080x1080.
                int dh = dm.heightPixels;
                int dw = dm.widthPixels;
                if ((double) width / dw > (double) height / dh) y = (int) ((double) height * dw / width);
                else x = (int) ((double) width * dh / height);
            }
            RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(x, y);
            // -1 is the rule's subject, which RelativeLayout treats as true for verb rules such as
            // CENTER_IN_PARENT.
            zoomParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            zoomableImage.setLayoutParams(zoomParams);
            RequestOptions zoomImageOptions = new RequestOptions().centerCrop()
                    .placeholder(R.color.transparent)
                    .error(R.drawable.mb_logo_thumbnail_black);
            Glide.with(mainPage)
                    .asDrawable()
                    .load(fileUrl)
                    .apply(zoomImageOptions)
                    .into(zoomableImage);
            zoomInDialog.setContentView(zoomInView);
            ImageView closeButton = zoomInView.findViewById(R.id.close_button);
            closeButton.setOnClickListener(new DismissClickListener2(zoomInDialog));
            ((ImageItemViewHolder) holder).imageView.setOnClickListener(view -> {
                // The dialog is built even for an empty file URL, but a tap opens it only when
                // that URL is present.
                if (!fileUrl.isEmpty()) zoomInDialog.show();
            });
        }
    }

    @Override
    public void bindViews(View view) {
        // Views are looked up only for an ImageItemViewHolder, and each call adds another item
        // decoration to the RecyclerView.
        if (holder instanceof ImageItemViewHolder) {
            ((ImageItemViewHolder) holder).imageView = view.findViewById(R.id.iv_uploaded_image);
            ((ImageItemViewHolder) holder).recyclerView = view.findViewById(R.id.image_rv);
            ((ImageItemViewHolder) holder).recyclerView.addItemDecoration(new MixerBoxUtils.ImageItemDecoration());
        }
    }

    @Override
    public CharSequence getBodyText() {
        return FeedTexts.defaultBodyText;
    }

    @Override
    public FeedViewHolder createHolder() {
        // This is the holder subtype that bindViews and bindExtras cast to; with any other holder
        // type the image content stays hidden.
        return new ImageItemViewHolder();
    }

    @Override
    public void addHeaderView(LayoutInflater inflater, ViewGroup contentView) {
        // Passing contentView as root attaches the inflated layout to it directly.
        inflater.inflate(R.layout.social_feed_content_image, contentView);
    }

    public static class ImageItemViewHolder extends SocialFeedItem.FeedViewHolder {

        public ImageView imageView;
        public RecyclerView recyclerView;

        public ImageItemViewHolder() {
            super();
        }
    }
}
