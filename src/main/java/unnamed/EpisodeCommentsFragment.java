/*
 * Shows one episode as the first list row, with its comments below, and sets up the composer for
 * that episode. onCreateView builds the list and puts the episode row in items. It then sends the
 * first socialFeed queryObjectComments request; CommentFeedCallback appends each page and stores
 * feedRequest as the cursor that loadComments and the load-more row resend. items is the backing
 * list, and the adapter is replaced with it after each change. Comment counts are shared with
 * other screens through BusEvent type 3 on EventBus, which this fragment is registered to only
 * between onStart and onStop.
 */
package unnamed;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import androidx.lifecycle.ViewModelProvider;

public class EpisodeCommentsFragment extends BaseFragment2 implements ColumnFeedCommentField.CommentListener, ImageLoader.CommentHost, ImageLoader.PositionCallback {
    public ListItemAdapter adapter;
    /**
     * Backing list for the adapter. Index 0 is the episode row and comments follow it; a load-more
     * row or a no-comment hint row may come last.
     */
    public ArrayList<ContainerItem> items = new ArrayList<>();
    public View rootView;

    public ObservableListView listView;
    /**
     * Made by CommentFeedCallback the first time a response carries a next object, then reused.
     */
    public LoadMoreItem loadMoreItem;
    public ProgressBar progressBar;
    public EpisodeItem item;
    public MainPage mainPage;
    /**
     * Comment post id of the episode, set in onCreateView. BusEvent posts are matched against it,
     * and getPostId returns it.
     */
    public String objectId = "";
    /**
     * Also returned by getPageIndex. onPositionSelected and type 3 BusEvents overwrite it.
     */
    public int commentCount = 0;
    public JSONObject episodeInfo;
    /**
     * Body of the next comment request: first the initial query, then each response's next object,
     * or null when no pages remain.
     */
    public JSONObject feedRequest;
    /**
     * When set before the view is created, a click is performed on list position 0 once the list
     * is built.
     */
    public boolean autoClickFirst = false;
    /**
     * Moves the insert and scroll position of a new comment from 1 to 2.
     */
    public boolean hasHeader = false;
    /**
     * Kept so that a listener delivered by onResult before the view exists is still applied in
     * onCreateView.
     */
    public ScrollListener scrollListener = null;
    public boolean isSponsor;
    public FeedViewModel viewModel;

    /**
     * Used when the fragment is recreated; onCreate then restores episodeInfo and isSponsor from
     * the saved state.
     */
    public EpisodeCommentsFragment() {
    }

    public EpisodeCommentsFragment(JSONObject episodeInfo, MainPage mainPage) {
        this.episodeInfo = episodeInfo;
        this.mainPage = mainPage;
        isSponsor = false;
        // isSponsor becomes true when mbId appears in the saved usersponsorpodcastids array, e.g.
        // mbId "42" with saved ids ["7","42"]. An empty mbId skips the lookup.
        String podcastId = episodeInfo.optString("mbId");
        if (!podcastId.isEmpty()) {
            JSONArray sponsorIds = Preferences.getJsonArray(mainPage, "usersponsorpodcastids");
            for (int i = 0; i < sponsorIds.length(); i++) {
                if (podcastId.equals(sponsorIds.optString(i))) {
                    isSponsor = true;
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null episodeInfo means the data constructor ran, so state is restored only after a
        // recreation. Unreadable JSON falls back to an empty object.
        if (episodeInfo == null && savedInstanceState != null) {
            try {
                episodeInfo = new JSONObject(savedInstanceState.getString("episodeInfo", "{}"));
            } catch (JSONException e) {
                episodeInfo = new JSONObject();
            }
            isSponsor = savedInstanceState.getBoolean("isSponsor");
        }
        // A recreated fragment has no mainPage, so it is taken from the host activity when that is
        // a MainPage.
        if (mainPage == null && getActivity() instanceof MainPage) {
            mainPage = (MainPage) getActivity();
        }
        // This must run in onCreate because onCreateView reads viewModel.getFragmentName(), and
        // onCreate always runs first.
        viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (episodeInfo != null) {
            // Saved as a string because a Bundle cannot hold a JSONObject directly.
            outState.putString("episodeInfo", episodeInfo.toString());
        }
        outState.putBoolean("isSponsor", isSponsor);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Builds the comment context menu, with this fragment as the host that supplies the items
        // and the callback.
        ImageLoader.createCommentContextMenu(menu, v, menuInfo, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_episode, container, false);
        if (rootView != null) {
            rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        }
        String feedKey = viewModel.getFragmentName();
        // An empty name from the view model falls back to this class's name as the adapter key.
        adapter = new ListItemAdapter(feedKey.isEmpty()? EpisodeCommentsFragment.class.getName() : feedKey);

        listView = (ObservableListView) rootView.findViewById(R.id.lv);
        progressBar = (ProgressBar) rootView.findViewById(app.draritra.R.id.progress_bar);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
        if (this.scrollListener != null) {
            this.listView.setOnScrollListener(this.scrollListener);
            this.listView.setOnTouchEndListener(this.scrollListener);
        }

        View header = MixerBoxUtils.createHeaderView(getActivity());
        if (header != null) {
            listView.addHeaderView(header);
        }
        View footer = MixerBoxUtils.createFooterView(getActivity());
        if (footer != null) {
            listView.addFooterView(footer);
        }

        // The list height is 80% of the screen, e.g. a 2000 px screen gives 1600 px.
        int h = (int) (MixerBoxUtils.getScreenHeight(mainPage) * 0.8);
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = h;
        listView.setLayoutParams(params);

        item = EpisodeItem.fromJson(mainPage, episodeInfo);
        item.canComment = false;

        // The composer from getInstance is reconfigured here for this episode: episode, post id,
        // sponsor views, theme colors and input visibility.
        CommentComposer composer = CommentComposer.getInstance();
        composer.isSponsor = isSponsor;
        // One expression stores the episode on the composer and copies its commentPostId into
        // postId.
        composer.postId = (composer.episode = item).commentPostId;
        composer.panel.setBackgroundColor(ThemeManager.getBackgroundColor(composer.activity));
        if (composer.isSponsor) {
            if (ThemeManager.isDarkTheme()) {
                AppUtils.setViewBackgroundColor(composer.activity, R.color.button_gray, composer.sponsorLabelView);
                AppUtils.setViewBackgroundColor(composer.activity, R.color.rank_gray, composer.sponsorBackgroundView);
            } else {
                AppUtils.setViewBackgroundColor(composer.activity, R.color.darker_white, composer.sponsorLabelView);
                AppUtils.setViewBackgroundColor(composer.activity, R.color.white, composer.sponsorBackgroundView);
            }
            composer.sponsorTextView.setTextColor(ThemeManager.getSubtitleColor(composer.activity));
            composer.sponsorLabelView.setVisibility(View.VISIBLE);
            composer.sponsorBackgroundView.setVisibility(View.VISIBLE);
        } else {
            composer.sponsorLabelView.setVisibility(View.GONE);
            composer.sponsorBackgroundView.setVisibility(View.GONE);
        }
        composer.inputBackgroundView.setBackgroundResource(ThemeManager.isDarkTheme() ? R.drawable.bg_circled_dark_gray : R.drawable.bg_circled_light_gray);
        composer.input.setTextColor(ThemeManager.getSubtitleColor(composer.activity));
        composer.setInputVisible(true);

        // Clearing first means a rebuilt view starts with the episode row as its only item.
        items.clear();
        items.add(item);
        adapter.replaceItems(items);

        objectId = item.commentPostId;
        commentCount = item.commentCount;
        // Only a click on the episode row starts playback, with a one-item list holding the
        // episode's song form. Clicks on comment rows do nothing here.
        this.listView.setOnItemClickListener((parent, view, position, id) -> {
            ContainerItem rowItem = (ContainerItem) listView.getItemAtPosition(position);
            if (rowItem instanceof EpisodeItem) {
                ArrayList<SongItem> playItems = new ArrayList<>();
                playItems.add(item.toSongItem());
                EventBus.getDefault().post(new PlayRequestEvent(null, playItems, 0, false, 0));
            }
        });

        if (autoClickFirst) {
            try {
                // Any exception from the simulated click is reported and not rethrown, so view
                // creation goes on.
                this.listView.performItemClick(
                        null, 0, this.adapter.getItemId(0));
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
        }

        // Stays visible until refreshItems hides it after the first response.
        progressBar.setVisibility(View.VISIBLE);
        // request comments
        JSONObject payload = new JSONObject();
        try {
            payload.put("api", "socialFeed");
            JSONObject args = new JSONObject();
            args.put("action", "queryObjectComments");
            args.put("objectId", objectId);
            args.put("type", "post");
            args.put("includeMyReactionMode", 1);
            payload.put("args", args);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Stored so that loadComments resends it until a response replaces it with the next
        // object.
        feedRequest = payload;

        String request = ApiClient.buildRequest(mainPage, payload);
        ApiClient.get(request, new CommentFeedCallback(this, mainPage));

        // The episode sync runs only when the episode has a show id and a page exists; its reply
        // goes to EpisodeSyncCallback.
        if (!item.mbShowId.isEmpty() && mainPage != null) {
            String sessionId = ApiClient.getApiUrl(mainPage, "syncEpisodes");
            JSONObject json = new JSONObject();
            try {
                JSONArray idGuids = new JSONArray();
                JSONObject idGuid = new JSONObject();
                idGuid.put("id", item.mbShowId);
                idGuid.put("guid", item.guid);
                idGuids.put(idGuid);
                json.put("idGuids", idGuids);
                ApiClient.postJson(sessionId, json, new EpisodeSyncCallback(this, mainPage));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    /**
     * Sends whatever feedRequest holds now, so each call after a response fetches the following
     * page.
     */
    public final void loadComments() {
        String request = ApiClient.buildRequest(mainPage, feedRequest);
        ApiClient.get(request, new CommentFeedCallback(this, mainPage));
    }

    @Override
    public AppCompatActivity getActivity2() {
        FragmentActivity a = super.getActivity();
        if (a instanceof AppCompatActivity) {
            return (AppCompatActivity) a;
        } else {
            return null;
        }
    }

    @Override
    public List<ContainerItem> getItems() {
        return items;
    }

    @Override
    public void onDestroy() {
        // Stops auto-scroll in every image slider row before the fragment is destroyed.
        if (this.items == null) {
            return;
        }
        for (ContainerItem item : this.items) {
            if (item instanceof ImageSliderItem) {
                ((ImageSliderItem)item).stopAutoScroll();
            }
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadingEvent event) {
        boolean show = event.loading;
        if (progressBar != null) {
            progressBar.setVisibility(show? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rebinds when the fragment becomes visible again; hiding it needs no work.
        if (!hidden) {
            this.refreshAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.refreshAdapter();
    }

    public final void refreshAdapter() {
        if (this.items == null) {
            return;
        }
        // Restarts the auto-scroll that onDestroy stops in image slider rows.
        for (ContainerItem item : this.items) {
            if (item instanceof ImageSliderItem) {
                ((ImageSliderItem)item).resumeAutoScroll();
            }
        }
        // The adapter swap is posted to the UI thread; requireActivity throws if the fragment is
        // detached.
        this.requireActivity().runOnUiThread(() -> this.adapter.replaceItems(this.items));
    }

    @Override
    public ListItemAdapter getTrackingSource() {
        return this.adapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop, so events posted while the fragment is stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResult(ScrollListener result) {
        this.scrollListener = result;
        if (this.listView != null) {
            this.listView.setOnScrollListener(result);
            this.listView.setOnTouchEndListener(result);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAddedEvent event) {
        JSONObject comment = event.comment;
        comment.toString();
        onCommentAdded(comment);

        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCommentAdded(JSONObject comment) {
        comment.toString();
        SocialCommentItem commentItem = new SocialCommentItem(mainPage, comment, listView);
        commentItem.showReplies = true;
        if (isSponsor) {
            commentItem.isMember = true;
            commentItem.isMeTopFans = true;
        }
        // Insert index is 1, or 2 when hasHeader is set, e.g. items [episode, c1] become [episode,
        // new, c1].
        this.items.add(hasHeader ? 2 : 1, commentItem);
        this.requireActivity().runOnUiThread(() -> EpisodeCommentsFragment.this.adapter.replaceItems(items));

        for (int i = 0; i < this.items.size(); i++) {
            // Only the first hint row is removed, which covers the single hint that refreshItems
            // adds.
            if (this.items.get(i) instanceof HintTextItem) {
                this.items.remove(i);
                break;
            }
        }
        this.requireActivity().runOnUiThread(() -> EpisodeCommentsFragment.this.adapter.replaceItems(items));

        listView.setSelection(hasHeader ? 2 : 1);
        this.item.trackEvent("CommentEpisodeFeed");
        // With commentCount 4, this sets 5 and posts a type 3 BusEvent; this fragment's own
        // BusEvent handler then writes 5 into the episode row.
        this.onPositionSelected(this.commentCount + 1);
    }

    public void onLoadMoreClick(LoadMoreItem loadMoreItem, View view) {
        // The row shows its loading state until refreshItems returns it to idle.
        loadMoreItem.showLoadingState();
        this.loadComments();
    }

    @Subscribe
    public void onEvent(BusEvent busEvent) {
        if (busEvent.type == 3) {
            if (busEvent.postId != null && !busEvent.postId.isEmpty()) {
                if (!busEvent.postId.equals(this.objectId)) return;
                this.commentCount = busEvent.commentCount;
                for (int i = 0; i < this.items.size(); i++) {
                    if (this.items.get(i) instanceof EpisodeItem) {
                        EpisodeItem item = (EpisodeItem)this.items.get(i);
                        int count = this.commentCount;
                        item.commentCount = count;
                        try {
                            // A failed JSON put is ignored; the row's field has already been
                            // updated.
                            item.episodeJson.put("commentCount", count);
                        } catch (Exception ignore) {
                        }
                    }
                }
            }
        } else if (busEvent.type == 5) {
            this.mainPage.runOnUiThread(() -> EpisodeCommentsFragment.this.notifyAdapter());
        }
    }
    
    public void notifyAdapter() {
        if (this.adapter != null)
            this.adapter.notifyDataSetChanged();
    }

    public void incrementReactionCount(String commentId) {
        // Finds the first comment row with this id, adds one to its commentCount and rebinds the
        // list. An unknown id changes nothing.
        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i) instanceof SocialCommentItem) {
                SocialCommentItem comment = (SocialCommentItem)this.items.get(i);
                if (comment.commentId.equals(commentId)) {
                    ++comment.commentCount;
                    this.adapter.replaceItems(this.items);
                    break;
                }
            }
        }
    }

    @Override
    public void onIndexChanged(int fromPos) {

    }

    @Override
    public void onShown() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public String getPostId() {
        return this.objectId;
    }

    @Override
    public int getPageIndex() {
        return this.commentCount;
    }

    @Override
    public void reloadContent() {

    }

    @Override
    public void onPositionSelected(int fromPos) {
        commentCount = fromPos;
        BusEvent busEvent = new BusEvent(3);
        busEvent.postId = this.objectId;
        busEvent.commentCount = this.commentCount;
        EventBus.getDefault().post(busEvent);
    }

    @Override
    public ImageLoader.PositionCallback getCallback() {
        return this;
    }

    /**
     * Runs on the handler after each comment response, whether it succeeded or failed.
     */
    public static void refreshItems(EpisodeCommentsFragment fragment) {
        if (fragment.loadMoreItem != null) {
            fragment.loadMoreItem.showIdleState();
        }
        fragment.progressBar.setVisibility(View.INVISIBLE);

        // A size of 1 means only the episode row is present, so a hint row is appended with the
        // no-comment text, pushed down by five line breaks. A second call sees size 2 and adds no
        // second hint.
        if (fragment.items.size() == 1) {
            JSONObject hintJson = new JSONObject();
            try {
                hintJson.put("text", "\n\n\n\n\n" + fragment.mainPage.getString(R.string.Podcast_episode_NoComment_hint));
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.items.add(new HintTextItem(fragment.mainPage, hintJson));
        }

        fragment.adapter.replaceItems(fragment.items);
    }
}
