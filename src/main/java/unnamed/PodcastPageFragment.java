package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Iterator;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.receivers.ShareBroadcastReceiver;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Podcast page with a header (artwork, title, publisher, first tag, counters, and
 * follow/share/sponsor buttons) and a tab pager. All of it is filled from one API request made in
 * onCreateView.
 */
public class PodcastPageFragment extends Fragment {
    /**
     * What kind of id podcastId is: the app's own podcast id or an iTunes collection id.
     */
    public enum SourceType { MB_ID, ITUNES_ID }

    public String podcastId;
    public SourceType sourceType = SourceType.MB_ID;
    public ViewPager viewPager;
    public ArrayList<ContainerItem> items = new ArrayList<>();
    public TabLayout tabLayout;
    public View rootView;


    /**
     * The podcast id travels in the "id" argument, so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static PodcastPageFragment newInstance(String podcastId) {
        Bundle args = new Bundle();
        PodcastPageFragment fragment = new PodcastPageFragment();
        args.putString("id", podcastId);
        fragment.setArguments(args);
        return fragment;
    }
    public PodcastPageFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null){
            podcastId = getArguments().getString("id");
        }
    }

    public boolean compactMode = false;
    public String redirectFrom = "showPage";
    public boolean hasExtraParams = false;
    public JSONObject extraParams;
    public String targetSubTab;
    public String targetSection;
    public int defaultTab = 2;
    public boolean autoPlay = false, isPageChannelFollowed = false, isFollowing = false, isSubscribed = false, isSponsorUser = false;
    public String mbId,pageId,publisher,title,imageUrl,description,membershipUrl, pageChannelId;
    public JSONArray tags, relatedPodcasts, pageFeeds;
    public int subscriberCount, episodeCount, downloadedCount;
    public ProgressBar progressBar;
    public ImageView podcastImage;
    public TextView titleView, publisherView, tagView, episodeCountView,followerView, listeningView;
    public View followButton, shareButton,  sponsorButton;
    public JSONObject imageSlider;
    public String editorPreface;
    public String secondaryTitle;
    public boolean headerExpanded = true;
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_podcast_tab_info, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        progressBar = rootView.findViewById(app.draritra.R.id.progress_bar);
        podcastImage = rootView.findViewById(R.id.iv_podcast);
        titleView = rootView.findViewById(R.id.podcast_title);
        publisherView = rootView.findViewById(R.id.podcast_publisher);
        tagView = rootView.findViewById(R.id.podcast_tag);
        followButton = rootView.findViewById(R.id.btn_follow);
        shareButton = rootView.findViewById(R.id.btn_share);
        sponsorButton = rootView.findViewById(R.id.btn_sponsor);
        episodeCountView = rootView.findViewById(R.id.episode_cnt);
        followerView = rootView.findViewById(R.id.follower);
        listeningView = rootView.findViewById(R.id.listening);

        // The request URL is the base API URL plus "&ids=" (or "&itunesIds=" for an iTunes id) and
        // the podcast id, then flags asking for related podcasts, episode posts, page feeds and
        // episode data in the same response.
        String url = AnalyticsLogger.concatTwo(
                AnalyticsLogger.newBuilderTwoStrings(ApiClient.getApiUrl("getPodcasts"), sourceType == SourceType.ITUNES_ID ? "&itunesIds=" : "&ids=").append(podcastId).toString(),
                "&withRelatedPodcasts=1&withEpisodePost=1&withPageFeeds=1&withEpisodeData=1");
        // Shown until the request ends; both the success and failure paths hide it.
        progressBar.setVisibility(View.VISIBLE);
        ApiClient.get(url, new NetworkResponseCallback(getActivity(), true, false) {
            @Override
            public void handleFailure(String url, Response requestInfo, Throwable e) {
                super.handleFailure(url, requestInfo, e);
                // A failure only hides the progress bar; no views are populated.
                postToHandler(new Runnable() {
                    @Override
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
            @Override
            public void handleSuccess(String url, Response requestInfo, Request responseInfo) {
                super.handleSuccess(url, requestInfo, responseInfo);
                try {
                    JSONObject responseObj = new JSONObject(url);
                    JSONArray podcastsJSONArray = responseObj.getJSONArray("getPodcasts");
                    JSONObject thisObj = podcastsJSONArray.getJSONObject(0);
                    mbId = thisObj.optString("mbId");
                    membershipUrl = thisObj.optString("membershipUrl","");
                    pageChannelId = thisObj.optString("pageChannelId","");
                    title = thisObj.optString("title");
                    publisher = thisObj.optString("publisher");
                    imageUrl = thisObj.optString("image_url");
                    tags = thisObj.optJSONArray("tags");
                    description = thisObj.optString("description");
                    imageSlider = thisObj.optJSONObject("imageSlider");
                    downloadedCount = thisObj.optInt("downloadedCount",0);
                    subscriberCount = thisObj.optInt("subscriberCount",0);
                    episodeCount = thisObj.optInt("episode_count",0);
                    editorPreface = thisObj.optString("editorPreface");
                    if(!editorPreface.isEmpty()){
                        // The editor preface goes before the description, separated by two HTML
                        // line breaks.
                        description = editorPreface + "<br><br>" + description;
                    }
                    // Only a non-empty page channel id is checked against the cached sponsor list.
                    // The scan stops at the first match and only ever sets the flag to true.
                    if(!pageChannelId.isEmpty()) {
                        JSONArray sponsorPageChannelIds = Preferences.getJsonArray(getActivity(), "usersponsorpagechannelids");
                        for (int i = 0; i < sponsorPageChannelIds.length(); i++) {
                            String sponsorPageChannelId = sponsorPageChannelIds.optString(i);
                            if (pageChannelId.equals(sponsorPageChannelId) ) {
                                isSponsorUser = true;
                                break;
                            }
                        }
                    }
                    relatedPodcasts = thisObj.optJSONArray("relatedPodcasts");
                    pageFeeds = thisObj.optJSONArray("pageFeeds");
                    // Follow and subscription flags are read from the host activity, which must be
                    // MainPage.
                    if(((MainPage)getActivity()).followedPageChannelIds.contains(pageChannelId)){
                        isPageChannelFollowed = true;
                    }
                    isSubscribed = ((MainPage)getActivity()).subscriptionManager.isFollowing(mbId);
                    isFollowing = ((MainPage)getActivity()).subscriptionManager.isFollowing(mbId);
                    JSONArray episodes = thisObj.getJSONArray("items");
                    if (episodes != null) {
                        // At most the first 10 episodes are added to items.
                        for (int i = 0; i < episodes.length() && i != 10; i++) {
                            JSONObject episode = episodes.getJSONObject(i);
                            EpisodeItem item = EpisodeItem.fromJson(((MainPage) getActivity()), episode);
                            // It joins the list on the main thread, which reads it.
                            postToHandler(() -> items.add(item));
                        }
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
                // Posted even when parsing threw, so the views show whichever fields were set
                // before the failure.
                postToHandler(this::populateViews);
                // The page impression is logged for every successful response, whatever the
                // parsing outcome.
                try{
                    JSONObject param = new JSONObject();
                    param.put("page","PodcastPage");
                    param.put("podcastId",mbId);
                    param.put("mbId",mbId);
                    param.put("redirectFrom", redirectFrom);
                    param.put("type","sub_tab");
                    MixerBoxUtils.logEvent(getActivity(),"PageImpression",param);
                }catch (Exception ignore){}
            }

            public void populateViews() {
                progressBar.setVisibility(View.GONE);
                // The progress bar is hidden before this check, so it stops spinning even when the
                // fragment has been detached.
                if (!isAdded())
                    return;

                titleView.setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
                publisherView.setTextColor(ThemeManager.getSubtitleColor(getActivity()));
                titleView.setText(title);
                publisherView.setText(publisher);
                // Only the first tag is shown, and its click action is attached only when it
                // carries an "onclick" object.
                if (tags != null && tags.length() != 0) {
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setTextColor(getActivity().getResources().getColor(R.color.light_gray));
                    tagView.setVisibility(View.VISIBLE);
                    tagView.setText(tags.optJSONObject(0).optString("localized"));
                    JSONObject onClick = tags.optJSONObject(0).optJSONObject("onclick");
                    if(onClick != null)
                        tagView.setOnClickListener(new JsonActionClickListener(getActivity(), onClick,null,null));
                } else {
                    tagView.setVisibility(View.INVISIBLE);
                }

                // Without an image URL the bundled logo is shown instead.
                if(TextUtils.isEmpty(imageUrl)) {
                    ImageLoader.loadRoundedResourceImage(getActivity(),
                            R.drawable.mb_logo_thumbnail_black, podcastImage, 4, getActivity().getResources().getColor(R.color.transparent), 0, -1);
                } else {
                    ImageLoader.loadCroppedImage(getActivity(),
                            imageUrl, podcastImage, 4, getActivity().getResources().getColor(R.color.transparent), 0, 11);
                }

                {
                    Context context = PodcastPageFragment.this.getActivity();
                    followButton.setVisibility(View.VISIBLE);
                    TextView followText = followButton.findViewById(R.id.tv_follow);
                    ImageView followIcon = followButton.findViewById(R.id.ic_follow);

                    // Follow state and its click handling are set up only when the host is
                    // MainPage.
                    if (context instanceof MainPage) {
                        if (((MainPage) context).subscriptionManager.isFollowing(mbId)) {
                            followButton.setTag(true);
                            followText.setText(context.getResources().getString(R.string.following));
                            followText.setTextColor(context.getResources().getColor(R.color.blue));
                            followIcon.setVisibility(View.GONE);
                            followButton.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_blue_outline_button));
                        } else {
                            followButton.setTag(false);
                            followText.setText(context.getResources().getString(R.string.follow));
                            followText.setTextColor(context.getResources().getColor(R.color.white));
                            followIcon.setVisibility(View.VISIBLE);
                            followButton.setBackground(context.getResources().getDrawable(R.drawable.bg_rounded_blue_button));
                        }
                        followButton.setOnClickListener(new PodcastFollowClickListener2(PodcastPageFragment.this, followText, context, followIcon));
                        // Posted only after the click listener above is installed.
                        followButton.post(new AutoClickTask(PodcastPageFragment.this));
                    }
                }
                {
                    Context context = PodcastPageFragment.this.getActivity();
                    shareButton.setVisibility(View.VISIBLE);
                    shareButton.setOnClickListener(v -> shareWithFriends(context, v));
                }
                {
                    Context context = PodcastPageFragment.this.getActivity();
                    if (!TextUtils.isEmpty(membershipUrl)) {
                        sponsorButton.setVisibility(View.VISIBLE);
                        sponsorButton.setOnClickListener(v -> openSponsorDialog(context, v));
                    } else {
                        sponsorButton.setVisibility(View.GONE);
                    }
                }


                {
                    PodcastPageFragment fragment = PodcastPageFragment.this;
                    Context context = fragment.getActivity();
                    // Skips the counters when the fragment has no activity.
                    if(context != null) {
                        episodeCountView.setText(String.format(context.getResources().getString(R.string.subtitle_episode_cnt), AnalyticsLogger.newBuilder("").append(fragment.episodeCount).toString()));
                        listeningView.setText(String.format(context.getResources().getString(R.string.episode_download_cnt), fragment.downloadedCount));
                        followerView.setText(fragment.subscriberCount + " " + context.getResources().getString(R.string.playlists_btn_fans));
                        followerView.setOnClickListener(v -> showFollowers(context, v));
                        int color = context.getResources().getColor(R.color.divider_gray80);
                        // Light themes use black50 for the counters; dark themes keep
                        // divider_gray80.
                        if(!ThemeManager.isDarkTheme()){
                            color = context.getResources().getColor(R.color.black50);
                        }
                        followerView.setTextColor(color);
                        listeningView.setTextColor(color);
                        episodeCountView.setTextColor(color);
                    }
                }


                // The adapter is created only after the response fields are set, because getCount
                // reads pageChannelId and membershipUrl to choose between 3, 4 and 5 tabs.
                viewPager.setAdapter(new PodcastTabAdapter(getChildFragmentManager(), getActivity()));
                tabLayout.setupWithViewPager(viewPager);
                // A membership URL with extra params goes straight to the sponsor dialog. Each key
                // is appended as "&key=value", so {"ref":"app"} turns the URL into the URL plus
                // "&ref=app".
                if (hasExtraParams && !TextUtils.isEmpty(membershipUrl)) {
                    if (extraParams != null) {
                        Iterator<String> keys = extraParams.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            StringBuilder builder = new StringBuilder();
                            AnalyticsLogger.appendFourStrings(builder, membershipUrl, "&", key, "=");
                            membershipUrl = builder.append(extraParams.optString(key)).toString();
                        }
                    }

                    // Clicks only after the loop, because openSponsorDialog reads the
                    // membershipUrl field at click time and must see the appended params.
                    sponsorButton.performClick();
                } else  if (TextUtils.isEmpty(targetSubTab) && TextUtils.isEmpty(targetSection)) {
                    viewPager.setCurrentItem(0, false);
                } else{
                    viewPager.setCurrentItem(1, false);
                }
            }

        });
        tabLayout.setTabTextColors(ThemeManager.getSubtitleColor(getActivity()), getActivity().getResources().getColor(R.color.blue));
        tabLayout.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.blue));
        tabLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
        TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                try {
                    JSONObject param = new JSONObject();
                    param.put("page","PodcastPage");
                    param.put("podcastId",mbId);
                    param.put("mbId",mbId);
                    param.put("redirectFrom", redirectFrom);
                    String subTabName = "";
                    // The 0–4 cases follow the same order as getPageTitle; any other value logs an
                    // empty subTabName.
                    switch (tab.getPosition()) {
                        case 0:
                            subTabName = "Home";
                            break;
                        case 1:
                            subTabName = "AllEpisodes";
                            break;
                        case 2:
                            subTabName = "Info";
                            break;
                        case 3:
                            subTabName = "Feed";
                            break;
                        case 4:
                            subTabName = "Sponsors";
                            break;
                    }

                    param.put("subTabName", subTabName);

                    MixerBoxUtils.logEvent(getActivity(),"SubTabImpression",param);
                } catch (Exception ignore) {}

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Register the listener only once (the tab layout skips a listener it already has)
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        return rootView;
    }

    /**
     * Tab adapter whose tab count depends on the podcast's page channel id and membership URL.
     */
    public class PodcastTabAdapter extends FragmentPagerAdapter {
        public Context context;
        public PodcastShowFragment showFeedItem, recommendItem;
        public PodcastFeedFragment episodeItem, sponsorItem;
        public PodcastFragment mainItem;

        public PodcastTabAdapter(FragmentManager fm, Context ctx) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = ctx;
        }

        /**
         * Home: the first episodes, the "may also like" carousel and the show-feed header; All
         * episodes: the podcast's paged episodes; About: the description; Feed and Sponsors: the
         * page channel's feed and its sponsor feed.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0: {
                    episodeItem = PodcastFeedFragment.newInstance(false);
                    ArrayList<ContainerItem> home = new ArrayList<>(items);
                    boolean hasFeed = pageFeeds != null && pageFeeds.length() > 0;
                    if (hasFeed)
                        home.add(buildShowFeedItem(pageFeeds, false, !items.isEmpty(), !TextUtils.isEmpty(membershipUrl)));
                    if (relatedPodcasts != null) {
                        CarouselItem recommend = buildRecommendationItem(context, relatedPodcasts);
                        if (recommend != null)
                            home.add(recommend);
                    }
                    episodeItem.items = home;
                    return episodeItem;
                }
                case 1: {
                    mainItem = new PodcastFragment();
                    Bundle args = new Bundle();
                    args.putString("podcastId", mbId);
                    mainItem.setArguments(args);
                    return mainItem;
                }
                case 2: {
                    sponsorItem = PodcastFeedFragment.newInstance(false);
                    JSONObject about = new JSONObject();
                    try {
                        about.put("mainText", title);
                        about.put("subText", description == null ? "" : description);
                    } catch (JSONException e) {
                        ErrorReporter.getInstance().report(e);
                    }
                    ArrayList<ContainerItem> aboutItems = new ArrayList<>();
                    aboutItems.add(new TextItem(context, about));
                    sponsorItem.items = aboutItems;
                    return sponsorItem;
                }
                case 3:
                    showFeedItem = new PodcastShowFragment();
                    showFeedItem.podcastId = mbId;
                    showFeedItem.channelId = pageChannelId;
                    showFeedItem.hideHeader = true;
                    return showFeedItem;
                default:
                    recommendItem = new PodcastShowFragment();
                    recommendItem.podcastId = mbId;
                    recommendItem.channelId = pageChannelId;
                    recommendItem.hideHeader = true;
                    recommendItem.isSponsorFeed = true;
                    return recommendItem;
            }
        }

        /**
         * Tabs come in a fixed order. Home, All episodes and About are always present; Feed needs
         * a page channel id; Sponsors also needs a membership URL. Example: a channel id with no
         * membership URL gives 4 tabs.
         */
        @Override
        public int getCount() {
            if (TextUtils.isEmpty(pageChannelId))
                return 3;
            else if(TextUtils.isEmpty(membershipUrl))
                return 4;
            else
                return 5;
        }


        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getResources().getString(R.string.home);
                case 1:
                    return context.getResources().getString(R.string.all_episodes);
                case 2:
                    return context.getResources().getString(R.string.about_tab_name);
                case 3:
                    return context.getResources().getString(R.string.tab_social_feed);
                case 4:
                    return context.getResources().getString(R.string.sub_tab_sponsors);
                default:
                    return super.getPageTitle(position);
            }
        }

        /**
         * Builds a "may also like" carousel from podcasts that have a non-empty mbId and are not
         * already followed. Accepted entries are marked "from": "recommend" in place, which
         * changes the caller's objects. Returns null when none remain, when the context is not
         * MainPage, or on any error, which is reported.
         */
        public final CarouselItem buildRecommendationItem(final Context context, JSONArray recommendItems) {
            try {
                JSONArray items = new JSONArray();
                for (int i = 0; i < recommendItems.length(); i++) {
                    JSONObject item = recommendItems.getJSONObject(i);
                    if (!item.optString("mbId").isEmpty()) {
                        String mbId = item.optString("mbId");

                        if (context instanceof MainPage && !((MainPage)context).subscriptionManager.isFollowing(mbId)) {
                            item.put("from", "recommend");
                            items.put(item);
                        }
                    }
                }
                if (items.length() > 0) {
                    JSONObject api = new JSONObject();
                    api.put("items", items);
                    api.put("title", context.getResources().getString(R.string.may_also_like));
                    api.put("smallTitlePadding", true);
                    return new CarouselItem(context, api);
                }
                return null;
            } catch (Exception e) {
                ErrorReporter.getInstance().report(e);
            }
            return null;
        }

        /**
         * Builds the show-feed section header. A non-empty feed adds a link to the local
         * "setPodcastFeedPage" call. If the page has episodes, sponsors or a followed channel, the
         * link appears as a "more" link and the divider is hidden. Otherwise it appears as a "view
         * all" button and the divider is shown. A JSONException leaves the header partly filled.
         */
        public final HeaderDividerItem buildShowFeedItem(JSONArray showFeedItems, boolean isMeTopFans, boolean hasEpisode, boolean hasSponsor) {
            JSONObject tab_divider = new JSONObject();
            try {
                tab_divider.put("type", "divider");
                tab_divider.put("title", getActivity().getResources().getString(R.string.podcast_show_feed));
                if (showFeedItems != null && showFeedItems.length() > 0) {
                    JSONObject apiInfo = new JSONObject();
                    apiInfo.put("type", "button");
                    apiInfo.put("action", "local_api");
                    JSONObject localFunc = new JSONObject();
                    localFunc.put("funcName", "setPodcastFeedPage");
                    localFunc.put("mbId", mbId);
                    localFunc.put("channelId", pageChannelId);
                    localFunc.put("isMeTopFans", isMeTopFans);
                    apiInfo.put("apiInfo", localFunc);
                    JSONObject more = new JSONObject();
                    if (hasEpisode || hasSponsor || isPageChannelFollowed) {
                        more.put("text", getActivity().getResources().getString(R.string.more));
                        more.put("link", apiInfo);
                        tab_divider.put("more", more);
                    } else {
                        more.put("text", getActivity().getResources().getString(R.string.view_all_show_feed));
                        more.put("link", apiInfo);
                        {
                            JSONObject trace = new JSONObject();
                            trace.put("podcastId", mbId);
                            trace.put("mbId", mbId);
                            more.put("traceName", "ClickViewAllShowFeedButton");
                        }
                        tab_divider.put("button", more);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            HeaderDividerItem item = new HeaderDividerItem(tab_divider, getActivity());
            if (hasEpisode || hasSponsor || isPageChannelFollowed) {
                item.showDivider = false;
            } else {
                item.showDivider = true;
            }
            return item;
        }
    }

    public void setCompactMode(boolean mode) {
        compactMode = mode;
    }

    /**
     * Also sets mbId, so logging has an id before the response arrives; the response then
     * overwrites mbId.
     */
    public void setPodcastId(String podcastId) {
        this.podcastId = podcastId;
        this.mbId = podcastId;
    }

    public void setRedirectFrom(String redirectFrom) {
        this.redirectFrom = redirectFrom;
    }

    public void setTargetSubTab(String targetSubTab) {
        this.targetSubTab = targetSubTab;
    }

    public void setTargetSection(String targetSection) {
        this.targetSection = targetSection;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    /**
     * The subject is built as msg0 + msg1 + title + msg2; the text is the podcast link.
     */
    public void shareWithFriends(Context context, View view) {
        String url = "https://www.share-host.example/podcast/";
        String link = AnalyticsLogger.newBuilder(url).append(mbId).toString();
        String msg = context.getResources().getString(R.string.share_msg_0);
        String msg1 = context.getResources().getString(R.string.share_msg_1);
        String msg2 = context.getResources().getString(R.string.share_msg_2);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, AnalyticsLogger.newBuilder(msg + msg1).append(title).append(msg2).toString());
        intent.putExtra(Intent.EXTRA_TEXT, link);
        // From API 22 the chooser reports the picked target to ShareBroadcastReceiver.
        // FLAG_UPDATE_CURRENT reuses the request-code-0 PendingIntent rather than creating
        // another.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            PendingIntent shareIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, ShareBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            context.startActivity(Intent.createChooser(intent, null, shareIntent.getIntentSender()));
        } else {
            context.startActivity(Intent.createChooser(intent, null));
        }
    }

    public void openSponsorDialog(Context context, View view) {
        try {
            Dialog dialog = DialogUtils.createWebDialog(context, null, membershipUrl, null, context.getResources().getString(R.string.close_page), true, true, false, mbId, title, redirectFrom);
            // The context must be an Activity. The dialog is shown only while that activity is not
            // finishing, but the click is logged either way.
            if (dialog != null && !(((Activity) context).isFinishing()))
                dialog.show();
            JSONObject eventData = new JSONObject();
            eventData.put("mbId", mbId);
            eventData.put("podcastId", mbId);
            eventData.put("subscriptionUrl", membershipUrl);
            eventData.put("podcastName", title);
            eventData.put("redirectFrom", redirectFrom);
            MixerBoxUtils.logEvent(context, "clickSponsorPodcast", eventData);

        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }

    }
    /**
     * Opens the subscriber list page. The context must be MainPage; any failure, including a
     * failed cast, is reported rather than thrown.
     */
    public void showFollowers(Context context, View v) {
        try {
            MainPage activity = (MainPage) context;
            VectorFragment fragment = activity.openVectorPage("", "", 0, "");
            JSONObject extraParams = new JSONObject();
            try {
                extraParams.put("id", mbId);
            } catch (Exception ex) {
                ErrorReporter.getInstance().report(ex);
            }
            // Params and API name are set before reloadQuietly, so the reload queries this
            // podcast's subscriptions.
            fragment.extraParams = extraParams;
            fragment.apiName = "queryPodcastSubscriptions";
            fragment.reloadQuietly();
        } catch (Exception e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
