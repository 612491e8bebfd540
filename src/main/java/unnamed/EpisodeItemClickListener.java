package unnamed;

import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail dialog for episode rows in the recommend pager.
 */
public class EpisodeItemClickListener implements AdapterView.OnItemClickListener{
    public final PodcastRecommendFragment.PodcastPagerAdapter holder;

    public EpisodeItemClickListener(PodcastRecommendFragment.PodcastPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Assumes every adapter item is a ListItem. Rows of other ListItem types are ignored.
        ListItem item = (ListItem) parent.getItemAtPosition(position);
        if(item instanceof EpisodeItem) {
            DialogUtils.showEpisodeDetail(holder.activity, item.toJson(),
                    null, null, null);
        }
    }
}
