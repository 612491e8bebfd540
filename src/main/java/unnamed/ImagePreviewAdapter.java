package unnamed;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.Gravity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import lanmevia.mb32.MainPage;

/**
 * The picture previews of a post (at most four, previewImages); the last tile shows "+n" when the
 * post has more pictures (imageCount). A tap opens all pictures (images) full screen at that one.
 */
public class ImagePreviewAdapter extends RecyclerView.Adapter<ImagePreviewAdapter.PreviewHolder> {
    public final MainPage activity;
    public List<DownloadInfo> images;
    public List<DownloadInfo> previewImages;
    public int imageCount;

    public ImagePreviewAdapter(MainPage activity, List<DownloadInfo> images, List<DownloadInfo> previewImages) {
        this.activity = activity;
        this.images = images;
        this.previewImages = previewImages;
        this.imageCount = images.size();
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout tile = new FrameLayout(parent.getContext());
        ImageView image = new ImageView(parent.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        tile.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView more = new TextView(parent.getContext());
        more.setGravity(Gravity.CENTER);
        more.setTextColor(0xFFFFFFFF);
        more.setTextSize(24);
        more.setBackgroundColor(0x66000000);
        tile.addView(more, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PreviewHolder(tile, image, more);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, int position) {
        DownloadInfo info = previewImages.get(position);
        // As in ZoomableImageDialog: the full picture, else the thumbnail, else the local file.
        if (!info.artist.isEmpty()) {
            Glide.with(activity).load(info.artist).into(holder.image);
        } else if (!info.title.isEmpty()) {
            Glide.with(activity).load(info.title).into(holder.image);
        } else {
            Glide.with(activity).load(info.outputFile).into(holder.image);
        }
        int hidden = imageCount - previewImages.size();
        boolean last = position == previewImages.size() - 1;
        holder.more.setVisibility(last && hidden > 0 ? View.VISIBLE : View.GONE);
        holder.more.setText("+" + hidden);
        holder.itemView.setOnClickListener(v -> {
            ZoomableImageDialog dialog = new ZoomableImageDialog();
            dialog.images = images;
            dialog.startPosition = holder.getAdapterPosition();
            dialog.show(activity.getSupportFragmentManager(), "ZoomableImageDialog");
        });
    }

    @Override
    public int getItemCount() {
        return previewImages.size();
    }

    public static class PreviewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView more;

        public PreviewHolder(View itemView, ImageView image, TextView more) {
            super(itemView);
            this.image = image;
            this.more = more;
        }
    }
}
