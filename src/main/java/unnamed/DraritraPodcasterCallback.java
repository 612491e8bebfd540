/*
 * Answers the Draritra SDK's podcaster callbacks for the main page, using the shared launcher
 * state for room data, follow buttons and the sponsor dialog. getPodcastsView fetches the given
 * shows through ApiClient and builds one row per podcast under a divider heading. Tapping a row
 * goes through showBanner. openSponsorPage fetches one podcast the same way and opens the sponsor
 * dialog when that podcast has a membership URL.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.draritra.vlive.DraritraSDK;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import lanmevia.mb32.MainPage;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;
import org.greenrobot.eventbus.EventBus;
import androidx.fragment.app.FragmentTransaction;

/**
 * Handles DraritraSDK podcaster callbacks. getPodcastsView and openSponsorPage block the calling
 * thread until their network request answers.
 */
public class DraritraPodcasterCallback implements DraritraSDK.PodcasterInterface{
    /**
     * Launcher state shared with DraritraLauncher calls; showBanner reads its fragment and writes
     * its joined flag, room name and owner avatar.
     */
    public final DraritraLauncher state;
    /**
     * Host activity used for layouts, resources and navigation; both network methods check it for
     * null before sending a request.
     */
    public final MainPage page;

    public DraritraPodcasterCallback(DraritraLauncher state, MainPage page) {
        this.state = state;
        this.page = page;
    }

    @Override
    public void onSponsorButtonImpression(String sponsorUrl, String podcasterId, String listName) {
    }

    /**
     * Does nothing unless the draritra fragment is attached. It syncs the room state from the SDK,
     * shows a banner while in a room, then always closes the draritra fragment and opens the
     * podcast page for mbId.
     */
    public void showBanner(final MainPage page, final String mbId, View view) {
        if (this.state.fragment != null && this.state.fragment.isAdded()) {
            final String currentRoomName = DraritraSDK.getInstance().getCurrentRoomName();
            // An empty room name means the user is in no room, so the stored room fields are
            // cleared and no banner is built.
            if (currentRoomName.isEmpty()) {
                this.state.joined = false;
                this.state.roomName = "";
                this.state.roomOwnerAvatar = "";
            } else {
                this.state.joined = true;
                this.state.roomName = currentRoomName;
                this.state.roomOwnerAvatar = DraritraSDK.getInstance().getCurrentRoomOwnerAvatar();
                EventBus.getDefault().post(new BusEvent(26));
                page.prepareBannerArea();
                // Inflated with no parent; showDraritraBannerView below is what places it on
                // screen.
                final View cView = page.getLayoutInflater().inflate(R.layout.cr_banner_view, null);
                final ImageView roomIcon = (ImageView) cView.findViewById(R.id.cr_room_view_owner_icon);
                final TextView roomName = (TextView) cView.findViewById(R.id.cr_room_view_room_name);
                final ImageView closeBtn = (ImageView) cView.findViewById(R.id.cr_room_view_close_button);
                roomName.setText(this.state.roomName);
                if (!this.state.roomOwnerAvatar.isEmpty()) {
                    ImageLoader.loadCroppedImage(page, this.state.roomOwnerAvatar, roomIcon, 12, page.getResources().getColor(R.color.transparent), 0, 4);
                } else roomIcon.setVisibility(View.GONE);
                // Closing leaves the room through the launcher state and removes the banner; it
                // does not touch the podcast page opened below.
                closeBtn.setOnClickListener(v -> {
                    this.state.closeRoom();
                    page.hideDraritraBannerView();
                });
                cView.setOnClickListener(new DraritraClickListener(this, page));
                page.showDraritraBannerView(cView);
            }
            // Runs in both branches: the remove transaction is committed first, then
            // openPodcastPage is called with mbId as an MB_ID source.
            FragmentManager manager = page.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.remove(this.state.fragment);
            transaction.commit();
            page.openPodcastPage(mbId, PodcastPageFragment.SourceType.MB_ID, -1, false, "Draritra");
        }
    }

    @Override
    public View getPodcastsView(String showName, List<String> showIds) {
        // Show ids go out as one comma-separated string, e.g. a and b become "a,b"; an empty list
        // gives an empty string, so the method returns null without a request.
        String showIdsString = TextUtils.join(",", showIds);

        LinearLayout containerView = new LinearLayout(page);
        containerView.setOrientation(LinearLayout.VERTICAL);
        if (!showIdsString.isEmpty() && page != null) {
            // One-element arrays let the anonymous callback hand back its result, because locals
            // it captures must be effectively final.
            final boolean[] success = {false};
            final String[] resStr = {""};
            // Counted down once by either callback branch; the arrays are written before
            // countDown, so their values are visible once await returns.
            final CountDownLatch latch = new CountDownLatch(1);
            final String urlString = ApiClient.podcastsUrl(showIdsString);
            // Both overrides call the base handler first, then record the outcome and release the
            // latch.
            ApiClient.get(urlString, new NetworkResponseCallback(page, true, false) {
                @Override
                public void handleSuccess(String response, Response request, Request meta) {
                    super.handleSuccess(response, request, meta);
                    success[0] = true;
                    resStr[0] = response;
                    latch.countDown();
                }
                @Override
                public void handleFailure(String error, Response request, Throwable throwable) {
                    super.handleFailure(error, request, throwable);
                    success[0] = false;
                    latch.countDown();
                }
            });
            try {
                // Blocks the calling thread until the request succeeds or fails; an interrupt
                // throws InterruptedException into the catch below, which returns null.
                latch.await();
                // On a failed request nothing is added, so the empty vertical container is
                // returned rather than null.
                if (success[0]) {
                    JSONObject json = new JSONObject(resStr[0]);
                    // If the getPodcasts key is missing, optJSONArray gives null, the loop throws
                    // and the catch returns null.
                    JSONArray results = json.optJSONArray("getPodcasts");
                    for (int i = 0; i < results.length(); ++i) {
                        final View container = page.getLayoutInflater().inflate(R.layout.listitem_cr_podcast, null);
                        JSONObject obj = results.getJSONObject(i);
                        String mbId = obj.optString("mbId");
                        String imageUrl = obj.optString("image_url");
                        String showTitle = obj.optString("title");
                        String description = obj.optString("description");
                        // optString gives an empty string for missing keys, so the isEmpty checks
                        // below treat absent fields as blank.
                        String membershipUrl = obj.optString("membershipUrl", "");
                        String podcastId = obj.optString("id"); // read id
                        String podcastPublisher = obj.optString("publisher");
                        int subscriberCount = obj.optInt("subscriberCount");
                        int downloadCount = obj.optInt("downloadedCount");

                        // The count is followed by a space and the localized label, e.g. 120 gives
                        // "120 " plus that label.
                        String subscriberCountText = subscriberCount + " " + page.getResources().getString(R.string.playlists_btn_fans);
                        String downloadCountText = String.format(page.getResources().getString(R.string.episode_download_cnt), downloadCount);

                        ((TextView) container.findViewById(R.id.tv_title)).setText(showTitle);
                        ((TextView) container.findViewById(app.draritra.R.id.info)).setText(subscriberCountText);
                        ((TextView) container.findViewById(R.id.description)).setText(description);
                        ((TextView) container.findViewById(R.id.description)).setVisibility(View.GONE);
                        if (!imageUrl.isEmpty()) {
                            ImageLoader.loadCroppedImage(page, imageUrl, ((ImageView) container.findViewById(R.id.iv_cover)), 4, page.getResources().getColor(R.color.transparent), 0, 11);
                        }
                        final TextView followBtn = (TextView) container.findViewById(R.id.unfollow_btn);
                        final TextView sponsorBtn = (TextView) container.findViewById(R.id.btn_sponsor);
                        // The sponsor button appears only for podcasts with a membership URL; its
                        // listener carries the URL, mbId, title and an event location label.
                        if (membershipUrl.isEmpty()) {
                            sponsorBtn.setVisibility(View.GONE);
                        } else {
                            sponsorBtn.setVisibility(View.VISIBLE);
                            sponsorBtn.setOnClickListener(new MainPageClickListener(state, page, page,
                                    membershipUrl, mbId, showTitle, "DraritraProfileSponsorButton"));
                        }
                        DraritraLauncher.bindFollowButton(state, page, mbId, followBtn, podcastId, imageUrl, showTitle, podcastPublisher);
                        // Rows without an mbId get no click handler, since showBanner needs it to
                        // open the podcast page.
                        if (!mbId.isEmpty()) {
                            container.setOnClickListener(v -> showBanner(page, mbId, v));
                        }

                        containerView.addView(container);
                    }
                    // The divider, formatted with showName, is inserted at index 0 so it sits
                    // above the rows, and only when at least one row was added.
                    if (containerView.getChildCount() > 0) {
                        final View tolbarView = page.getLayoutInflater().inflate(R.layout.listitem_cr_divider, null);
                        ((TextView) tolbarView.findViewById(R.id.tv_title)).setText(String.format(page.getResources().getString(app.draritra.R.string.cr_profile_podcaster_show_divider), showName));
                        containerView.addView(tolbarView, 0);
                    }
                }
            } catch (Exception e) {
                // Any request, parse or layout error is reported, and the SDK receives null
                // instead of a partly built view.
                ErrorReporter.getInstance().report(e);
                return null;
            }
        } else return null;
        return containerView;
    }
    @Override
    public void openSponsorPage(String mbId, String eventLocation) {
        DraritraLauncher state = this.state;
        MainPage page = this.page;
        // An empty mbId or a null page skips the request and opens no dialog.
        if (!mbId.isEmpty() && page != null) {
            final boolean[] success = {false};
            final String[] resStr = {""};
            final CountDownLatch latch = new CountDownLatch(1);
            final String urlString = ApiClient.podcastsUrl(mbId);
            // The capture callback gets the same flag, result holder and latch; this method never
            // counts the latch down itself, so await returns only once that callback does.
            ApiClient.get(urlString, new ResponseCaptureCallback(state, page, success, latch, resStr));
            try {
                latch.await();
                if (success[0]) {
                    JSONObject json = new JSONObject(resStr[0]);
                    JSONArray results = json.optJSONArray("getPodcasts");
                    // Only the first podcast is used. An empty array throws, and the catch below
                    // reports it.
                    JSONObject podcast = results.getJSONObject(0);
                    String membershipUrl = podcast.optString("membershipUrl");
                    String showTitle = podcast.optString("title");
                    if (!membershipUrl.isEmpty()) {
                        state.showSponsorDialog(page, page, membershipUrl, mbId, showTitle, eventLocation);
                    }
                }
            } catch (Exception e) {
                // Restores the interrupt flag that the throw cleared, so callers further up can
                // still see it, then reports the error like any other.
                if (e instanceof InterruptedException) {
                    Thread.currentThread().interrupt();
                }
                ErrorReporter.getInstance().report(e);
            }
        }
    }
}
