/*
 * Opens the clicked row of the podcast pager's list when it is an episode, handing the item's JSON
 * to DialogUtils.handleJsonAction with the adapter's activity.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

public class EpisodeItemClickListener implements AdapterView.OnItemClickListener{
    public final PodcastRecommendFragment.PodcastPagerAdapter holder;

    public EpisodeItemClickListener(PodcastRecommendFragment.PodcastPagerAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Assumes every adapter item is a ContainerItem. Rows of other ContainerItem types are ignored.
        ContainerItem item = (ContainerItem) parent.getItemAtPosition(position);
        if(item instanceof EpisodeItem) {
            // Only the activity and the JSON are supplied; the remaining three arguments are null.
            DialogUtils.handleJsonAction(holder.activity, item.toJson(),
                    null, null, null);
        }
    }
}
