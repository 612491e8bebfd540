/*
 * Shows one comment with its replies in a list, headed by a row linking back to the post the
 * comment belongs to. onCreate reads the comment id from the arguments set by newInstance and gets
 * the activity-wide FeedViewModel; onCreateView builds the list, header and adapter. Each onResume
 * clears the list and requests the comment again with a ReplyCallback. The static parseFeed,
 * appendCommentField and hideProgressAsync take the fragment as an argument and fill its objectId,
 * operatorName and feedView from a response string. Between onStart and onStop the fragment is
 * registered on the default EventBus, so reply events can raise the comment count.
 */
package unnamed;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProvider;

public class CommentListFragment extends Fragment implements SelectionListener, ImageLoader.CommentHost
{
    public FeedViewModel viewModel;
    public ProgressBar progressBar;
    public ObservableListView listView;
    public ArrayList<ContainerItem> items;
    public ListItemAdapter adapter;
    public MainPage mainPage;
    public SocialCommentItem feedView;
    public ViewGroup commentFieldContainer;
    public String commentId;
    public View rootView;
    public View backToOriginalPostView;
    public TextView backToOriginalPostButton;
    public TextView backToOriginalPostText;
    public String operatorName = "";
    public JSONObject feedRequest;
    public ScrollListener scrollListener;
    public String objectId;

    @Override
    public String getPostId() {
        return null;
    }

    /**
     * Stores the id under the "commentId" key that onCreate reads back, so the id is kept when the
     * fragment is recreated from its arguments.
     */
    public static CommentListFragment newInstance(String commentId)
    {
        Bundle bundle = AnalyticsLogger.stringBundle("commentId", commentId);
        CommentListFragment fragment = new CommentListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onIndexChanged(int offset) {
        if (listView == null || listView.getChildCount() == 0) return;
        int firstPosition = listView.getFirstVisiblePosition();
        int topOffset = listView.getChildAt(0).getTop() ;
        listView.setSelectionFromTop(firstPosition, topOffset + offset);
    }

    @Override
    public AppCompatActivity getActivity2() {
        return getActivity() instanceof AppCompatActivity ? (AppCompatActivity) getActivity() : null;
    }

    @Override
    public List<ContainerItem> getItems() {
        return items;
    }

    @Override
    public void onResult(ScrollListener listener) {
        this.scrollListener = listener;
        if (listView != null) {
            listView.setOnTouchEndListener(listener);
            listView.setOnScrollListener(scrollListener);
        }
    }

    @Override
    public int getPageIndex() {
        return 0;
    }

    @Override
    public ImageLoader.PositionCallback getCallback() {
        return null;
    }

    @Override
    public ListItemAdapter getTrackingSource() {
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a MainPage, or this cast throws ClassCastException.
        mainPage = (MainPage) getActivity();
        // Scoped to the activity, so this view model is shared with other fragments of the same
        // activity.
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
        Bundle args = getArguments();
        if (args != null)
        {
            commentId = args.getString("commentId");
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        ImageLoader.createCommentContextMenu(menu, v, menuInfo, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_social_post, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);
        listView = rootView.findViewById(R.id.list_view);
        commentFieldContainer = rootView.findViewById(R.id.comment_field_container);
        items = new ArrayList<>();
        // Tags the adapter with the view model's fragment name, or with this class name when that
        // name is empty.
        adapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? CommentListFragment.class.getName() : viewModel.getFragmentName());
        backToOriginalPostView = inflater.inflate(R.layout.layout_back_to_original_post, null);
        if (backToOriginalPostView != null)
        {
            backToOriginalPostText = backToOriginalPostView.findViewById(R.id.back_to_original_post_text);
            backToOriginalPostButton = backToOriginalPostView.findViewById(R.id.back_to_original_post_button);
            backToOriginalPostView.setPadding(0, MixerBoxUtils.getHeaderHeight(mainPage), 0, 0);
            // INVISIBLE rather than GONE, so the header row keeps its space in the list while
            // hidden.
            backToOriginalPostView.setVisibility(View.INVISIBLE);
            listView.addHeaderView(backToOriginalPostView);
        }
        listView.setAdapter(adapter);

        if (scrollListener != null)
        {
            listView.setOnTouchEndListener(scrollListener);
            listView.setOnScrollListener(scrollListener);
        }
        registerForContextMenu(listView);
        backToOriginalPostButton.setBackgroundResource(R.drawable.bg_rounded_blue_button);
        // The cast assumes the rounded button resource just set gives a GradientDrawable. Its fill
        // is then tinted to suit the theme.
        GradientDrawable background = (GradientDrawable) backToOriginalPostButton.getBackground();
        if (ThemeManager.isDarkTheme())
        {
            background.setColor(mainPage.getResources().getColor(R.color.dark_gray));
        }
        else
        {
            background.setColor(mainPage.getResources().getColor(R.color.light_gray));
        }
        backToOriginalPostButton.setTypeface(null, Typeface.BOLD);
        backToOriginalPostButton.setOnClickListener(view ->
        {
            // parseFeed fills objectId from the response. optString returns an empty value for a
            // missing key, and an empty value makes the click do nothing.
            if (!objectId.isEmpty())
            {
                SocialPostFragment fragment = SocialPostFragment.
                        newInstance(objectId);
                mainPage.showFragment(fragment, true, ListeningTracker.BrowsingPage.BROWSING_PAGE_SOCIAL_FEED);
            }
        });
        backToOriginalPostText.setTextColor(ThemeManager.getSubtitleColor(mainPage));

        // Builds a queryObjectComments request for this comment and keeps it in feedRequest. If a
        // put fails, the partly filled object is still stored.
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.put("api", "socialFeed");
            String postId = commentId;
            JSONObject args = new JSONObject();
            args.put("action", "queryObjectComments");
            args.put("objectId", postId);
            args.put("type", "comment");
            jsonObj.put("args", args);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        feedRequest = jsonObj;

        return rootView;
    }

    @Override
    public void onDestroy() {
        AppUtils.postColorEvent(27, EventBus.getDefault());
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BusEvent event)
    {
        // Reacts only to type 13 events for this comment and relies on commentId having been set
        // from the arguments. The count changes only after parseFeed has built feedView.
        if (event.type == 13 && commentId.equals(event.postId))
        {
            if (feedView != null) {
                feedView.commentCount++;
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Posts color event 28 each time the fragment is shown again, as onResume does.
        if (!hidden) AppUtils.postColorEvent(28, EventBus.getDefault());
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.postColorEvent(28, EventBus.getDefault());

        // Clearing first means a reload never shows replies from an earlier response. The comment
        // field stays hidden until the new response is handled.
        items.clear();
        adapter.replaceItems(items);
        commentFieldContainer.setVisibility(View.GONE);

        // Posted, so the change runs on the view's message queue.
        progressBar.post(() -> progressBar.setVisibility(View.VISIBLE));

        MainPage mainPage = this.mainPage;
        String commentId = this.commentId;
        // Asks for the comment with preview replies and the user's reaction mode, with commentId
        // appended as it is.
        StringBuilder urlBuilder = new StringBuilder(ApiClient.getApiUrl(mainPage, "socialFeed"));
        urlBuilder.append("&action=getComment&includePreviewComments=1")
                .append("&includeMyReactionMode=1")
                .append("&commentId=")
                .append(commentId);

        // ReplyCallback receives this fragment and the page, and handles the response.
        ReplyCallback callback = new ReplyCallback(this, mainPage);
        String url = urlBuilder.toString();
        ApiClient.get(url, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered here and unregistered in onStop, so bus events reach onEvent only while the
        // fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public static void parseFeed(CommentListFragment fragment, String responseString)
    {
        JSONObject feed;
        try {
            feed = new JSONObject(responseString).getJSONObject("socialFeed");
        }
        catch (JSONException e) {
            e.printStackTrace();
            fragment.feedView = null;
            return;
        }

        // A missing operator leaves operatorName unchanged, which is empty by default.
        JSONObject operator = feed.optJSONObject("operator");
        if (operator != null)
        {
            fragment.operatorName = operator.optString("name");
        }

        // Removes all spaces from names that begin with "Mixer", so "Mixer A B" becomes "MixerAB".
        if (fragment.operatorName.startsWith("Mixer"))
        {
            fragment.operatorName = fragment.operatorName.replace(" ", "");
        }

        fragment.objectId = feed.optString("objectId");
        // Builds the item from the whole socialFeed object and sets it to show replies.
        fragment.feedView = new SocialCommentItem(fragment.mainPage, feed, fragment.listView);
        fragment.feedView.showReplies = true;
    }


    public static void appendCommentField(CommentListFragment fragment, String responseString) {

        try {
            JSONObject feed = new JSONObject(responseString).getJSONObject("socialFeed");
            JSONArray items = feed.getJSONArray("items");
            JSONObject commentField = new JSONObject();
            commentField.put("type", "comment_field");
            commentField.put("commentId", fragment.commentId);
            items.put(commentField);
            if (fragment.feedView != null) {
                fragment.feedView.setReplies(items);
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            return;
        }
    }

    /**
     * View.post lets this run from any thread; the bar is hidden on the UI thread.
     */
    public static void hideProgressAsync(CommentListFragment fragment) {
        fragment.progressBar.post(() -> fragment.progressBar.setVisibility(View.GONE));
    }
}
