package unnamed;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The song page's adapter: rows whose indexes into items are in hiddenPositions (songs hidden by
 * the playable filter) are left out; list positions count only the rows shown.
 */
public class SongListAdapter extends ListItemAdapter {
    /**
     * Indexes into items, not list positions.
     */
    public ArrayList<Integer> hiddenPositions = new ArrayList<>();

    public SongListAdapter(String fragmentName) {
        super(fragmentName);
    }

    /**
     * The index into items of the pos-th shown row.
     */
    public int toItemIndex(int pos) {
        int index = pos;
        for (int i = 0; i <= index && i < items.size(); i++) {
            if (hiddenPositions.contains(i)) index++;
        }
        return index;
    }

    @Override
    public int getCount() {
        int count = super.getCount() - hiddenPositions.size();
        return Math.max(count, 0);
    }

    @Override
    public ContainerItem itemAt(int pos) {
        return super.itemAt(toItemIndex(pos));
    }

    @Override
    public Object getItem(int pos) {
        return super.getItem(toItemIndex(pos));
    }

    @Override
    public long getItemId(int pos) {
        return super.getItemId(toItemIndex(pos));
    }

    @Override
    public int getItemViewType(int pos) {
        return super.getItemViewType(toItemIndex(pos));
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        return super.getView(toItemIndex(pos), view, parent);
    }

    @Override
    public View createAdView(int pos) {
        return super.createAdView(toItemIndex(pos));
    }
}
