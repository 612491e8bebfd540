package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;

/**
 * Shows a profile picture full screen over the page; a tap closes it. portrait tells whether the
 * page is laid out in portrait (the picture then fills the width, else the height).
 */
public class ProfileImageViewer {
    public final Activity activity;
    public final String imageUrl;
    public final boolean portrait;

    public ProfileImageViewer(Activity activity, String imageUrl, boolean portrait) {
        this.activity = activity;
        this.imageUrl = imageUrl;
        this.portrait = portrait;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        PhotoView image = new PhotoView(activity);
        image.setLayoutParams(new ViewGroup.LayoutParams(
                portrait ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT));
        image.setAdjustViewBounds(true);
        image.setOnClickListener(v -> dialog.dismiss());
        Glide.with(activity).load(imageUrl).into(image);
        dialog.setContentView(image);
        dialog.show();
    }
}
