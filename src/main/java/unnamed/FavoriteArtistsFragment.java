/*
 * Shows the user's favorite artists as a list: a header divider followed by rows built from a JSON
 * array taken from the hosting MainPage. The rows are built in onCreateView, and tapping a row
 * passes that item's JSON to DialogUtils.handleJsonAction. A ScrollListener handed over through
 * onResult is stored and attached to the list whether it arrives before or after the view exists.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.lifecycle.ViewModelProvider;

public class FavoriteArtistsFragment extends BaseFragment2 implements ScrollListener.VisibilityListener{

    public ListItemAdapter adapter;
    public MainPage mainPage;
    public View rootView;
    public ObservableListView listView;
    public JSONArray artistsJson;
    public CommentsViewModel viewModel;
    /**
     * Rows shown by the adapter; the list is created in onCreate and rebuilt on each onCreateView.
     */
    public ArrayList<ContainerItem> items;

    public FavoriteArtistsFragment() {
    }

    @Override
    public void onShown() {
        scrollListToTop(listView);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void reloadContent() {
    }

    @Override
    public void onIndexChanged(int distance) {
    }

    public ScrollListener scrollListener = null;

    @Override
    public void onResult(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;

        // Before onCreateView the list is null, and the stored listener is attached there instead.
        if (this.listView != null) {
            this.listView.setOnScrollListener(this.scrollListener);
            this.listView.setOnTouchEndListener(this.scrollListener);
        }
    }

    @Override
    public void onVisibilityChanged(boolean shown) {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        items = new ArrayList<>();
        // The view model comes from the activity's ViewModelProvider, so it is shared with other
        // fragments of the same activity.
        viewModel = new ViewModelProvider(requireActivity()).get(CommentsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.rootView = inflater.inflate(R.layout.fragment_endless_list_view, container, false);
        this.rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        adapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? FavoriteArtistsFragment.class.getName() : viewModel.getFragmentName());

        ListView chartView = this.rootView.findViewById(R.id.list_view);
        this.listView = ((ObservableListView)chartView);

        // Header and footer are added before setAdapter, as older ListView versions require.
        View header = MixerBoxUtils.createHeaderView(getActivity());
        if (header != null) {
            this.listView.addHeaderView(header);
        }
        View footer = MixerBoxUtils.createFooterView(getActivity());
        if (footer != null) {
            this.listView.addFooterView(footer);
        }

        this.listView.setAdapter(adapter);
        if (scrollListener != null) {
            this.listView.setOnScrollListener(this.scrollListener);
            this.listView.setOnTouchEndListener(this.scrollListener);
        }

        this.listView.setOnItemClickListener((parent, view, position, id) -> {

            MixerBoxUtils.onItemClicked(this.getActivity());
            // getItemAtPosition counts the header, and a header or footer added without data gives
            // null, which the check below skips.
            ContainerItem item = (ContainerItem)listView.getItemAtPosition(position);

            if (item == null) {
                return;
            }

            DialogUtils.handleJsonAction(
                    this.getActivity(),
                    item.toJson(),
                    null, null, null
            );
        });

        // Rows are filled only while the fragment is attached to a MainPage; otherwise the list
        // stays empty.
        if (this.isAdded()) {
            mainPage = (MainPage) this.getActivity();
            if (mainPage != null) {
                // An array set earlier is kept; only a null one is taken from
                // MainPage.favoriteArtists.
                if (artistsJson == null) {
                    artistsJson = mainPage.favoriteArtists;
                }

                // Clearing first keeps a recreated view from stacking a second copy of the rows.
                items.clear();
                // my favorite artists
                JSONObject value = new JSONObject();
                try {
                    value.put("type", "divider");
                    value.put("title", getString(R.string.my_favorite_artists));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HeaderDividerItem item1 = new HeaderDividerItem(value, mainPage);
                item1.showDivider = false;
                items.add(item1);

                ArrayList<ContainerItem> artistItems = new ArrayList<>();
                MixerBoxUtils.addUserItems(
                        mainPage,
                        artistsJson,
                        artistItems
                );

                items.addAll(artistItems);

                if (adapter != null) {
                    adapter.replaceItems(items);
                }
            }
        }

        return this.rootView;

    }

}
