package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Rows of the followed podcasts on the reorder page; each row is the podcast item's own view.
 */
public class PodcastSortAdapter extends BaseAdapter {
    public ArrayList<SubscribedPodcastItem> podcasts;
    public LayoutInflater inflater;

    public PodcastSortAdapter(Context context, ArrayList<SubscribedPodcastItem> podcasts) {
        this.podcasts = podcasts;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return podcasts.size();
    }

    @Override
    public Object getItem(int position) {
        return podcasts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return podcasts.get(position).createView(inflater, convertView, position);
    }
}
