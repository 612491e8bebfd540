/*
 * Shows a list row with a paging image carousel that loops and advances on its own. The pager gets
 * items.length() + 2 pages, with one wrap-around page at each end. When scrolling settles on
 * either extra page, it jumps without animation to the matching real page, so swiping never
 * reaches an end. A Timer-driven task moves one page forward on the UI thread, pauses when the
 * user drags or the pager is no longer shown, and restarts when scrolling goes idle. Indicator
 * dots match pages by index, and the two end dots are hidden.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.Timer;
import java.util.TimerTask;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageSliderItem implements ContainerItem {

    public JSONObject data;
    /**
     * Stays an empty array when the data has no items array, because the constructor swallows that
     * failure.
     */
    public JSONArray items = new JSONArray();
    public ImageSliderAdapter adapter;
    public Context context;
    public ViewPager viewPager;
    public Timer autoScrollTimer;
    /**
     * Page the auto-scroll task last moved to; createView restores it so a rebuilt row resumes
     * where it was, starting at 1, the first real page.
     */
    public int scrollPosition = 1;
    /**
     * Set once scrolling stopped for a drag or a hidden pager; the idle state and resumeAutoScroll
     * only restart the timer while it is set.
     */
    public boolean autoScrollPaused = false;
    public TimerTask autoScrollTask;
    /**
     * Indicator child index to reset on the next selection, or -1 before any page has been
     * selected.
     */
    public int lastSelectedIndicator = -1;
    public int currentPage;


    public ImageSliderItem(JSONObject d, Context c)
    {
        data = d;
        context = c;
        try {
            items = data.getJSONArray("items");
        }
        catch (Exception e){}
        // The adapter is built once here, so every later createView call reuses it with the same
        // items.
        adapter = new ImageSliderAdapter(context, items);
    }

    @Override
    public View createView(LayoutInflater inflater, View vw, int p3)
    {
        View view = vw;
        SliderViewHolder holder;

        // Reuse the holder only when the recycled view is a slider
        if (vw != null && vw.getTag() instanceof SliderViewHolder) {
            holder = (SliderViewHolder) vw.getTag();
        } else {

            view = inflater.inflate(R.layout.listitem_image_slider, null);
            holder = new SliderViewHolder();
            holder.viewPager = view.findViewById(R.id.vp_img_slider);
            holder.sliderView = view.findViewById(R.id.slider);
            holder.indicatorContainer = view.findViewById(R.id.indicator_ll);

            view.setTag(holder);
        }

        // Dots are rebuilt on each bind because a reused view may hold dots for a different item
        // count.
        holder.indicatorContainer.removeAllViews();

        // Two extra indicators for the wrap-around pages at both ends, kept hidden
        for(int index = 0;index< items.length() + 2;index++)
        {
            ImageView indicatorImg = new ImageView(context);
            indicatorImg.setBackgroundResource(R.drawable.img_slider_default_indicator);
            // Dot size and gap are raw pixel values, not density scaled.
            LinearLayout.LayoutParams indLayoutParams = new LinearLayout.LayoutParams(20,20);
            indLayoutParams.leftMargin =20;
            indicatorImg.setLayoutParams(indLayoutParams);

            if(index == 0 || index == items.length()+ 1)
            {
                indicatorImg.setVisibility(View.GONE);
            }

            holder.indicatorContainer.addView(indicatorImg);
        }

        holder.viewPager.setAdapter(adapter);

        final SliderViewHolder finalHolder = holder;
        final LinearLayout indicatorContainer = holder.indicatorContainer;
        holder.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pageIndex) {
                currentPage = pageIndex;

                // Page index equals indicator index, so with 3 items page 2 lights the second
                // visible dot; the previous dot goes back to the default look first.
                if(lastSelectedIndicator!=-1){
                    indicatorContainer.getChildAt(lastSelectedIndicator).setBackgroundResource(R.drawable.img_slider_default_indicator);
                }
                indicatorContainer.getChildAt(currentPage).setBackgroundResource(R.drawable.img_slider_selected_indicator);
                lastSelectedIndicator = currentPage;
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                // Jump from the extra first/last page to the matching real page for continuous scrolling
                if(state == ViewPager.SCROLL_STATE_IDLE)
                {
                    // With 3 items lastIndex is 5 and pages run from 0 to 4: settling on 0 jumps
                    // to page 3, the last real image, and settling on 4 jumps to page 1, the
                    // first.
                    int lastIndex = items.length() + 2;
                    if(currentPage == 0)
                    {
                        finalHolder.viewPager.setCurrentItem(lastIndex -2,false);

                    }
                    else if((lastIndex-1) == currentPage)
                    {
                        finalHolder.viewPager.setCurrentItem(1,false);

                    }

                    if(autoScrollPaused)
                        startAutoScroll();
                }
                else if(state == ViewPager.SCROLL_STATE_DRAGGING)
                {
                    // A drag pauses auto-scroll by cancelling the timer; the idle state later
                    // starts a new one.
                    autoScrollPaused = true;
                    if(autoScrollTimer != null)
                        autoScrollTimer.cancel();
                }
            }
        });

        viewPager = holder.viewPager;
        viewPager.setCurrentItem(scrollPosition);

        // Cancels the timer from an earlier binding before starting one for this pager.
        autoScrollPaused = true;
        if(autoScrollTimer != null)
            autoScrollTimer.cancel();
        startAutoScroll();

        if(ThemeManager.isDarkTheme())
            AppUtils.setViewBackgroundColor(context, R.color.white3, holder.sliderView);
        else
            AppUtils.setViewBackgroundColor(context, R.color.white, holder.sliderView);

        return view;
    }

    /**
     * Does nothing until createView has set viewPager; otherwise it schedules a new Timer whose
     * task first fires after 4 seconds and then every 6 seconds, paging through items.length() + 2
     * pages.
     */
    public final void startAutoScroll()
    {
        if(viewPager!=null) {
            autoScrollPaused = false;
            autoScrollTimer = new Timer();
            autoScrollTask = new AutoScrollTask(context,viewPager,items.length()+2);
            autoScrollTimer.scheduleAtFixedRate(autoScrollTask, 4000, 6000);
        }
    }

    @Override
    public int getViewType() {
        // View type id of IMAGE_SLIDER_ITEM
        ListItemAdapter.ItemViewType viewType = ListItemAdapter.ItemViewType.IMAGE_SLIDER_ITEM;
        return 77;
    }

    /**
     * Cancels and drops both the timer and its task but leaves autoScrollPaused unchanged, so
     * resumeAutoScroll restarts only if a pause had been recorded.
     */
    public void stopAutoScroll()
    {
        if(autoScrollTimer != null)
        {
            autoScrollTimer.cancel();
            autoScrollTimer.purge();
            autoScrollTimer = null;
        }
        if(autoScrollTask != null ) {
            autoScrollTask.cancel();
            autoScrollTask = null;
        }
    }

    @Override
    public JSONObject toJson() {
        // Returns an empty object; the slider data is not written out.
        return new JSONObject();
    }

    public void resumeAutoScroll()
    {
        if(autoScrollPaused)
            startAutoScroll();
    }

    public class AutoScrollTask extends TimerTask{

        public Context context;
        public ViewPager viewPager;
        public int pageCount;

        public AutoScrollTask(Context c,ViewPager vp,int pc)
        {
            this.context = c;
            this.viewPager = vp;
            this.pageCount  = pc;
        }

        /**
         * Runs on the timer thread and hands the work to the UI thread, so the context given to
         * this task has to be a MainPage.
         */
        @Override
        public void run() {
            ((MainPage) context).runOnUiThread(() -> {
                // A pager that is off screen stops the timer and records a pause instead of
                // moving.
                if(viewPager.isShown()) {
                    int tempScrollPos = viewPager.getCurrentItem();
                    // With pageCount 5, pages 0 to 3 advance by one, and page 4, the trailing wrap
                    // page, goes back to 1.
                    if (tempScrollPos < pageCount - 1) {
                        viewPager.setCurrentItem(tempScrollPos + 1);
                        scrollPosition = tempScrollPos + 1;
                    } else {
                        viewPager.setCurrentItem(1);
                        scrollPosition = 1;
                    }
                }
                else
                {
                    autoScrollPaused = true;
                    if(autoScrollTimer != null)
                        autoScrollTimer.cancel();
                }
            });
        }
    }

    public static class SliderViewHolder
    {
        public ViewPager viewPager;
        public LinearLayout indicatorContainer;
        public View sliderView;
    }
}
