/*
 * Full-screen dialog that pages through a list of images with zoomable views and a row of dot
 * indicators. Before the pager is built, each image gets a display size that fits the screen while
 * keeping its aspect ratio. That size is stored in the image's state and priority fields, which
 * the adapter uses as layout width and height. Callers set images and currentPosition before the
 * view is created.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.classes.ZoomableImageViewPager;
import lanmevia.mb32k.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import androidx.viewpager.widget.PagerAdapter;
import androidx.fragment.app.DialogFragment;

public class ZoomableImageDialog extends DialogFragment {

    public ZoomableImageViewPager viewPager;
    public ImageView closeButton;
    public LinearLayout indicatorLayout;

    public ImagePagerAdapter adapter;

    /**
     * Filled by the caller; its size sets both the page count and the number of indicator dots.
     */
    public List<DownloadInfo> images = new ArrayList<>();
    /**
     * Page shown first, and the dot marked selected, when the view is built.
     */
    public int currentPosition = 0;
    public int startPosition = -1;
    /**
     * Set from getActivity in onCreate and later cast to Activity to read the display metrics.
     */
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_zoomable_image, container, false);
        viewPager = view.findViewById(R.id.viewpager);
        closeButton = view.findViewById(R.id.close_button);
        indicatorLayout = view.findViewById(R.id.indicator_ll);

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        for (int i = 0; i < images.size(); i++) {
            DownloadInfo m = images.get(i);
            // Width and height are read from bytesRead and bytesTotal; when that width is 0, the
            // pair retryCount and errorCode is used instead.
            int width = m.bytesRead;
            int height = m.bytesTotal;
            if (width == 0) {
                width = m.retryCount;
                height = m.errorCode;
            }

            if (dm.widthPixels >= width && dm.heightPixels >= height) {
                // smaller than the screen: scale up until one side fits
                if ((double)dm.widthPixels/(double)width > (double)dm.heightPixels/(double)height) {
                    m.state = (int)((double)width*(double)dm.heightPixels/(double)height);
                    m.priority = dm.heightPixels;
                } else {
                    m.state = dm.widthPixels;
                    m.priority = (int)((double)height*(double)dm.widthPixels/(double)width);
                }
            } else if (dm.widthPixels < width && dm.heightPixels >= height) {
                // wider than the screen
                m.state = dm.widthPixels;
                // Width is clamped to the screen and height shrunk by the same factor, e.g.
                // 2160x1000 on 1080x1920 becomes 1080x500.
                m.priority = (int)((double)height*(double)dm.widthPixels/(double)width);
            } else if (dm.widthPixels >= width && dm.heightPixels < height) {
                // taller than the screen
                m.state = (int)((double)width*(double)dm.heightPixels/(double)height);
                // Height is clamped to the screen and the width set just above is shrunk by the
                // same factor, e.g. 500x3840 on 1080x1920 becomes 250x1920.
                m.priority = dm.heightPixels;
            } else {
                // larger than the screen in both directions
                if ((double)width/(double)dm.widthPixels > (double)height/(double)dm.heightPixels) {
                    m.state = dm.widthPixels;
                    m.priority = (int)((double)height*(double)dm.widthPixels/(double)width);
                } else {
                    m.state = (int)((double)width*(double)dm.heightPixels/(double)height);
                    m.priority = dm.heightPixels;
                }
            }
        }

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        // The page listener is added only later, so the first selected dot is set by hand further
        // down.
        viewPager.setCurrentItem(currentPosition);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        for (int i = 0; i < images.size(); i++) {
            ImageView item = new ImageView(context);
            item.setBackgroundResource(R.drawable.zoomable_image_indicator_unselected);
            // Dots are 20 by 20 raw pixels with a 10-pixel left margin, not dp.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.leftMargin = 10;
            item.setLayoutParams(params);
            indicatorLayout.addView(item);
        }

        viewPager.addOnPageChangeListener(new IndicatorPageListener(this));

        // getChildAt returns null when images is empty or currentPosition is out of range, so
        // the child is checked before use.
        View selectedIndicator = indicatorLayout.getChildAt(currentPosition);
        if (selectedIndicator != null) {
            selectedIndicator.setBackgroundResource(R.drawable.zoomable_image_indicator_selected);
        }
        return view;
    }

    @Override
    public int getTheme() {
        return R.style.BaseBottomSheetDialogThemeDark;
    }

    public class ImagePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are the views themselves, so destroying one just removes it from the pager.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DownloadInfo image = images.get(position);

            // PhotoView adds pinch zoom; its layout size is the fitted width and height computed
            // in onCreateView.
            ImageView imageView = new PhotoView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(image.state, image.priority);
            imageView.setLayoutParams(params);

            RequestOptions options = new RequestOptions()
                    .fitCenter()
                    .placeholder(R.color.transparent)
                    .error(R.drawable.mb_logo_thumbnail_black);
            // Sources are tried in order: artist, then title, then outputFile. The file load gets
            // a signature from the current time, so Glide's cache key differs on every load and
            // the file is read again each time.
            if (!image.artist.isEmpty()) {
                Glide.with(context)
                        .load(image.artist)
                        .apply(options)
                        .into(imageView);
            } else if (!image.title.isEmpty()) {
                Glide.with(context)
                        .load(image.title)
                        .apply(options)
                        .into(imageView);
            } else {
                ((RequestBuilder) Glide.with(context)
                        .load(image.outputFile)
                        .apply(options)
                        .signature(new ObjectKey(System.currentTimeMillis())))
                        .into(imageView);
            }

            container.addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
