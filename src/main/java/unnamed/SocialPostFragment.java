/*
 * Shows one social post with its comments and a comment input field, for the postId passed through
 * newInstance arguments. Each onResume clears the list, hides the comment field, shows the
 * progress bar and requests the post from the socialFeed API with SocialFeedCallback2.
 * loadComments fetches further pages described by nextPage with SocialFeedCallback. refreshFeed
 * and parsePost are static and take the fragment or response as parameters. New comments from the
 * field are inserted above the existing comment rows. Comment counts are kept in step with other
 * screens through type-3 EventBus events, and the fragment is registered for them only between
 * onStart and onStop.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProvider;

public class SocialPostFragment extends Fragment implements SelectionListener, ColumnFeedCommentField.CommentListener, ImageLoader.PositionCallback, ImageLoader.CommentHost {

    public ObservableListView listView;
    public ProgressBar progressBar;
    /**
     * Backing list handed to the adapter with replaceItems; it is created in onCreateView, so
     * methods that touch it need the view to exist first.
     */
    public ArrayList<ContainerItem> items;
    public ListItemAdapter adapter;
    /**
     * It can arrive through onResult before the list view exists; it is kept so onCreateView can
     * attach it later.
     */
    public ScrollListener scrollTouchListener;
    public MainPage page;
    public FeedViewModel viewModel;
    public View rootView;
    public String postId;
    public ViewGroup commentFieldContainer;
    public LoadMoreItem loadMore;
    /**
     * Paging request that loadComments passes to ApiClient.buildRequest; nothing in this class
     * assigns it.
     */
    public JSONObject nextPage;
    /**
     * Item whose commentCount is read and updated; every use in this class checks it for null
     * first.
     */
    public SocialFeedItem commentList;

    /**
     * Carries postId in the fragment's arguments Bundle, which is kept across recreation; onCreate
     * reads it back.
     */
    public static SocialPostFragment newInstance(String postId) {
        Bundle args = AnalyticsLogger.stringBundle("postId", postId);
        SocialPostFragment fragment = new SocialPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getPostId() {
        return postId;
    }

    @Override
    public void onPositionSelected(int i) {
        if (commentList != null) {
            commentList.updateCommentCount(i);
        }
    }

    /**
     * Shifts the list by deltaY pixels and keeps the same first visible row. For example, row 4
     * with its top at -30 and deltaY 50 is reselected at top 20.
     */
    @Override
    public void onIndexChanged(int deltaY) {
        if (listView != null && listView.getChildCount() != 0) {
            int firstVisible = listView.getFirstVisiblePosition();
            int itemTop = listView.getChildAt(0).getTop();
            listView.setSelectionFromTop(firstVisible, itemTop + deltaY);
        }
    }

    @Override
    public AppCompatActivity getActivity2() {
        // Returns null instead of throwing when the fragment is detached (getActivity is null) or
        // the host is not an AppCompatActivity.
        return this.getActivity() instanceof AppCompatActivity ? (AppCompatActivity) this.getActivity() : null;
    }

    @Override
    public int getPageIndex() {
        // Reports the current comment count, or 0 until commentList is set.
        return this.commentList == null ? 0 : commentList.commentCount;
    }

    @Override
    public List<ContainerItem> getItems() {
        return this.items;
    }

    @Override
    public void onResult(ScrollListener listener) {
        // The listener is stored and attached now if the list exists; otherwise onCreateView
        // attaches it.
        this.scrollTouchListener = listener;
        if (listView != null) {
            listView.setOnTouchEndListener(listener);
            listView.setOnScrollListener(scrollTouchListener);
        }
    }

    @Override
    public void onCommentAdded(JSONObject newComment) {
        // Finds the first SocialCommentItem so the new comment goes above all existing comments.
        // For example, [post, comment, comment] gives insertIndex 1. With no comments, it is added
        // at the end.
        int insertIndex = items.size();
        for (int i = 0; i < items.size(); i++) {
            ContainerItem currItem = items.get(i);
            if (currItem instanceof SocialCommentItem) {
                insertIndex = i;
                break;
            }
        }

        SocialCommentItem newItem = new SocialCommentItem(page, newComment, listView);
        items.add(insertIndex, newItem);
        adapter.replaceItems(items);
        listView.setSelection(insertIndex);
        // Raises the count by one, then posts a type-3 BusEvent carrying commentList.commentCount
        // as read after that update. While registered, this fragment gets the event in onEvent too
        // and applies the same count again.
        if (commentList != null) {
            onPositionSelected(commentList.commentCount + 1);
            BusEvent event = new BusEvent(3);
            event.postId = postId;
            event.commentCount = commentList.commentCount;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public ListItemAdapter getTrackingSource() {
        return this.adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainPage, or the cast throws. The view model is scoped to the
        // activity, so other fragments of that activity share it.
        this.page = (MainPage) getActivity();
        this.viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
        Bundle intentExtras = getArguments();
        if (intentExtras != null) {
            this.postId = intentExtras.getString("postId");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Menu building is delegated to ImageLoader, with this fragment as the CommentHost.
        ImageLoader.createCommentContextMenu(menu, v, menuInfo, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_social_post, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);
        this.items = new ArrayList<>();
        // The adapter is named after the view model's fragment name, falling back to this class's
        // name when that is empty.
        this.adapter = new ListItemAdapter(
                this.viewModel.getFragmentName().isEmpty() ? SocialPostFragment.class.getName() : this.viewModel.getFragmentName()
        );
        this.listView = rootView.findViewById(R.id.list_view);
        // Optional header and footer are added before setAdapter, which older Android releases
        // require for ListView.
        View header = MixerBoxUtils.createHeaderView(getActivity());
        if (header != null) {
            listView.addHeaderView(header);
        }
        View footer = MixerBoxUtils.createFooterView(getActivity());
        if (footer != null) {
            listView.addFooterView(footer);
        }
        listView.setAdapter(adapter);
        if (this.scrollTouchListener != null) {
            listView.setOnTouchEndListener(this.scrollTouchListener);
            listView.setOnScrollListener(this.scrollTouchListener);
        }
        registerForContextMenu(listView);
        this.loadMore = new LoadMoreItem(
                this.page,
                listView,
                this.page.getString(R.string.feed_comment_load_more),
                this.page.getString(R.string.feed_comment_loading_more)
        );
        // The handler is stored on loadMore and also set on its holder root when that view already
        // exists. A click shows the loading state and requests the next page with finished=false.
        View.OnClickListener loadMoreListener = this.loadMore.clickListener = (v) -> {
            loadMore.showLoadingState();
            this.loadComments(false);
        };
        LoadMoreItem.LoadMoreViewHolder loadMoreHolder = this.loadMore.holder;
        if (loadMoreHolder != null) {
            View loadMoreView = loadMoreHolder.root;
            if (loadMoreView != null) {
                loadMoreView.setOnClickListener(loadMoreListener);
            }
        }

        this.commentFieldContainer = rootView.findViewById(R.id.comment_field_container);
        // show comment field
        ColumnFeedCommentField commentField = new ColumnFeedCommentField(this.page, commentFieldContainer, this.postId, this);
        View commentFieldView = commentField.createView(inflater, null, 0);
        this.commentFieldContainer.addView(commentFieldView);
        this.commentFieldContainer.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));

        // the impression is logged unless the current fragment is known to be neither the feed tab nor my page
        boolean shownWithFeed = true;
        try {
            shownWithFeed = this.viewModel.getCurrentFragment() instanceof FeedTabFragment ||
                    this.viewModel.getCurrentFragment() instanceof MyPageFragment;
        } catch (Exception e) {}

        if (shownWithFeed) {
            JSONObject info = new JSONObject();
            try {
                info.put("postId", this.postId);
                // commentCount is logged only if commentList is already set when the view is
                // created.
                if (this.commentList != null) {
                    info.put("commentCount", commentList.commentCount);
                }
                info.put("showWithPost", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(this.page, "SocialCommentImpression", info);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        AppUtils.postColorEvent(27, EventBus.getDefault());
        super.onDestroy();
    }

    /**
     * Acts only on type-3 events whose postId is non-empty and equals this fragment's, and only
     * once commentList exists. It then applies the broadcast count.
     */
    @Subscribe
    public void onEvent(BusEvent event) {
        if (event.type == 3) {
            if (event.postId != null && !event.postId.isEmpty() && this.commentList != null) {
                if (event.postId.equals(this.postId)) {
                    onPositionSelected(event.commentCount);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.postColorEvent(28, EventBus.getDefault());
        // Every resume throws away the shown items and reloads the post from scratch. The progress
        // bar is made visible through post, so the change runs on a later UI pass. The getPost
        // request uses includeMyReactionMode=1 for this postId.
        items.clear();
        this.adapter.replaceItems(this.items);
        this.commentFieldContainer.setVisibility(View.GONE);
        this.progressBar.post(() -> progressBar.setVisibility(View.VISIBLE));
        ApiClient.get(
                new StringBuilder(ApiClient.getApiUrl(this.page, "socialFeed"))
                        .append("&action=getPost&includeMyReactionMode=1&postId=")
                        .append(this.postId)
                        .toString(),
                new SocialFeedCallback2(this, page)
        );
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so count events posted while the fragment is
        // stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Requests the page described by nextPage; finished is handed to SocialFeedCallback unchanged.
     */
    public final void loadComments(boolean finished) {
        ApiClient.get(ApiClient.buildRequest(this.page, nextPage), new SocialFeedCallback(this, page, finished));
    }

    @Override
    public ImageLoader.PositionCallback getCallback() {
        return this;
    }

    /**
     * Pushes the current items into the adapter. When finished is true, it also hides the progress
     * bar and shows the comment field that onResume hid. The load-more control goes back to idle
     * in both cases.
     */
    public static void refreshFeed(SocialPostFragment fragment, boolean finished) {
        fragment.adapter.replaceItems(fragment.items);
        if (finished) {
            fragment.progressBar.post(() -> fragment.progressBar.setVisibility(View.GONE));
            fragment.commentFieldContainer.setVisibility(View.VISIBLE);
        }

        LoadMoreItem loadMore = fragment.loadMore;
        if (loadMore != null) loadMore.showIdleState();
    }

    /**
     * Takes the socialFeed object from the response and adds type socialFeed, feedType copied from
     * postType, collapsed false, and postIds as a one-element array holding its own postId. Any
     * JSONException, such as a missing postType or postId, is printed and null is returned.
     */
    public static JSONObject parsePost(SocialPostFragment fragment, String responseString) {
        JSONObject parsedFeed = null;
        try {
            JSONObject feed = new JSONObject(responseString).getJSONObject("socialFeed");
            feed.put("type", "socialFeed");
            feed.put("feedType", feed.getString("postType"));
            feed.put("collapsed", false);
            JSONArray array = new JSONArray();
            array.put(feed.getString("postId"));
            feed.put("postIds", array);

            parsedFeed = feed;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parsedFeed;
    }
}
