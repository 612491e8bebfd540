/*
 * Shows a list of themes: a default theme, then the themes the user owns, then those offered by
 * remote config, each wrapped as a ThemeListItem and handed to a ListItemAdapter. onCreateView
 * inflates the view and builds the list at once. A scroll listener supplied through onResult is
 * attached whenever the list exists, whether it arrives before or after the view is created.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Iterator;

import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.lifecycle.ViewModelProvider;
import app.draritra.vlive.utils.ViewUtils;

public class ThemeListFragment extends Fragment implements SelectionListener {

    public View rootView;
    /**
     * Replaced by a fresh list on every loadThemes call.
     */
    public ArrayList<ContainerItem> items;
    public ObservableListView listView;
    /**
     * Kept so that a listener arriving before onCreateView can be attached once the list view
     * exists.
     */
    public ScrollListener scrollListener = null;
    public FeedViewModel viewModel;
    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onIndexChanged(int offset) {
        // Moves the list by offset pixels while keeping the same first item. With the first
        // child's top at -20 and an offset of 5, that item is shown at -15. Nothing happens before
        // any rows are laid out.
        if (listView != null && listView.getChildCount() != 0) {
            int firstVisiblePosition = this.listView.getFirstVisiblePosition();
            int top = this.listView.getChildAt(0).getTop() + offset;
            this.listView.setSelectionFromTop(firstVisiblePosition, top);
        }
    }

    @Override
    public void onResult(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        // Before onCreateView the listener is only stored.
        if (listView != null) {
            listView.setOnScrollListener(this.scrollListener);
            listView.setOnTouchEndListener(this.scrollListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        // Scoped to the host activity, so the view model is shared with that activity's other
        // fragments; it supplies the name given to the adapter.
        viewModel = new ViewModelProvider(requireActivity())
                .get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_vector, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(this.getActivity()));

        listView = (ObservableListView) rootView.findViewById(R.id.list_view);
        View header = MixerBoxUtils.createHeaderView(this.getActivity());
        // The header and footer are added here, before loadThemes sets the adapter; each is
        // skipped when its helper returns null.
        if(header != null){
            listView.addHeaderView(header);
        }

        View footer = MixerBoxUtils.createFooterView(this.getActivity());
        if(footer != null){
            listView.addFooterView(footer);
        }

        if (this.scrollListener != null) {
            listView.setOnScrollListener(this.scrollListener);
            listView.setOnTouchEndListener(this.scrollListener);
        }

        refreshLayout = (SwipeRefreshLayout)rootView.findViewById(R.id.swipe_refresh_layout);

        refreshLayout.setColorSchemeResources(R.color.blue);
        // A pull only hides the spinner again, in a posted runnable; it does not reload the
        // themes.
        refreshLayout.setOnRefreshListener(() ->  refreshLayout.post(() -> {

            refreshLayout.setRefreshing(false);
        }));


        loadThemes();
        return rootView;
    }

    public void loadThemes() {
        // Skipped while the fragment is not added, since getActivity and getResources need an
        // attached host.
        if(!isAdded()){
            return;
        }
        this.items = new ArrayList<>();
        String themeResponse = SubscriptionUtils.getRemoteConfig(this.getActivity());
        String saveUserJson = SubscriptionUtils.getThemeJson(this.getActivity());
        JSONObject result;
        JSONObject userResponse;
        try {
            result = new JSONObject(themeResponse);
            userResponse = new JSONObject(saveUserJson);
            // List order is the default theme, then owned themes marked isBought true, then
            // remote-config themes marked false. A key present in both sources is added twice.
            items.add(new ThemeListItem(this.getActivity(), ThemeManager.getDefaultThemeJson(this.getActivity())));

            if(userResponse.has("appTheme")){
                JSONObject ownedItems = userResponse.getJSONObject("appTheme");
                Iterator<String> keys = ownedItems.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    JSONObject theme = ownedItems.getJSONObject(key);
                    // Each theme JSON is changed in place to add type, id (its key) and isBought.
                    theme.put("type", "theme");
                    theme.put("id", key);
                    theme.put("isBought", true);
                    items.add(new ThemeListItem(this.getActivity(), theme));
                }
            }

            if(result.has("appTheme")){
                JSONObject ownedItems = result.getJSONObject("appTheme");
                Iterator<String> keys = ownedItems.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    JSONObject theme = ownedItems.getJSONObject(key);
                    theme.put("type", "theme");
                    theme.put("id", key);
                    theme.put("isBought", false);
                    items.add(new ThemeListItem(this.getActivity(), theme));
                }
            }

        } catch (JSONException e) {
            // Items added before the failing parse stay in the list. For example, invalid
            // remote-config JSON throws on the first parse, so the list stays empty, without even
            // the default theme, and the adapter is still set.
            ViewUtils.showToast(this.getActivity(), this.getResources().getString(R.string.try_again_later), 0);
        }

        // An empty fragment name from the view model falls back to this class's name.
        ListItemAdapter adapter = new ListItemAdapter(this.viewModel.getFragmentName().isEmpty() ? ThemeListFragment.class.getName() : this.viewModel.getFragmentName());
        this.listView.setAdapter(adapter);
        adapter.replaceItems(this.items);
    }
}
