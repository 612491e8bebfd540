/*
 * Fragment that lists related user accounts fetched from the getRelatedUsers API, at most five per
 * request. onCreate fetches an activity-scoped FeedViewModel. onCreateView builds the list with an
 * optional header and footer, shows the progress bar and requests the users through ApiClient with
 * a RelatedUsersCallback. An externally supplied ScrollListener is attached once both it and the
 * list exist, and onIndexChanged lets another view drive this list's scroll position.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import androidx.lifecycle.ViewModelProvider;

public class RelatedAccountFragment extends BaseFragment2 implements SelectionListener {

    public FeedViewModel viewModel;

    public TextView emptyHintView;
    public ProgressBar progressBar;
    public ObservableListView listView;
    public View rootView;
    public ListItemAdapter adapter = null;
    public ArrayList<ContainerItem> relatedUsers = new ArrayList<>();
    public ScrollListener scrollListener = null;

    @Override
    public void onIndexChanged(int scrollY) {
        if (listView != null && listView.getChildCount() != 0) {
            int firstVisibleItem = listView.getFirstVisiblePosition();
            View firstChild = listView.getChildAt(0);
            int offset = firstChild.getTop();
            listView.setSelectionFromTop(firstVisibleItem, offset + scrollY);
        }
    }

    @Override
    public void onResult(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (this.listView != null) {
            listView.setOnTouchEndListener(this.scrollListener);
            this.listView.setOnScrollListener(this.scrollListener);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so fragments of the same activity share one FeedViewModel.
        ViewModelProvider factory = new ViewModelProvider(requireActivity());
        viewModel = factory.get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_related_account, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        listView = (ObservableListView) rootView.findViewById(R.id.lv_related_account);

        View topFooter = MixerBoxUtils.createHeaderView(getActivity());

        if (topFooter != null) {
            listView.addHeaderView(topFooter);
        }

        View listFooter = MixerBoxUtils.createFooterView(getActivity());

        if (listFooter != null) {
            listView.addFooterView(listFooter);
        }

        emptyHintView = (TextView) rootView.findViewById(R.id.tv_empty_hint);
        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);
        // The report-issue string fills the format placeholder of the no-related-account text.
        emptyHintView.setText(String.format(getActivity().getResources().getString(R.string.tv_no_related_account), getActivity().getResources().getString(R.string.report_issue)));
        if (scrollListener != null) {
            listView.setOnTouchEndListener(scrollListener);
            listView.setOnScrollListener(scrollListener);
        }
        progressBar.setVisibility(View.VISIBLE);

        if (isAdded() && getActivity() != null) {
            if (adapter == null) {
                // The adapter survives view recreation; its name falls back to this class's name
                // when the view model's fragment name is empty.
                adapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? RelatedAccountFragment.class.getName() : viewModel.getFragmentName());
            }
            listView.setAdapter(adapter);
            if (getActivity() != null) {
                // Cleared before each request so that a recreated view does not keep results from
                // an earlier load.
                relatedUsers.clear();
                ApiClient.get(ApiClient.getApiUrl(getActivity(), "getRelatedUsers") + "&limit=" + 5, new RelatedUsersCallback(this, getActivity()));
            }
        }
        return rootView;
    }

    @Override
    public void onShown() {
        refreshListView(listView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void reloadContent() {

    }
}
