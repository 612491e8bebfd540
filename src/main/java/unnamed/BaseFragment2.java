/*
 * Base class for fragments that share one visibility hook: onShown runs when the fragment is
 * unhidden and again on each resume while it is visible, so subclasses should tolerate repeated
 * calls. Subclasses supply data loading and content reload, and may override back handling, which
 * returns false here.
 */
package unnamed;

import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import lanmevia.mb32.utils.MixerBoxUtils;

public abstract class BaseFragment2 extends Fragment implements SelectionListener {
    public ListItemAdapter listAdapter;

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        if (!hidden)
            onShown();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isVisible())
            onShown();
    }

    /**
     * The list's adapter goes through MixerBoxUtils.toBaseAdapter before notifying, so when that
     * yields null, or the list is null, nothing is refreshed.
     */
    public void refreshListView(ListView listView) {
        if (listView == null)
            return;

        BaseAdapter adapter = MixerBoxUtils.toBaseAdapter(listView.getAdapter());
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public abstract void onShown();

    public abstract void loadData();

    public abstract void reloadContent();

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Scrolls the list back to its first row; a null list is ignored.
     */
    public void scrollListToTop(ListView listView) {
        if (listView != null)
            listView.setSelection(0);
    }
}
