/*
 * Shows another user's profile page: a header with photo, name, follower and following counts and
 * a follow toggle, above a three-page ViewPager holding the user's own playlists, liked content
 * and a social feed. onCreateView inflates the header and content views without a parent, lets
 * layoutForOrientation place them in the portrait or landscape containers, binds the header, sets
 * the follow state, builds DjPagerAdapter and fills it through updateData, then requests the
 * user's info. applyUserInfo copies a response into the fragment's fields. The adapter is an inner
 * class and reads the fragment's playlistIds, subsPlaylistIds, userName and progressBar directly.
 * Configuration changes re-run layoutForOrientation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.util.CollectionUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.classes.PlaylistItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.ViewModelProvider;
import app.draritra.vlive.utils.ViewUtils;

public class DjPageFragment extends Fragment {
    /**
     * Static helper run from onPageSelected. The hint is hidden first and shown again only for
     * page 0 while the fragment is attached and playlistIds is empty; any other page leaves it
     * hidden. CollectionUtils.isEmpty also counts a null list as empty.
     */
    public static void updateEmptyHint(DjPageFragment djPageFragment, int index) {
        djPageFragment.noItemHint.setVisibility(View.GONE);
        DjPageTab djPageTab2 = DjPageTab.DJ_PAGE_PLAYLISTS;
        if (index == 0 && djPageFragment.getActivity() != null) {
            if (CollectionUtils.isEmpty(djPageFragment.playlistIds)) {
                djPageFragment.noItemHint.setVisibility(View.VISIBLE);
                djPageFragment.noItemHint.setText(String.format(djPageFragment.getActivity().getResources().getString(R.string.no_playlist_hint), djPageFragment.userName)) ;
            }
        }
    }

    /**
     * Static entry point that rebinds every header view from the fragment's current field values.
     */
    public static void refreshHeader(DjPageFragment djPageFragment) {
        djPageFragment.bindHeader();
    }

    /**
     * Pushes imageUrl, the two counts and userName into the header views. It needs an attached
     * activity, because the activity is used for sizing and image loading. The viewer lambda reads
     * imageUrl and portrait when it is clicked, not when it is bound, so later orientation changes
     * are honoured.
     */
    public final void bindHeader() {
        final Activity activity = getActivity();
        // The image size comes from 27 passed through ViewUtils.dpToPixel; the corner value 15 is
        // passed unchanged to both loaders.
        int imageSize = ViewUtils.dpToPixel(activity, 27);
        // imageUrl starts as "" and applyUserInfo stores "" when the response has no image, so
        // this branch is the no-photo case. Removing the listener stops the placeholder from
        // opening the viewer.
        if (this.imageUrl.equals("")) {
            ImageLoader.loadRoundedResourceImage(activity, R.drawable.ic_user_profile_default, this.profileImage, imageSize, 0, 0, 15);
            this.profileImage.setOnClickListener(null);
        } else {
            ImageLoader.loadCroppedImage(activity, this.imageUrl, this.profileImage, imageSize, 0, 0, 15);
            this.profileImage.setOnClickListener(v -> {
                ProfileImageViewer viewer = new ProfileImageViewer(activity, this.imageUrl, portrait);
                viewer.show();
            });
            // Posting to headerView defers the load until the background has its laid-out width
            // and height instead of zero. isAdded guards against the fragment being detached by
            // the time the runnable runs, when getActivity would be null.
            this.headerView.post(() -> {
                if (!isAdded()) return;
                ImageLoader.loadThumbnail(getActivity(), this.imageUrl, headerBackground, headerBackground.getWidth(), headerBackground.getHeight());
            });
        }
        this.followerCountText.setText(String.valueOf(this.followerCount));
        this.followingCountText.setText(String.valueOf(this.followingCount));
        this.profileNameText.setText(this.userName);
        // The follow-info payload is rebuilt here so it carries the current userName and userId.
        // This replaces any listener set earlier on followerLayout.
        this.followerLayout.setOnClickListener(new JsonActionClickListener(getActivity(), buildFollowInfoJson(), new JSONObject(), null));
    }

    /**
     * Moves the single headerView and contentView between the two containers. In portrait both are
     * stacked in landscapeContentContainer, with a fixed-height header whose content is laid out
     * horizontally. In landscape the header fills landscapeHeaderContainer with vertical content,
     * and contentView fills landscapeContentContainer. It returns early when the views are not
     * inflated yet, for example on a configuration change before onCreateView.
     */
    public final void layoutForOrientation() {
        if (this.headerView == null || this.contentView == null) return;
        // Used as the top margin so the first view starts below the status bar.
        int statusBarHeight = MixerBoxUtils.getStatusBarHeight(getActivity());
        if (this.portrait) {
            // Emptying the container first keeps the re-added views from appearing twice.
            this.landscapeContentContainer.removeAllViews();
            if (this.landscapeContentContainer.getChildCount() == 0) {
                // A view can only have one parent, and addView throws if the child is still
                // attached, so the old parent is cleared first. This removes all of that parent's
                // children, not only headerView.
                if (this.headerView.getParent() != null) {
                    ((ViewGroup) this.headerView.getParent()).removeAllViews();
                }
                // The fixed height comes from the my_page_fragment_header_small_info_height
                // dimension. The params are set and then read back so the status-bar margin can be
                // applied to them.
                this.headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) this.getResources().getDimension(R.dimen.my_page_fragment_header_small_info_height)));
                LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) this.headerView.getLayoutParams();
                headerViewParams.setMargins(0, statusBarHeight, 0, 0);
                this.headerView.setLayoutParams(headerViewParams);
                this.headerContent.setOrientation(LinearLayout.HORIZONTAL);
                this.landscapeContentContainer.addView(this.headerView);
                this.landscapeContentContainer.setVisibility(View.VISIBLE);
                // In portrait the side header container is not used, so it is hidden.
                this.landscapeHeaderContainer.setVisibility(View.GONE);
                if (this.contentView.getParent() != null) {
                    ((ViewGroup) this.contentView.getParent()).removeAllViews();
                }
                this.contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
                getActivity();
                // A bottom margin of mainpage_tab_height is reserved under the pager content.
                tabParams.setMargins(0, 0, 0, (int) getActivity().getResources().getDimension(R.dimen.mainpage_tab_height));
                this.contentView.setLayoutParams(tabParams);
                this.landscapeContentContainer.addView(this.contentView);
                // In portrait the viewer is opened with true; bindHeader's listener passes the
                // portrait field instead.
                if (!this.imageUrl.isEmpty()) {
                    this.profileImage.setOnClickListener(v -> {
                        ProfileImageViewer viewer = new ProfileImageViewer(getActivity(), imageUrl, true);
                        viewer.show();
                    });
                }
            }
        } else {
            // Both containers are cleared so each view is re-added exactly once in its landscape
            // place.
            this.landscapeContentContainer.removeAllViews();
            this.landscapeHeaderContainer.removeAllViews();
            if (this.landscapeHeaderContainer.getChildCount() == 0) {
                if (this.headerView.getParent() != null) {
                    ((ViewGroup) this.headerView.getParent()).removeAllViews();
                }
                // In landscape the header takes the whole side container instead of a fixed
                // height.
                this.headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams headerViewParams = (LinearLayout.LayoutParams) this.headerView.getLayoutParams();
                headerViewParams.setMargins(0, statusBarHeight, 0, 0);
                this.headerView.setLayoutParams(headerViewParams);
                this.headerContent.setOrientation(LinearLayout.VERTICAL);
                this.landscapeHeaderContainer.addView(this.headerView);
                this.landscapeHeaderContainer.setVisibility(View.VISIBLE);
            }
            if (this.landscapeContentContainer.getChildCount() == 0) {
                if (this.contentView.getParent() != null) {
                    ((ViewGroup) this.contentView.getParent()).removeAllViews();
                }
                this.contentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                LinearLayout.LayoutParams tabParams = (LinearLayout.LayoutParams) this.contentView.getLayoutParams();
                // In landscape the content gets both the status-bar top margin and a bottom margin
                // from the mainpage_tab_height_landscape dimension.
                tabParams.setMargins(0, statusBarHeight, 0, (int) getActivity().getResources().getDimension(R.dimen.mainpage_tab_height_landscape));
                this.contentView.setLayoutParams(tabParams);
                this.landscapeContentContainer.addView(this.contentView);
                this.landscapeContentContainer.setVisibility(View.VISIBLE);
            }
            if (!this.imageUrl.isEmpty()) {
                this.profileImage.setOnClickListener(v -> {
                    // Same viewer as in portrait, opened with false for landscape.
                    ProfileImageViewer viewer = new ProfileImageViewer(getActivity(), imageUrl, false);
                    viewer.show();
                });
            }
        }
    }

    /**
     * Builds the action payload that JsonActionClickListener receives for the follower row: type
     * djFollowInfo, ref set to userId, an empty title, and the current userName. Exceptions from
     * put are swallowed, so a failure returns whatever keys were already set. With Android's
     * org.json, putting a null value removes the key, so a null userId leaves out "ref".
     */
    public final JSONObject buildFollowInfoJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "djFollowInfo");
            jsonObject.put("ref", this.userId);
            jsonObject.put("title", "");
            jsonObject.put("name", this.userName);
        } catch (Exception e) {
        }
        return jsonObject;
    }

    /**
     * Callback after a successful follow. The flag is set before the null check, so it changes
     * even when the fragment is detached and no views are restyled.
     */
    public final void setFollowedStyle() {
        this.following = true;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            this.editInfoText.setText(activity.getString(R.string.following));
            this.editInfoText.setTextColor(activity.getResources().getColor(R.color.darker_white));
            this.editInfoText.setBackground(activity.getResources().getDrawable(R.drawable.bg_rounded_gray));
        }
    }

    /**
     * Mirror of setFollowedStyle. It clears the flag and restores the follow label, text color and
     * background.
     */
    public final void setUnfollowedStyle() {
        this.following = false;
        FragmentActivity activity = getActivity();
        if (activity != null) {
            this.editInfoText.setText(activity.getString(R.string.follow));
            this.editInfoText.setTextColor(activity.getResources().getColor(R.color.dark_gray));
            this.editInfoText.setBackground(activity.getResources().getDrawable(R.drawable.bg_rounded_white_gray_edge));
        }
    }

    /**
     * Supplies the three pages. Pages 0 and 1 are ListViews built once in the constructor and
     * re-added on each instantiateItem. Page 2 is a child fragment added lazily through
     * getChildFragmentManager. As an inner class it reads the fragment's playlistIds,
     * subsPlaylistIds, userName and progressBar when updateData runs.
     */
    public class DjPagerAdapter extends PagerAdapter {
        /**
         * Fixed at the number of DjPageTab constants, which is three.
         */
        public int pageCount;
        public MainPage activity;
        public ObservableListView playlistListView;
        public ObservableListView likedListView;
        public PlaylistFeedFragment socialFragment;
        /**
         * Latest loader for the user's own playlists. A replaced loader gets its lastPageIndex set
         * to its pageIndex before the new one starts.
         */
        public PagedDataSource.PagedLoader playlistLoader;
        public PagedDataSource.PagedLoader subsLoader;
        public PagedDataSource playlistSource;
        public PagedDataSource subsSource;
        public ListItemAdapter playlistAdapter;
        public ListItemAdapter likedAdapter;
        /**
         * Rows shown on page 0; setPlaylists rebuilds them.
         */
        public ArrayList<ContainerItem> playlistItems;
        /**
         * Rows of page 1, in order: divider title, up to three subscribed playlists with an
         * optional ad, hints, the liked-music carousel and the favourite-artist carousel.
         */
        public ArrayList<ContainerItem> pageItems;
        public JSONArray likedMusicArray;
        public String likedMusicId;
        public JSONArray favoriteArtists;
        public boolean showAds;
        /**
         * Holds the constructor's second argument, which onCreateView takes from the view model's
         * fragment name or this class name. It goes to both ListItemAdapters, while the social
         * feed uses the fragment's own userId.
         */
        public String userId;

        public DjPagerAdapter(MainPage activity, String userId) {
            this.playlistItems = new ArrayList<>();
            this.pageItems = new ArrayList<>();
            this.playlistListView = null;
            this.likedListView = null;
            this.socialFragment = null;
            this.playlistSource = new PagedDataSource();
            this.subsSource = new PagedDataSource();
            this.likedMusicArray = new JSONArray();
            this.likedMusicId = "";
            this.favoriteArtists = new JSONArray();
            this.activity = activity;
            this.userId = userId;
            this.showAds = false;
            // Ads are shown only when the "shouldshowad" preference is true and the user is not
            // subscribed; otherwise showAds stays false.
            boolean subscribed = SubscriptionUtils.isSubscribed(activity);
            if (Preferences.getBoolean(activity, "shouldshowad", false) && !subscribed) {
                this.showAds = true;
            }
            this.playlistAdapter = new ListItemAdapter(this.userId);
            this.likedAdapter = new ListItemAdapter(this.userId);
            this.playlistListView = new ObservableListView(activity);
            this.playlistListView.setDivider(null);
            // The playlist list fills the page. The liked list below uses wrap_content height with
            // nested scrolling enabled.
            this.playlistListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.playlistListView.setAdapter(this.playlistAdapter);
            // A click turns the row back into JSON and hands it to DialogUtils.handleJsonAction.
            // This assumes every adapter row is a ContainerItem.
            this.playlistListView.setOnItemClickListener((parent, view, position, id) -> {
                ContainerItem item = (ContainerItem) parent.getItemAtPosition(position);
                DialogUtils.handleJsonAction(activity, item.toJson(), null, null, null);
            });
            this.likedListView = new ObservableListView(activity);
            this.likedListView.setDivider(null);
            this.likedListView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ViewCompat.setNestedScrollingEnabled(this.likedListView, true);
            this.likedListView.setAdapter(this.likedAdapter);
            this.likedListView.setOnItemClickListener((parent, view, position, id) -> {
                ContainerItem item = (ContainerItem) parent.getItemAtPosition(position);
                DialogUtils.handleJsonAction(activity, item.toJson(), null, null, null);
            });
            // Created once per adapter and only added to the child fragment manager when page 2 is
            // first instantiated.
            this.socialFragment = PlaylistFeedFragment.newInstance(DjPageFragment.this.userId);
            this.pageCount = DjPageTab.values().length;
        }

        @Override
        public int getCount() {
            return this.pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            DjPageTab djPageTab = DjPageTab.DJ_PAGE_PLAYLISTS;
            if (position == 0) {
                return this.activity.getString(R.string.tab_my_playlists);
            }
            DjPageTab djPageTab2 = DjPageTab.DJ_PAGE_LIKED_CONTENT;
            if (position == 1) {
                return this.activity.getString(R.string.liked);
            }
            DjPageTab djPageTab3 = DjPageTab.DJ_PAGE_SOCIAL;
            if (position == 2) {
                return this.activity.getString(R.string.tab_social_feed);
            }
            return null;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            if (object instanceof View) {
                return view == object;
            }
            if (object instanceof Fragment) {
                return DjPageFragment.this.getChildFragmentManager().findFragmentById(view.getId()) == object;
            }
            return false;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            } else if (object instanceof Fragment) {
                FragmentManager childFragmentManager = DjPageFragment.this.getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.remove((Fragment) object);
                transaction.commit();
                View fragmentContainer = container.findViewById(R.id.viewpager_fragment_container);
                if (fragmentContainer != null) {
                    container.removeView(fragmentContainer);
                }
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            DjPageTab djPageTab = DjPageTab.DJ_PAGE_PLAYLISTS;
            if (position == 0) {
                container.addView(this.playlistListView);
                return this.playlistListView;
            }
            DjPageTab djPageTab2 = DjPageTab.DJ_PAGE_LIKED_CONTENT;
            if (position == 1) {
                container.addView(this.likedListView);
                return this.likedListView;
            }
            DjPageTab djPageTab3 = DjPageTab.DJ_PAGE_SOCIAL;
            if (position == 2) {
                FragmentManager childFragmentManager = DjPageFragment.this.getChildFragmentManager();
                FragmentTransaction transaction = childFragmentManager.beginTransaction();
                if (this.socialFragment.isAdded()) {
                    transaction.show(this.socialFragment);
                } else {
                    LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    inflater.inflate(R.layout.layout_viewpager_fragment_container, container);
                    transaction.add(R.id.viewpager_fragment_container, this.socialFragment);
                }
                transaction.commit();
                return this.socialFragment;
            }
            return super.instantiateItem(container, position);
        }

        /**
         * Rebuilds both list pages from the fragment's current fields and the given liked data. It
         * starts an asynchronous load of the own playlists, lays out page 1 with placeholders and
         * hints, and asynchronously inserts subscribed playlists into it. The progress bar is
         * shown here and hidden in setPlaylists.
         */
        public void updateData(JSONArray likedMusic, String likedMusicId, JSONArray likedArtists) {
            this.likedMusicArray = likedMusic;
            this.likedMusicId = likedMusicId;
            this.favoriteArtists = likedArtists;
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
            this.playlistSource.setItems(playlistIds);
            if (this.playlistLoader != null) {
                // The outgoing loader's lastPageIndex is set to its pageIndex before the field is
                // replaced.
                this.playlistLoader.lastPageIndex = this.playlistLoader.pageIndex;
            }
            this.playlistLoader = this.playlistSource.new PagedLoader();
            // Requests at most the first 1000 ids. For example, 1500 playlist ids load indices 0
            // to 999, and 40 ids load all 40. setPlaylists receives the result.
            this.playlistLoader.load(this.activity, 0, Math.min(this.playlistSource.ids.size(), 1000), ++this.playlistLoader.pageIndex, this::setPlaylists);

            pageItems.clear();
            int subsCount = subsPlaylistIds.size();
            subsSource.setItems(subsPlaylistIds);
            // The "more" link on the divider is attached only when there is at least one
            // subscribed playlist.
            boolean hasLikedPlaylists = subsCount > 0;
            JSONObject titleData = new JSONObject();
            try {
                titleData.put("type", "divider");
                titleData.put("title", getString(R.string.tab_liked_playlists));

                JSONObject more = new JSONObject();

                if (hasLikedPlaylists) {
                    more.put("text", activity.getString(R.string.more));
                    titleData.put("more", more);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            HeaderDividerItem titleItem = new HeaderDividerItem(titleData, activity);
            titleItem.showDivider = false;
            // Opens the full subscribed-playlist list, backed by the same subsSource.
            titleItem.clickListener = v -> activity.showPlaylistListPage("dj", subsSource);
            pageItems.add(titleItem);

            // Captured as 1, the slot just after the title. appendPlaylists inserts there, so
            // subscribed playlists land between the title and the carousels even if they arrive
            // after the carousels were added.
            int subsPosition = pageItems.size();
            if (this.subsLoader != null) {
                this.subsLoader.lastPageIndex = this.subsLoader.pageIndex;
            }
            this.subsLoader = this.subsSource.new PagedLoader();
            this.subsLoader.loadAll(this.activity, list -> appendPlaylists(subsPosition, list));
            // With no subscribed playlists a hint with the user's name replaces the rows that
            // appendPlaylists would have added.
            if (subsCount == 0) {
                JSONObject hintData = new JSONObject();
                try {
                    hintData.put("text", String.format(activity.getString(R.string.no_subs_playlist_hint), userName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HintTextItem hintItem = new HintTextItem(activity, hintData);
                pageItems.add(hintItem);
                likedAdapter.replaceItems(pageItems);
            }

            JSONObject carouselData = new JSONObject();
            int musicCount = this.likedMusicArray.length();
            try {
                carouselData.put("title", getResources().getString(R.string.tab_liked_music));
                carouselData.put("type", "carousel");
                JSONArray items = new JSONArray();
                // Walks from the newest entry backwards and takes at most 10. With 25 entries it
                // takes indices 24 down to 15; with 3 it takes 2, 1, 0. getJSONObject returns the
                // stored object, so musicIndex and goToPlaylistId are written into likedMusicArray
                // itself.
                for (int i = musicCount - 1; i >= 0 && i >= musicCount - 10; i--) {
                    JSONObject playlistData = this.likedMusicArray.getJSONObject(i);
                    playlistData.put("musicIndex", i);
                    playlistData.put("goToPlaylistId", this.likedMusicId);
                    items.put(playlistData);
                }
                carouselData.put("items", items);

                JSONObject more = new JSONObject();
                more.put("text", "More");
                JSONObject link = new JSONObject();
                link.put("type", "button");
                link.put("title", "More");
                // The More button calls the local API setLikedMusic with the dj type and the
                // liked-music list id. It is attached only when there is at least one liked track.
                link.put("action", "local_api");
                JSONObject apiInfo = new JSONObject();
                apiInfo.put("funcName", "setLikedMusic");
                JSONObject arguments = new JSONObject();
                arguments.put("type", "dj");
                arguments.put("likedMusicListId", this.likedMusicId);
                apiInfo.put("arguments", arguments);
                link.put("apiInfo", apiInfo);
                more.put("link", link);
                if (musicCount != 0) {
                    carouselData.put("more", more);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CarouselItem musicCarousel = new CarouselItem(activity, carouselData);
            pageItems.add(musicCarousel);
            if (musicCount == 0) {
                JSONObject hintData = new JSONObject();
                try {
                    hintData.put("text", String.format(activity.getString(R.string.no_subs_music_hint), userName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HintTextItem hintItem = new HintTextItem(activity, hintData);
                pageItems.add(hintItem);
            }
            this.likedAdapter.replaceItems(this.pageItems);

            carouselData = new JSONObject();
            // musicCount is reused here for the number of favourite artists.
            musicCount = favoriteArtists.length();
            try {
                carouselData.put("title", getResources().getString(R.string.my_favorite_artists));
                carouselData.put("type", "carousel");
                JSONArray items = new JSONArray();
                // Same selection as for liked music: up to the last 10 artists, newest first,
                // added without changes.
                for (int i = musicCount - 1; i >= 0 && i >= musicCount - 10; i--) {
                    JSONObject playlistData = favoriteArtists.getJSONObject(i);
                    items.put(playlistData);
                }
                carouselData.put("items", items);

                JSONObject more = new JSONObject();
                more.put("text", "More");
                JSONObject link = new JSONObject();
                link.put("type", "button");
                link.put("title", "More");
                link.put("action", "local_api");
                JSONObject apiInfo = new JSONObject();
                apiInfo.put("funcName", "setLikedArtist");
                JSONObject arguments = new JSONObject();
                arguments.put("type", "dj");
                // The More button passes the whole favourite-artist array, not only the 10 shown.
                arguments.put("likedArtist", favoriteArtists);
                apiInfo.put("arguments", arguments);
                link.put("apiInfo", apiInfo);
                more.put("link", link);

                if (musicCount != 0) {
                    carouselData.put("more", more);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            CarouselItem artistCarousel = new CarouselItem(activity, carouselData);
            pageItems.add(artistCarousel);

            if (musicCount == 0) {
                JSONObject hintData = new JSONObject();
                try {
                    hintData.put("text", String.format(activity.getString(R.string.no_subs_artist_hint), userName));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HintTextItem hintItem = new HintTextItem(activity, hintData);
                pageItems.add(hintItem);
            }
            likedAdapter.replaceItems(pageItems);
            // The social feed reloads only once its fragment has been added.
            if (socialFragment.isAdded()) {
                socialFragment.reload();
            }
        }

        /**
         * Loader callback for page 0. It hides the progress bar, then returns without changes if
         * the fragment is detached or the result is null or empty, so earlier rows stay. Otherwise
         * each PlaylistItem becomes a text row in mode 1, and the adapter's rows are replaced.
         */
        public void setPlaylists(List<PlaylistItem> likedPlaylists) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            if (!isAdded() || CollectionUtils.isEmpty(likedPlaylists)) {
                return;
            }
            playlistItems.clear();
            for (PlaylistItem playlistItem : likedPlaylists) {
                PlaylistItem2 item = playlistItem.createListItemWithText(activity, true);
                item.mode = 1;
                playlistItems.add(item);
            }
            playlistAdapter.replaceItems(playlistItems);
        }

        /**
         * Inserts up to three subscribed playlists at position, normally 1, right after the title.
         * The size check keeps addAll from throwing when pageItems has shrunk below position.
         */
        public void appendPlaylists(int position, List<PlaylistItem> playlistItems) {
            if (!isAdded() || CollectionUtils.isEmpty(playlistItems) || this.pageItems.size() < position) {
                return;
            }
            // Seven subscribed playlists, for example, are cut to the first three.
            if (playlistItems.size() >= 3) {
                playlistItems = playlistItems.subList(0, 3);
            }
            ArrayList<ContainerItem> playlists = new ArrayList<>();
            for (PlaylistItem playlistItem : playlistItems) {
                PlaylistItem2 item = playlistItem.createListItemWithText(activity, true);
                item.mode = 1;
                playlists.add(item);
            }
            this.pageItems.addAll(position, playlists);
            likedAdapter.replaceItems(this.pageItems);

            // With ads on, one native ad goes after the first inserted playlist. From position 1
            // with three playlists the page reads title, playlist, ad, playlist, playlist.
            // Failures go to ErrorReporter and leave the playlists in place.
            if (this.showAds && playlists.size() >= 1) {
                JSONObject adData = new JSONObject();
                try {
                    adData.put("type", "nativeAd");
                    adData.put("style", "small");
                    adData.put("margin", false);
                    adData.put("unitId", AdIdConfig.getAdKey());
                    this.pageItems.add(position + 1, new NativeAdItem(activity, adData));
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
            likedAdapter.replaceItems(this.pageItems);
        }
    }

    public TextView profileNameText;
    public TextView editInfoText;
    public TextView followerCountText;
    public TextView followingCountText;
    public TextView noItemHint;
    public LinearLayout searchButton;
    public LinearLayout followerLayout;
    public LinearLayout followingLayout;
    public TabLayout tabLayout;
    public PagerTabStrip pagerTitleStrip;
    public DjPagerAdapter adapter;
    public FeedViewModel viewModel;
    public View rootView;
    public View headerView;
    public View contentView;
    /**
     * Receives headerView in landscape and is hidden in portrait.
     */
    public ViewGroup landscapeHeaderContainer;
    /**
     * Holds contentView in both orientations, and also headerView in portrait.
     */
    public LinearLayout landscapeContentContainer;
    public RelativeLayout headerRoot;
    public LinearLayout headerContent;
    public ImageView headerBackground;
    public ImageView profileImage;
    public ViewPager viewPager;
    /**
     * Initial page; its ordinal is passed to setCurrentItem.
     */
    public DjPageTab currentTab = DjPageTab.DJ_PAGE_PLAYLISTS;
    public String userId;
    public ArrayList<String> playlistIds = new ArrayList<>();
    public ArrayList<String> subsPlaylistIds = new ArrayList<>();
    public JSONArray followingArtists = new JSONArray();
    public JSONArray likedMusic = new JSONArray();
    public JSONArray followingUsers = new JSONArray();
    /**
     * Set to "" when the response lacks the id or has it as JSON null.
     */
    public String likedMusicListId = "";
    public ProgressBar progressBar;
    public int followerCount = 0;
    public int followingCount = 0;
    /**
     * "" means no profile photo; bindHeader then loads the default drawable.
     */
    public String imageUrl = "";
    public String userName = "";
    /**
     * Decides whether the edit button unfollows or follows. The style methods flip it after each
     * call.
     */
    public boolean following = false;
    /**
     * true when the configuration's orientation is 1, Configuration.ORIENTATION_PORTRAIT.
     */
    public boolean portrait = true;

    /**
     * Constant order matters: ordinals are used as pager positions in onPageSelected and
     * setCurrentItem, so reordering them changes which page each constant refers to.
     */
    public enum DjPageTab {
        DJ_PAGE_PLAYLISTS,
        DJ_PAGE_LIKED_CONTENT,
        DJ_PAGE_SOCIAL
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 1 is Configuration.ORIENTATION_PORTRAIT; any other value, including undefined, is
        // treated as landscape.
        this.portrait = newConfig.orientation == 1;
        layoutForOrientation();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so the same FeedViewModel instance is shared with other
        // fragments of that activity.
        this.viewModel = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    /**
     * Order matters: views are looked up before layoutForOrientation and bindHeader use them, and
     * the adapter is set before the tabs are linked and customised. updateData then runs with the
     * current field values, and only after that is user info requested.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.portrait = getResources().getConfiguration().orientation == 1;
        View rootView = inflater.inflate(R.layout.fragment_dj_page, container, false);
        this.rootView = rootView;
        this.progressBar = (ProgressBar) rootView.findViewById(app.draritra.R.id.progress_bar);
        this.landscapeHeaderContainer = (ViewGroup) this.rootView.findViewById(R.id.fl_landscape_header_container);
        this.landscapeContentContainer = (LinearLayout) this.rootView.findViewById(R.id.fl_landscape_content_container);
        // Inflated without a parent so layoutForOrientation can attach them to either container.
        this.headerView = inflater.inflate(R.layout.layout_djpage_header, null);
        this.contentView = inflater.inflate(R.layout.layout_mypage_content, null);
        this.headerRoot = (RelativeLayout) this.headerView.findViewById(R.id.rl_header);
        this.headerContent = (LinearLayout) this.headerView.findViewById(R.id.ll_header_content);
        this.profileImage = (ImageView) this.headerView.findViewById(R.id.iv_profile_photo);
        this.headerBackground = (ImageView) this.headerView.findViewById(R.id.iv_header_bg);
        this.followerCountText = (TextView) this.headerView.findViewById(R.id.tv_follower_count);
        this.followingCountText = (TextView) this.headerView.findViewById(R.id.tv_following_count);
        this.profileNameText = (TextView) this.headerView.findViewById(R.id.tv_profile_name);
        this.editInfoText = (TextView) this.headerView.findViewById(R.id.tv_edit_info);
        this.followerLayout = (LinearLayout) this.headerView.findViewById(R.id.ll_follower);
        this.followingLayout = (LinearLayout) this.headerView.findViewById(R.id.ll_following);
        this.noItemHint = (TextView) this.contentView.findViewById(R.id.no_item_hint);
        this.searchButton = (LinearLayout) this.contentView.findViewById(R.id.search_btn);
        this.searchButton.setVisibility(View.GONE);
        this.tabLayout = this.contentView.findViewById(R.id.tabs);
        this.pagerTitleStrip = (PagerTabStrip) this.contentView.findViewById(R.id.pager_title_tab);
        this.viewPager = (ViewPager) this.contentView.findViewById(R.id.viewpager);
        this.contentView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        this.noItemHint.setTextColor(ThemeManager.getTextColor(getActivity()));
        layoutForOrientation();
        bindHeader();
        // Following is true only when some entry of the activity's followingUserIds equals userId.
        // A null array, or an entry whose getString throws, counts as no match, and the loop goes
        // on to the next entry.
        JSONArray followingIds = ((MainPage) getActivity()).followingUserIds;
        this.following = false;
        if (followingIds != null) {
            for (int i = 0; i < followingIds.length(); i++) {
                try {
                    if (followingIds.getString(i).equals(this.userId)) {
                        this.following = true;
                        Activity activity = getActivity();
                        if (activity != null) {
                            // Same styling as setFollowedStyle, applied directly while the flag is
                            // set inside the loop.
                            this.editInfoText.setText(activity.getString(R.string.following));
                            this.editInfoText.setTextColor(activity.getResources().getColor(R.color.darker_white));
                            this.editInfoText.setBackground(activity.getResources().getDrawable(R.drawable.bg_rounded_gray));
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (!this.following) {
            this.following = false;
            Activity activity = getActivity();
            if (activity != null) {
                this.editInfoText.setText(activity.getString(R.string.follow));
                this.editInfoText.setTextColor(activity.getResources().getColor(R.color.dark_gray));
                this.editInfoText.setBackground(activity.getResources().getDrawable(R.drawable.bg_rounded_white_gray_edge));
            }
        }
        this.editInfoText.setOnClickListener(new ClickListenerWrapper(new View.OnClickListener() {
            // artistInfo is rebuilt on each click, so it carries the userName, imageUrl and
            // playlist count current at that moment, including values set by applyUserInfo.
            private ArtistInfo artistInfo = new ArtistInfo(userId, userName, imageUrl, playlistIds.size());
            private Activity activity = getActivity();

            public void onClick(View v) {
                this.artistInfo = new ArtistInfo(userId, userName, imageUrl, playlistIds.size());
                // Reads the fragment's flag at click time. Each callback flips it, so the next
                // click takes the other branch.
                if (following) {
                    MixerBoxUtils.unfollowArtist(activity, artistInfo, true, DjPageFragment.this::setUnfollowedStyle);
                } else {
                    MixerBoxUtils.followArtist(this.activity, this.artistInfo, true, DjPageFragment.this::setFollowedStyle);
                }
            }
        }));
        // Set again right after bindHeader set an equal one. Later bindHeader calls replace it
        // with a payload holding the then-current userName.
        this.followerLayout.setOnClickListener(new JsonActionClickListener(getActivity(), buildFollowInfoJson(), new JSONObject(), null));
        // Opens a podcast feed through MainPage and fills its items with followingUsers, adding a
        // name-formatted hint when nothing was added. Any exception while filling is caught, so
        // reloadAdapter still runs.
        this.followingLayout.setOnClickListener(new View.OnClickListener() {
            final Activity activity = getActivity();

            public void onClick(View v) {
                PodcastFeedFragment podcastFeedFragment = ((MainPage) activity).openPodcastFeed(false);
                try {
                    MixerBoxUtils.addUserItems(activity, followingUsers, podcastFeedFragment.items);
                    if (podcastFeedFragment.items.size() == 0) {
                        JSONObject hintData = new JSONObject();
                        hintData.put("text", String.format(activity.getResources().getString(R.string.no_following_hint), userName));
                        HintTextItem hint = new HintTextItem(activity, hintData);
                        podcastFeedFragment.items.add(hint);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                podcastFeedFragment.reloadAdapter();
            }
        });
        // The adapter's second argument is the view model's fragment name, or this class's name
        // when that name is empty.
        this.adapter = new DjPagerAdapter((MainPage) getActivity(), this.viewModel.getFragmentName().isEmpty() ? DjPageFragment.class.getName() : this.viewModel.getFragmentName());
        this.viewPager.setAdapter(this.adapter);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                    // Refreshes the empty-playlist hint for the newly selected page. Selecting the
                    // social page also logs ClickDjSocialWall with the user id.
                    updateEmptyHint(DjPageFragment.this, position);
                    if (position == DjPageTab.DJ_PAGE_SOCIAL.ordinal()) {
                        JSONObject eventInfo = new JSONObject();
                        try {
                            eventInfo.put("djId", userId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        MixerBoxUtils.logEvent(adapter.activity, "ClickDjSocialWall", eventInfo);
                    }
            }
        });
        this.tabLayout.setVisibility(View.VISIBLE);
        this.pagerTitleStrip.setVisibility(View.GONE);
        // setupWithViewPager creates one tab per adapter page, titled by getPageTitle. This is why
        // getTabAt returns a tab for each index below pageCount.
        this.tabLayout.setupWithViewPager(this.viewPager);
        for (int i = 0; i < this.adapter.pageCount; i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            tab.setCustomView(R.layout.layout_tab);
            ImageView icon = (ImageView) tab.getCustomView().findViewById(app.draritra.R.id.icon);
            if (i == 0) {
                ImageLoader.loadRoundedResourceImage(getActivity(), R.drawable.ic_mypage_tab_playlist, icon, 0, 0, 0, 0);
            } else if (i == 1) {
                ImageLoader.loadRoundedResourceImage(getActivity(), R.drawable.ic_mypage_tab_liked, icon, 0, 0, 0, 0);
            } else if (i == 2) {
                ImageLoader.loadRoundedResourceImage(getActivity(), R.drawable.ic_mypage_tab_feed, icon, 0, 0, 0, 0);
            }
            // Each tab icon and the indicator are tinted with the theme's text color.
            icon.setColorFilter(ThemeManager.getTextColor(getActivity()));
        }
        this.tabLayout.setSelectedTabIndicatorColor(ThemeManager.getTextColor(getActivity()));
        // Jumps to the initial page without a scroll animation.
        this.viewPager.setCurrentItem(this.currentTab.ordinal(), false);
        // On a first view these are the initial empty arrays and "", so page 1 starts with its
        // hints until the data is applied and updateData runs again.
        this.adapter.updateData(this.likedMusic, this.likedMusicListId, this.followingArtists);
        ProgressBar progressBar2 = this.progressBar;
        if (progressBar2 != null) {
            progressBar2.setVisibility(View.VISIBLE);
        }
        Activity activity = getActivity();
        String url = ApiClient.getApiUrl(activity, "getUserInfo") + "&userId=" + this.userId;
        // The request url is the getUserInfo endpoint with this user's id appended.
        // UserInfoCallback receives this fragment and the activity.
        ApiClient.get(url, new UserInfoCallback(this, activity, activity));
        return this.rootView;
    }

    /**
     * While the fragment is visible the activity's scrollTabHelper is pinned and its layout reset;
     * hiding the fragment unpins it.
     */
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        MainPage activity = (MainPage) getActivity();
        if (activity != null) {
            if (hidden) {
                activity.scrollTabHelper.pinned = false;
            } else {
                activity.scrollTabHelper.pinned = true;
                activity.scrollTabHelper.resetLayout();
            }
        }
    }

    /**
     * Pausing unpins the helper, and onResume pins it again.
     */
    public void onPause() {
        super.onPause();
        MainPage activity = (MainPage) getActivity();
        if (activity != null) {
            activity.scrollTabHelper.pinned = false;
        }
    }

    public void onResume() {
        super.onResume();
        MainPage activity = (MainPage) getActivity();
        if (activity != null) {
            activity.scrollTabHelper.pinned = true;
            activity.scrollTabHelper.resetLayout();
        }
    }

    /**
     * Copies a user-info response into fields without touching any view or the adapter, so
     * refreshHeader and updateData must run afterwards to show it. A response that arrives before
     * onCreateView built the adapter, or after detach, is dropped.
     */
    public void applyUserInfo(JSONObject responseData) {
        if (this.adapter == null || !isAdded()) {
            return;
        }
        this.userName = responseData.optString("name", "");
        String optString = responseData.optString("imageUrl", "");
        this.imageUrl = optString;
        // Removes the size query from the url. For example, "...photo?width=100&height=100"
        // becomes "...photo?".
        if (optString.contains("width=100&height=100")) {
            this.imageUrl = this.imageUrl.replace("width=100&height=100", "");
        }
        this.followerCount = responseData.optInt("followerCount");
        this.followingUsers = responseData.optJSONArray("followingUserDetail");
        // The following count changes only when the detail array is present; otherwise the
        // previous count stays, while followingUsers becomes null.
        if (this.followingUsers != null) {
            this.followingCount = this.followingUsers.length();
        }
        this.followingArtists = responseData.optJSONArray("followingArtistDetail");
        this.likedMusic = responseData.optJSONArray("likedMusic");
        // Missing arrays are replaced with empty ones, so the carousel code can call length on
        // them.
        if (this.likedMusic == null) {
            this.likedMusic = new JSONArray();
        }
        if (this.followingArtists == null) {
            this.followingArtists = new JSONArray();
        }
        this.likedMusicListId = !responseData.isNull("likedMusicListId") ? responseData.optString("likedMusicListId") : "";
        // Both id lists are rebuilt from the response through jsonArrayToStringList with its flag
        // set to true.
        this.playlistIds = MixerBoxUtils.jsonArrayToStringList(responseData.optJSONArray("playlists"), true);
        this.subsPlaylistIds = MixerBoxUtils.jsonArrayToStringList(responseData.optJSONArray("subsPlaylists"), true);
    }
}
