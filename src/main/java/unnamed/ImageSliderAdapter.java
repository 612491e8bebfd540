/*
 * Feeds a ViewPager with one page per JSON slide plus two extra wrap-around pages, so the first
 * and last pages repeat the opposite ends of the list. Each page inflates a layout, loads the
 * slide's url image into it and sets a click handler. The handler either opens the slide's
 * contentUrl through UriHandler and logs the click, or passes the slide to
 * DialogUtils.handleJsonAction. Pages are added to and removed from the pager container directly,
 * and each page's view serves as its own key.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;
import androidx.viewpager.widget.PagerAdapter;

public class ImageSliderAdapter extends PagerAdapter {
  public Context context;
  public JSONArray slides;

  public ImageSliderAdapter(Context context, JSONArray slides) {
    this.context = context;
    this.slides = slides;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager)container).removeView((View)object);
  }

  @Override
  public int getCount() {
    // The count is two pages more than the slide count. With an empty array it still reports 2
    // pages, and their getJSONObject calls fail, which leaves both pages blank and unclickable.
    return slides.length() + 2;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    View v = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.listitem_image_slider_page, null);
    ImageView iv = (ImageView) v.findViewById(R.id.iv);
    int index;
    // With 3 slides (5 pages), page 0 shows slide 2, which is getCount() - 3, pages 1 to 3 show
    // slides 0 to 2, and page 4 shows slide 0.
    if (position == getCount() - 1) {
      index = 0;
    } else if (position > 0) {
      index = position - 1;
    } else {
      index = getCount() - 3;
    }
    // A missing slide or any error during setup skips the image and click handler but still adds
    // the inflated view, so the pager keeps its page count.
    try {
      JSONObject slide = slides.getJSONObject(index);
      String topThumbUrl = slide.optString("url", "");
      String type = slide.optString("type", "");
      int color = context.getResources().getColor(R.color.transparent);
      AppConstants.ImageType imageType = AppConstants.ImageType.IMAGE_TYPE_BANNER;
      ImageLoader.loadCroppedImage(context, topThumbUrl, iv, 10, color, 0, 19);
      iv.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            JSONObject uriHandlerParams = null;
            // "url" slides open contentUrl in-app only when hosted by MainPage. An empty
            // contentUrl does nothing and logs nothing. All other slides go to
            // DialogUtils.handleJsonAction.
            if (type.equals("url") && context instanceof MainPage) {
              UriHandler uriHandler = new UriHandler((MainPage) context);
              String contentUrl = slide.optString("contentUrl", "");
              if (!contentUrl.isEmpty()) {
                uriHandler.setTab = false;
                uriHandler.handleUrl(contentUrl);
                uriHandlerParams = new JSONObject();

                try {
                  uriHandlerParams.put("contentUrl", contentUrl);
                  if (slide.has("redirectFrom")) {
                    uriHandlerParams.put("redirectFrom", slide.optString("redirectFrom", ""));
                  }
                } catch (Exception ignored) {}
                MixerBoxUtils.logEvent(context, "clickImageSlider", uriHandlerParams);
              }
            } else {
              DialogUtils.handleJsonAction(context, slide, null, null, view);
            }
          }
        });
    } catch (Exception ignored) { }
    ((ViewPager)container).addView(v, 0);
    return v;
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
