package unnamed;

import java.util.ArrayList;

/**
 * Hands the suggestions a SearchFilter produced to its adapter on the UI thread; null (no
 * results) empties the list.
 */
public class ResultsPublisher implements Runnable {
    public final SearchFilter filter;
    public final ArrayList<SearchItem> results;

    public ResultsPublisher(SearchFilter filter, ArrayList<SearchItem> results) {
        this.filter = filter;
        this.results = results;
    }

    @Override
    public void run() {
        filter.config.items.clear();
        if (results != null)
            filter.config.items.addAll(results);
        filter.config.notifyDataSetChanged();
    }
}
