/*
 * Builds a settings screen and keeps its rows in step with preferences, login state and JSON
 * configs. onCreateView inflates a data-bound ObservableScrollView, stores each row and label in a
 * field, attaches one shared SettingsClickListener to the clickable rows and sets initial
 * visibility; onResume and refreshPromotionState rerun the visibility checks after the view
 * exists. A click is routed by view id to a static helper taking the fragment, which opens a
 * dialog, starts an activity or posts an EventBus event, and the listener then logs a button name.
 * Many paths cast the host activity to MainPage, and the view fields stay null until onCreateView
 * has run.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.squareup.picasso.Picasso;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import lanmevia.mb32.LoginBridge;
import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.ObservableScrollView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;
import app.draritra.vlive.utils.ViewUtils;

/**
 * SelectionListener lets the host push a ScrollListener through onResult and scroll offsets
 * through onIndexChanged; both callbacks null-check scrollView because they can arrive before the
 * view is built.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SettingsFragment
        extends Fragment
        implements SelectionListener {

    public View containerEarnCoins;
    /**
     * Obtained from the activity's ViewModelProvider in onCreate, so it is the same instance other
     * fragments of that activity get; onViewCreated observes its isNewAccount LiveData.
     */
    public DiscoverCache discoverCache;
    /**
     * One instance serves the clickable rows and tells them apart by view id, so a new row needs
     * both a setOnClickListener call in onCreateView and a case in the listener's switch.
     */
    public SettingsFragment.SettingsClickListener clickListener = null;
    /**
     * Labels are looked up in onCreateView and recolored in applyThemeColors; the divider and
     * header entries here are TextViews too and get the header color there rather than the normal
     * text color.
     */
    public TextView facebookLabel = null, emailLabel = null, sleepTimerLabel = null,
            musicAlarmLabel = null, coinText = null, vcWarningText = null, removeAdsTitle = null, removeAdsSubtitle = null, removeAdsCost = null,
            promoteLabel = null, versionLabel = null, fiveStarsLabel = null, reportLabel = null,
            themesLabel = null, personalizedLabel = null, youtubeLabel = null, redeemLabel = null,
            copyrightLabel = null, privacyLabel = null,
            achievementLabel = null, likeLabel = null, personalizedDivider = null,
            sleepTimerDivider = null, earnCoinsLabel = null, helpDivider = null,
            overlayLabel = null, championLabel = null, missingSongsLabel = null, importLabel = null,
            exportLabel = null, recognitionLabel = null, cannotLoginLabel = null,
            termsLabel = null, dataTransferLabel = null, backupLabel = null,
            notificationLabel = null, youtubeRevokeLabel = null, switchLayoutLabel = null, subscribeLabel = null, creatorWebsiteLabel = null, announceLabel = null;
    /**
     * Root of the inflated layout and the container that each findViewById in this class searches;
     * null before onCreateView.
     */
    public ObservableScrollView scrollView = null;

    public View fiveStarsItem = null, voteFeaturesItem = null, adsContainer = null,
            removeAdsItem = null, achievementItem = null, promoteItem = null, redeemItem = null,
            themesItem = null, personalizedItem = null, notificationItem = null, dataTransferItem = null,
            youtubeRevokeItem = null, backupRestoreContainer = null, reportItem = null, youtubeItem = null,
            emailLoginItem = null, facebookItem = null, sleepTimerItem = null, musicAlarmItem = null,
            coinItem = null, championItem = null, likeItem = null, termsItem = null, copyrightItem = null,
            privacyItem = null, switchLayoutItem = null, subscribeItem = null, creatorWebsiteItem = null,
            announceItem = null;

    public LinearLayout missingSongsLayout = null, cannotLoginLayout = null;
    public View overlayItem = null, referralCodeItem = null;

    public TextView referralCodeLabel = null;

    public View exportItem = null, importItem = null, recognitionItem = null;
    /**
     * Last vote-for-features URL seen by onResume, and the page showVoteDialog loads. Starting at
     * "" means a first resume whose stored URL is also "" changes nothing, leaving the row at its
     * layout-defined visibility.
     */
    public String lastVoteUrl = "";
    /**
     * Holds the web dialog built by showVoteDialog.
     */
    public Dialog pendingDialog = null;
    public LinearLayout promotionLayout = null;
    public TextView promotionHeader = null;
    public RecyclerView promotionList = null;
    public LinearLayout eventLayout = null, adsLayout = null;
    /**
     * Cached by refreshPromotionState for the coin text; showRemoveAdDialog reads the balance
     * again rather than using this field.
     */
    public int coinBalance = 0;
    /**
     * First key found under removeBannerAd in the remote config; showRemoveAdDialog passes it to
     * SubscriptionUtils.unlockItem.
     */
    public String removeAdKey = null;
    /**
     * Both stay null until refreshPromotionState parses them. showRemoveAdDialog tests
     * removeAdConfig for null and shows a retry toast; shareApp dereferences giftFreeCoinsConfig
     * inside a try, so a null one ends in the same toast.
     */
    public JSONObject removeAdConfig = null, giftFreeCoinsConfig = null;
    /**
     * Set by onResult and kept across view recreation, so each new scroll view built by
     * onCreateView gets it reattached.
     */
    public ScrollListener scrollListener = null;

    static {
        new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireActivity throws IllegalStateException if the fragment is not attached; by
        // onCreate it is.
        discoverCache = new ViewModelProvider(requireActivity()).get(DiscoverCache.class);
        FeedViewModel b = new ViewModelProvider(requireActivity()).get(FeedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToParent is false because the fragment manager adds the returned view itself; the
        // root is cast to ObservableScrollView, so the layout's root element must be that class or
        // the cast throws.
        FragmentMoreBinding binding =
                (FragmentMoreBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_more, container, false);
        getActivity();
        binding.setSmallTabMode(false);
        scrollView = (ObservableScrollView) binding.getRoot();
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // A ScrollListener that arrives through onResult before the view exists is stored and
        // attached here once the scroll view is built.
        if (scrollListener != null) {
            scrollView.setSimpleOnScrollListener(scrollListener);
            scrollView.setOnTouchEndListener(scrollListener);
        }
        clickListener = new SettingsFragment.SettingsClickListener();

        // Each lookup below expects its id to exist in fragment_more; the unconditional
        // setOnClickListener and applyThemeColors calls later dereference these fields and would
        // throw NullPointerException on a missing view.
        fiveStarsItem = scrollView.findViewById(R.id.btn_settings_five_stars);
        voteFeaturesItem = scrollView.findViewById(R.id.btn_settings_vote_features);


        // facebook login button
        facebookLabel = scrollView.findViewById(R.id.btn_settings_facebook_tv);
        emailLabel = scrollView.findViewById(R.id.btn_settings_email_tv);
        sleepTimerLabel = scrollView.findViewById(R.id.btn_settings_sleeptimer_tv);
        musicAlarmLabel = scrollView.findViewById(R.id.btn_settings_music_alarm_tv);
        containerEarnCoins = scrollView.findViewById(R.id.container_settings_earn_coins);
        vcWarningText = scrollView.findViewById(R.id.text_settings_vc_warning);
        removeAdsItem = scrollView.findViewById(R.id.btn_settings_removeads);
        removeAdsTitle = scrollView.findViewById(R.id.btn_settings_removeads_title_tv);
        removeAdsSubtitle = scrollView.findViewById(R.id.btn_settings_removeads_subtitle_tv);
        removeAdsCost = scrollView.findViewById(R.id.btn_settings_removeads_cost_tv);
        achievementItem = scrollView.findViewById(R.id.btn_settings_achievement);
        promoteItem = scrollView.findViewById(R.id.btn_settings_promote);
        redeemItem = scrollView.findViewById(R.id.btn_settings_redeem);
        promoteLabel = scrollView.findViewById(R.id.btn_settings_promote_tv);
        themesItem = scrollView.findViewById(R.id.btn_settings_themes);
        personalizedItem = scrollView.findViewById(R.id.btn_settings_personalized);
        coinText = scrollView.findViewById(R.id.text_settings_coin);
        adsContainer = scrollView.findViewById(R.id.container_settings_ads);
        backupRestoreContainer = scrollView.findViewById(R.id.container_backup_restore);
        dataTransferItem = scrollView.findViewById(R.id.btn_settings_data_transfer);
        versionLabel = scrollView.findViewById(R.id.btn_settings_version_tv);
        // The tag carries the version label's toggle state; the click handler casts it to Boolean
        // and unboxes it, so without this initial false the first tap would throw
        // NullPointerException.
        versionLabel.setTag(false);

        recognitionItem = scrollView.findViewById(R.id.btn_recognition);
        fiveStarsLabel = scrollView.findViewById(R.id.btn_settings_five_stars_tv);
        reportLabel = scrollView.findViewById(R.id.btn_settings_report_tv);
        redeemLabel = scrollView.findViewById(R.id.btn_settings_redeem_tv);
        themesLabel = scrollView.findViewById(R.id.btn_settings_themes_tv);
        personalizedLabel = scrollView.findViewById(R.id.btn_settings_personalized_tv);
        youtubeLabel = scrollView.findViewById(R.id.btn_settings_youtube_tv);
        copyrightLabel = scrollView.findViewById(R.id.btn_settings_copyright_tv);
        privacyLabel = scrollView.findViewById(R.id.btn_settings_privacy_tv);
        achievementLabel = scrollView.findViewById(R.id.btn_settings_achievement_tv);
        likeLabel = scrollView.findViewById(R.id.btn_settings_like_tv);
        personalizedDivider = scrollView.findViewById(R.id.btn_settings_personalized_divider_tv);
        sleepTimerDivider = scrollView.findViewById(R.id.setting_sleeptimer_divider_tv);
        earnCoinsLabel = scrollView.findViewById(R.id.container_settings_earn_coins_tv);
        helpDivider = scrollView.findViewById(R.id.help_and_more_divider_tv);
        overlayItem = scrollView.findViewById(R.id.btn_overlay_settings);
        overlayLabel = scrollView.findViewById(R.id.btn_overlay_settings_tv);
        championLabel = scrollView.findViewById(R.id.btn_settings_mixerbox_champion_tv);
        missingSongsLabel = scrollView.findViewById(R.id.btn_settings_missing_songs_tv);
        importLabel = scrollView.findViewById(R.id.btn_settings_import_tv);
        exportLabel = scrollView.findViewById(R.id.btn_settings_export_tv);
        recognitionLabel = scrollView.findViewById(R.id.btn_recognition_tv);
        cannotLoginLabel = scrollView.findViewById(R.id.btn_settings_cannot_login_tv);
        termsLabel = scrollView.findViewById(R.id.btn_settings_termsofuse_tv);
        dataTransferLabel = scrollView.findViewById(R.id.btn_settings_data_transfer_tv);
        backupLabel = scrollView.findViewById(R.id.tv_backup);
        notificationItem = scrollView.findViewById(R.id.btn_notification);
        notificationLabel = scrollView.findViewById(R.id.btn_notification_tv);
        youtubeRevokeItem = scrollView.findViewById(R.id.btn_youtube_revoke);
        youtubeRevokeLabel = scrollView.findViewById(R.id.btn_youtube_revoke_tv);

        referralCodeItem = scrollView.findViewById(R.id.btn_settings_referral_code);
        referralCodeLabel = scrollView.findViewById(R.id.btn_settings_referral_code_tv);
        switchLayoutLabel = scrollView.findViewById(R.id.btn_settings_switch_layout_tv);
        subscribeLabel = scrollView.findViewById(R.id.btn_settings_subscribe_email_tv);
        creatorWebsiteLabel = scrollView.findViewById(R.id.btn_settings_creator_website_tv);
        announceLabel = scrollView.findViewById(R.id.btn_announce_tv);
        reportItem = scrollView.findViewById(R.id.btn_settings_report);
        youtubeItem = scrollView.findViewById(R.id.btn_settings_youtube);
        emailLoginItem = scrollView.findViewById(R.id.btn_settings_email_login);
        facebookItem = scrollView.findViewById(R.id.btn_settings_facebook);
        sleepTimerItem = scrollView.findViewById(R.id.btn_settings_sleeptimer);
        musicAlarmItem = scrollView.findViewById(R.id.btn_settings_music_alarm);
        coinItem = scrollView.findViewById(R.id.btn_settings_coin);
        championItem = scrollView.findViewById(R.id.btn_settings_mixerbox_champion);
        likeItem = scrollView.findViewById(R.id.btn_settings_like);
        termsItem = scrollView.findViewById(R.id.btn_settings_termsofuse);
        copyrightItem = scrollView.findViewById(R.id.btn_settings_copyright);
        privacyItem = scrollView.findViewById(R.id.btn_settings_privacy);
        switchLayoutItem = scrollView.findViewById(R.id.btn_settings_switch_layout);
        subscribeItem = scrollView.findViewById(R.id.btn_settings_subscribe_email);
        announceItem = scrollView.findViewById(R.id.btn_announce);
        // The notification and creator-website rows are hidden here unconditionally, yet still
        // receive the click listener below, so they respond only if something makes them visible
        // again.
        notificationItem.setVisibility(View.GONE);
        creatorWebsiteItem = scrollView.findViewById(R.id.btn_settings_creator_website);
        creatorWebsiteItem.setVisibility(View.GONE);
        exportItem = scrollView.findViewById(R.id.btn_settings_export);
        importItem = scrollView.findViewById(R.id.btn_settings_import);
        promotionLayout = scrollView.findViewById(R.id.ll_promotion);
        promotionHeader = scrollView.findViewById(R.id.tv_header_promotion);
        promotionList = scrollView.findViewById(R.id.rv_promotion);
        eventLayout = scrollView.findViewById(R.id.ll_event);
        adsLayout = scrollView.findViewById(R.id.ll_ads);

        fiveStarsItem.setOnClickListener(clickListener);
        voteFeaturesItem.setOnClickListener(clickListener);
        removeAdsItem.setOnClickListener(clickListener);
        achievementItem.setOnClickListener(clickListener);
        promoteItem.setOnClickListener(clickListener);
        redeemItem.setOnClickListener(clickListener);
        themesItem.setOnClickListener(clickListener);
        personalizedItem.setOnClickListener(clickListener);
        dataTransferItem.setOnClickListener(clickListener);
        recognitionItem.setOnClickListener(clickListener);
        overlayItem.setOnClickListener(clickListener);
        exportItem.setOnClickListener(clickListener);
        importItem.setOnClickListener(clickListener);
        notificationItem.setOnClickListener(clickListener);
        youtubeRevokeItem.setOnClickListener(clickListener);

        referralCodeItem.setOnClickListener(clickListener);

        // Must follow the youtubeRevokeItem lookup; called earlier, the method's null guard would
        // return without deciding visibility.
        updateYoutubeRevokeVisibility();

        youtubeItem.setOnClickListener(clickListener);
        emailLoginItem.setOnClickListener(clickListener);
        facebookItem.setOnClickListener(clickListener);
        sleepTimerItem.setOnClickListener(clickListener);
        musicAlarmItem.setOnClickListener(clickListener);
        likeItem.setOnClickListener(clickListener);
        reportItem.setOnClickListener(clickListener);
        copyrightItem.setOnClickListener(clickListener);
        privacyItem.setOnClickListener(clickListener);
        termsItem.setOnClickListener(clickListener);
        versionLabel.setOnClickListener(clickListener);
        coinItem.setOnClickListener(clickListener);
        championItem.setOnClickListener(clickListener);
        subscribeItem.setOnClickListener(clickListener);
        creatorWebsiteItem.setOnClickListener(clickListener);
        announceItem.setOnClickListener(clickListener);

        // Long-press shares the stored uniqueuuidv2 value as plain text through a chooser and does
        // nothing when it is empty. Returning false leaves the long press unconsumed, so the
        // ordinary click, which toggles the debug text, can still fire on release.
        versionLabel.setOnLongClickListener(v -> {
            String uuid = Preferences.getString(getActivity(), "uniqueuuidv2", "");
            if (!uuid.isEmpty()) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, uuid);
                startActivity(Intent.createChooser(sendIntent, null));
            }
            return false;
        });

        // Missing songs
        missingSongsLayout = scrollView.findViewById(R.id.btn_settings_missing_songs);
        // Casts the host to MainPage, so hosting this fragment in any other activity throws
        // ClassCastException here. loadMissingSongs runs first so missingSongs is current when its
        // size is read.
        MainPage p = (MainPage) getActivity();
        p.loadMissingSongs();
        // The row needs at least two entries: a list of one keeps it hidden, and the click
        // listener is attached only when it is shown.
        if (p.missingSongs.size() > 1) {
            missingSongsLayout.setVisibility(View.VISIBLE);
            missingSongsLayout.setOnClickListener(clickListener);
        } else {
            missingSongsLayout.setVisibility(View.GONE);
        }

        cannotLoginLayout = scrollView.findViewById(R.id.btn_settings_cannot_login);
        // The cannot-login row appears only when neither a Facebook nor an email session exists.
        if (!MixerBoxUtils.isFacebookLoggedIn(getActivity()) && !ApiRequests.isEmailLoggedIn(getActivity())) {
            cannotLoginLayout.setVisibility(View.VISIBLE);
            cannotLoginLayout.setOnClickListener(clickListener);
        } else {
            cannotLoginLayout.setVisibility(View.GONE);
        }

        // These run after every lookup above because applyThemeColors and the update methods
        // dereference the stored fields directly.
        applyThemeColors();
        updateRecognitionVisibility();
        updateBackupRestoreVisibility();
        updateLoginLabels();
        updateSleepTimerLabel();

        // localConfigJSON holds SubscriptionUtils.getRemoteConfig and remoteConfigJSON holds
        // getThemeJson; both must parse as JSON objects or the catch hides the themes row.
        String localConfigJSON = SubscriptionUtils.getRemoteConfig(getActivity());
        String remoteConfigJSON = SubscriptionUtils.getThemeJson(getActivity());
        try {
            JSONObject localConfigObj = new JSONObject(localConfigJSON);
            JSONObject remoteConfigObj = new JSONObject(remoteConfigJSON);

            // isNull is true for both a missing key and a JSON null, so the themes row hides only
            // when neither object has a non-null appTheme. The refreshPromotionState call at the
            // end of this method sets themesItem again whenever the activity is present, so its
            // decision is the one that stands.
            if (localConfigObj.isNull("appTheme") && remoteConfigObj.isNull("appTheme")) {
                themesItem.setVisibility(View.GONE);
            } else {
                themesItem.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            themesItem.setVisibility(View.GONE);
        }

        personalizedItem.setVisibility(View.VISIBLE);
        // The click handler restores this same text when leaving the debug view, so the two
        // strings must be changed together.
        versionLabel.setText("VERSION 1417");

        // An empty or malformed stored string becomes an empty object, which has no apps and so
        // hides the promotion block. A value like {"title":"Apps","apps":[...],"events":[...]}
        // sets the header, fills a horizontal list through SelfPromoAdapter, and adds one row per
        // event.
        String selfPromotionStr = Preferences.getString(getActivity(), "settingpageselfpromotion", "");
        JSONObject selfPromotionObj;
        try {
            selfPromotionObj = new JSONObject(selfPromotionStr);
        } catch (Exception e) {
            selfPromotionObj = new JSONObject();
        }
        try {
            if (selfPromotionObj.isNull("apps")) {
                promotionLayout.setVisibility(View.GONE);
            } else {
                if (!selfPromotionObj.isNull("title"))
                    promotionHeader.setText(selfPromotionObj.getString("title"));
                promotionLayout.setVisibility(View.VISIBLE);
                JSONArray promotionItem = selfPromotionObj.getJSONArray("apps");

                SelfPromoAdapter promoAdapter = new SelfPromoAdapter(getActivity(), promotionItem);
                promotionList.setAdapter(promoAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                promotionList.setLayoutManager(layoutManager);

                if (!selfPromotionObj.isNull("events")) {
                    eventLayout.setVisibility(View.VISIBLE);
                    JSONArray eventItem = selfPromotionObj.getJSONArray("events");
                    // Each event is inflated with attachToRoot false and added by hand. The inner
                    // try skips an event missing thumbnail, title, description, appId or storeUrl
                    // and moves on, but getJSONObject(j) sits outside it, so a non-object element
                    // throws to the outer catch and ends the loop with earlier rows already added.
                    for (int j = 0; j < eventItem.length(); j++) {
                        final JSONObject item = eventItem.getJSONObject(j);
                        try {
                            View eventView = getActivity().getLayoutInflater()
                                    .inflate(R.layout.listitem_app_event, eventLayout, false);
                            TextView eventTitle = eventView.findViewById(R.id.tv_title);
                            TextView eventDescription = eventView.findViewById(R.id.tv_des);
                            ImageView eventImage = eventView.findViewById(R.id.app_event_iv);
                            RelativeLayout rootLayout = eventView.findViewById(R.id.rl_root);

                            ImageLoader.loadImage(getActivity(), item.getString("thumbnail"), eventImage, 9, true);
                            eventTitle.setText(item.getString("title"));
                            eventDescription.setText(item.getString("description"));
                            String appId = item.getString("appId");
                            String storeUrl = item.getString("storeUrl");

                            // Only the row at index 0 keeps its divider; with three events, rows 1
                            // and 2 have theirs set to GONE.
                            if (j != 0)
                                eventView.findViewById(R.id.divider).setVisibility(View.GONE);

                            // storeUrl and appId are locals captured per iteration, so each row
                            // opens its own store entry.
                            rootLayout.setOnClickListener(v -> MixerBoxUtils.openAppStore(getActivity(), storeUrl, appId));

                            eventLayout.addView(eventView);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    eventLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        adsContainer.setVisibility(View.GONE);
        // The switch row shows only when canshowswitchlayouthint is true; its checked state
        // mirrors newtabexp20210528, and CheckedChangeListener, bound to this fragment, handles
        // toggles. setChecked runs before the listener is attached, so restoring the initial state
        // does not fire it.
        if (switchLayoutItem != null) {
            if (Preferences.getBoolean(getActivity(), "canshowswitchlayouthint", false)) {
                switchLayoutItem.setVisibility(View.VISIBLE);
                Switch sw = switchLayoutItem.findViewById(R.id.sw_switch_layout);
                sw.setChecked(Preferences.getBoolean(getActivity(), "newtabexp20210528", false));
                sw.setHighlightColor(getActivity().getResources().getColor(R.color.blue));
                sw.setOnCheckedChangeListener(new CheckedChangeListener(this));
            } else {
                switchLayoutItem.setVisibility(View.GONE);
            }
        }
        // Runs last so its themes, coin, promote, redeem, remove-ads and five-star decisions
        // replace the earlier themes choice and fill in the coin-related rows.
        refreshPromotionState();

        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null) {
            String url = Preferences.getString(getActivity(), "voteforfeaturesurl", "");
            // Acts only when the stored URL differs from the last one seen, so visibility is
            // recomputed on a change: an empty URL hides the row and any other value shows it.
            if (url != null && !url.equals(lastVoteUrl)) {
                lastVoteUrl = url;
                if (url.isEmpty()) {
                    voteFeaturesItem.setVisibility(View.GONE);
                } else {
                    voteFeaturesItem.setVisibility(View.VISIBLE);
                }
            }
        }
        // Preferences, login state, overlay permission and the YouTube token can change while
        // another screen is in front, so these checks rerun on each resume.
        // updateOverlayVisibility is called only here, not from onCreateView.
        updateBackupRestoreVisibility();
        updateRecognitionVisibility();
        updateOverlayVisibility();
        updateLoginLabels();
        updateYoutubeRevokeVisibility();
    }

    private void updateBackupRestoreVisibility() {
        // With enablebackuprestore off the method returns before touching either view, leaving
        // them as they were. collectPlaylistIds fills the list passed in; any non-zero return
        // shows the backup block and the data-transfer row, zero hides both.
        if (!Preferences.getBoolean(getActivity(), "enablebackuprestore", false)) return;
        ArrayList<String> playlist_ids = new ArrayList<>();
        if (MixerBoxUtils.collectPlaylistIds(getActivity(), playlist_ids) != 0) {
            backupRestoreContainer.setVisibility(View.VISIBLE);
            dataTransferItem.setVisibility(View.VISIBLE);
        } else {
            backupRestoreContainer.setVisibility(View.GONE);
            dataTransferItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The subscribe row starts hidden here, after onCreateView has already given it the click
        // listener.
        subscribeItem.setVisibility(View.GONE);
        // The observer is bound to getViewLifecycleOwner, so it stops when this view is destroyed
        // and a fresh one registers on the next onViewCreated.
        discoverCache.isNewAccount.observe(getViewLifecycleOwner(), value -> {
            // Unboxing the LiveData value means a null posted to isNewAccount would throw here.
            // The observer only ever hides the row and never shows it.
            if (value) {
                subscribeItem.setVisibility(View.GONE);
            }
        });
    }

    private void updateLoginLabels() {
        final MainPage p = ((MainPage) getActivity());
        if (p == null) {
            return;
        }

        // A Facebook session relabels its row as logout and hides the email row; an email session
        // does the reverse. No code in this class sets these rows VISIBLE again, so a row hidden
        // here stays hidden for this view even if the session ends.
        if (MixerBoxUtils.isFacebookLoggedIn(p)) {
            AppUtils.setMainPageText(p, R.string.settings_btn_logout, facebookLabel);
            emailLoginItem.setVisibility(View.GONE);
        } else {
            AppUtils.setMainPageText(p, R.string.btn_login, facebookLabel);
        }

        if (ApiRequests.isEmailLoggedIn(p)) {
            AppUtils.setMainPageText(p, R.string.settings_btn_logout, emailLabel);
            facebookItem.setVisibility(View.GONE);
        } else {
            AppUtils.setMainPageText(p, R.string.btn_email_login, emailLabel);
        }

        // A missing preference counts as enabled; only an explicit false hides the email row.
        if (!Preferences.getBoolean(p, "isemailloginenabled", true)) {
            emailLoginItem.setVisibility(View.GONE);
        }
    }

    private void updateRecognitionVisibility() {
        final MainPage p = ((MainPage) getActivity());
        // Checks the row first so a call before the lookup returns quietly; a missing activity
        // then hides the row.
        if (recognitionItem == null) return;
        if (p == null) {
            recognitionItem.setVisibility(View.GONE);
            return;
        }
        if (Preferences.getBoolean(p, "enablemusicrecognition", false)) {
            recognitionItem.setVisibility(View.VISIBLE);
        } else {
            recognitionItem.setVisibility(View.GONE);
        }
    }

    public void updateOverlayVisibility() {
        final MainPage p = ((MainPage) getActivity());
        if (p == null) return;
        // The row shows only when overlay drawing is not yet permitted and the floating player is
        // enabled; a granted permission or a disabled player hides it. After openOverlaySettings
        // returns, the next onResume re-evaluates this.
        boolean permitFloatingPlayer = ImageLoader.canDrawOverlays(p);
        boolean hasDraritra = AppConstants.isFloatingPlayerEnabled(p);
        if (!permitFloatingPlayer && hasDraritra) {
            overlayItem.setVisibility(View.VISIBLE);
        } else {
            overlayItem.setVisibility(View.GONE);
        }
    }

    public void updateYoutubeRevokeVisibility() {
        if (youtubeRevokeItem == null) return;
        FragmentActivity a = getActivity();
        if (a instanceof MainPage) {
            // A null or empty token hides the revoke row, and so does a host that is not a
            // MainPage.
            String token = ((MainPage) a).youtubeAccessToken;
            if (token != null && !token.equals("")) {
                youtubeRevokeItem.setVisibility(View.VISIBLE);
            } else {
                youtubeRevokeItem.setVisibility(View.GONE);
            }
        } else {
            youtubeRevokeItem.setVisibility(View.GONE);
        }
    }

    public void updateSleepTimerLabel() {
        // The timer check runs before the null test on the label, so this needs an attached
        // activity even when the label is absent. The text reads sleep_timer, a colon, two spaces,
        // then on or off.
        boolean sleepTimerActive = isSleepTimerActive();
        if (sleepTimerLabel != null) {
            if (sleepTimerActive) {
                sleepTimerLabel.setText(getResources().getString(R.string.sleep_timer) + ":  " + getResources().getString(R.string.on));
            } else {
                sleepTimerLabel.setText(getResources().getString(R.string.sleep_timer) + ":  " + getResources().getString(R.string.off));
            }
        }
    }

    /**
     * Hides the five coin-related rows; refreshPromotionState calls it when the coin feature is
     * off or there is no subscription.
     */
    private void hideFeatureItems() {
        removeAdsItem.setVisibility(View.GONE);
        achievementItem.setVisibility(View.GONE);
        promoteItem.setVisibility(View.GONE);
        redeemItem.setVisibility(View.GONE);
        themesItem.setVisibility(View.GONE);
    }

    private boolean isSleepTimerActive() {
        // FLAG_NO_CREATE returns the matching PendingIntent only if one already exists, otherwise
        // null, and creates nothing; matching uses the "SleepService" action and request code 0.
        // So the timer counts as active exactly while that broadcast PendingIntent exists
        // uncancelled. FLAG_IMMUTABLE supplies the mutability flag newer Android versions require.
        Intent intent = new Intent("SleepService");
        PendingIntent pi = PendingIntent.getBroadcast(getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        return pi != null;
    }

    @Override
    public void onIndexChanged(int scrollState) {
        if (scrollView == null) return;
        // Negates the value: an input of 40 calls scrollBy(0, -40), moving the content 40 pixels
        // back toward the top.
        scrollView.scrollBy(0, -scrollState);
    }

    @Override
    public void onResult(ScrollListener scrollTabHelper) {
        // Stored first so onCreateView can attach it later; attached right away as well when the
        // view already exists.
        scrollListener = scrollTabHelper;
        if (scrollView != null) {
            scrollView.setSimpleOnScrollListener(scrollTabHelper);
            scrollView.setOnTouchEndListener(scrollTabHelper);
        }
    }

    public void refreshPromotionState() {
        // Returns when the fragment is not added, because the rest resolves resources and
        // preferences through getActivity and touches views built in onCreateView.
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null) {
            // Three outcomes: coin feature off, or no subscription, both hide the coin rows;
            // otherwise achievement and themes show and the balance, promote, redeem and
            // remove-ads rows are computed below.
            if (!((MainPage) getActivity()).coinFeatureEnabled) {
                hideFeatureItems();

            } else if (!SubscriptionUtils.isSubscribed(getActivity()))
                hideFeatureItems();
            else {

                achievementItem.setVisibility(View.VISIBLE);
                themesItem.setVisibility(View.VISIBLE);

                coinBalance = SubscriptionUtils.getCoinBalance(getActivity());
                // When login is required the balance shows only if filterupgradeuser and
                // isupgradeuser are both true; for example filterupgradeuser true with
                // isupgradeuser false shows the ask-to-log-in text instead. Without the login
                // requirement the balance is shown directly.
                if (MixerBoxUtils.isLoginRequired(getActivity())) {
                    boolean isUpgradeUserOnly = Preferences.getBoolean(getActivity(), "filterupgradeuser", false);
                    boolean isUpgraded = Preferences.getBoolean(getActivity(), "isupgradeuser", false);
                    boolean shouldShowPoint = isUpgradeUserOnly && isUpgraded;
                    if (shouldShowPoint)
                        coinText.setText(String.format(getActivity().getResources().getString(R.string.you_have), coinBalance));
                    else
                        coinText.setText(getActivity().getResources().getString(R.string.coin_ask_login));
                } else {
                    coinText.setText(String.format(getActivity().getResources().getString(R.string.you_have), coinBalance));
                }


                JSONObject promoteConfig;
                try {
                    // The promotion preference defaults to "{}", which has neither giftFreeCoins
                    // nor redeemBtn, so promote hides and redeem shows.
                    String localConfigJSON = Preferences.getPreferences(getActivity()).getString("promotion", "{}");
                    promoteConfig = new JSONObject(localConfigJSON);
                    if (!promoteConfig.isNull("giftFreeCoins")) {
                        giftFreeCoinsConfig = promoteConfig.getJSONObject("giftFreeCoins");
                        // A missing or false active hides the promote row; when active, text.title
                        // becomes its label and the whole object stays in giftFreeCoinsConfig for
                        // shareApp.
                        if (giftFreeCoinsConfig.isNull("active") || !giftFreeCoinsConfig.getBoolean("active")) {
                            promoteItem.setVisibility(View.GONE);
                        } else {
                            promoteItem.setVisibility(View.VISIBLE);
                            String title = giftFreeCoinsConfig.getJSONObject("text").getString("title");
                            promoteLabel.setText(title);
                        }
                    } else {
                        promoteItem.setVisibility(View.GONE);
                    }

                    // Redeem hides only when redeemBtn.active is explicitly false:
                    // {"redeemBtn":{"active":false}} hides it, while a missing redeemBtn, a
                    // missing active or true all show it. The tests short-circuit left to right,
                    // so getJSONObject is reached only once redeemBtn is known to be present.
                    if (promoteConfig.isNull("redeemBtn") || promoteConfig.getJSONObject("redeemBtn").isNull("active") || promoteConfig.getJSONObject("redeemBtn").getBoolean("active")) {
                        redeemItem.setVisibility(View.VISIBLE);
                    } else {
                        redeemItem.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // A parse failure, such as a missing text.title or a redeemBtn that is not an
                    // object, hides promote and leaves redeem at whatever visibility it had.
                    promoteItem.setVisibility(View.GONE);
                }

                // A missing shouldshowad counts as false and hides the row.
                if (!Preferences.getBoolean(getActivity(), "shouldshowad", false)) {
                    removeAdsItem.setVisibility(View.GONE);
                } else {
                    removeAdsItem.setVisibility(View.VISIBLE);
                    try {
                        // Only the first key under removeBannerAd is used, so with several keys
                        // JSONObject's iteration order picks one. An absent or empty
                        // removeBannerAd, or any exception on the way, falls back to
                        // showRemoveAdExpiry.
                        String localConfigJSON = SubscriptionUtils.getRemoteConfig(getActivity());
                        JSONObject localConfigObj = new JSONObject(localConfigJSON);
                        if (localConfigObj.isNull("removeBannerAd")) {
                            showRemoveAdExpiry();
                        } else {
                            Iterator<String> iterator = localConfigObj.getJSONObject("removeBannerAd").keys();
                            if (iterator.hasNext()) {
                                removeAdKey = iterator.next();
                                removeAdConfig = localConfigObj.getJSONObject("removeBannerAd").getJSONObject(removeAdKey);
                                removeAdsItem.setEnabled(true);
                                removeAdsTitle.setText(getActivity().getResources().getString(R.string.remove_ads_title));
                                removeAdsTitle.setTextColor(ThemeManager.getSubtitleColor(getActivity()));
                                removeAdsSubtitle.setVisibility(View.VISIBLE);
                                // cost is read as a string here but as an int in
                                // showRemoveAdDialog, so the config value has to parse both ways.
                                String text = String.format(this.getResources().getString(R.string.cost_n_coins), removeAdConfig.getString("cost"));
                                MixerBoxUtils.setStyledText(removeAdsCost, text, 0.4F);
                            } else {
                                showRemoveAdExpiry();
                            }
                        }
                    } catch (Exception e) {
                        showRemoveAdExpiry();
                    }
                }
                // spamWarn is a static flag on SubscriptionUtils, read as it stands when this
                // runs.
                if (SubscriptionUtils.spamWarn) {
                    vcWarningText.setVisibility(View.VISIBLE);
                } else {
                    vcWarningText.setVisibility(View.GONE);
                }

                // Runs last in this branch, after the rows have been set from the current state.
                SubscriptionUtils.refreshSubscription(getActivity());
            }
        }

        // These lines run whatever the coin branch decided: the ads layout is hidden each time,
        // the ads container is hidden for premium users, and showshowfivestarbutton, default
        // false, decides the five-star row.
        adsLayout.setVisibility(View.GONE);
        if (SubscriptionUtils.isPremium(getActivity())) { // remove ads
            adsContainer.setVisibility(View.GONE);
        }
        if (Preferences.getBoolean(getActivity(), "showshowfivestarbutton", false)) {
            fiveStarsItem.setVisibility(View.VISIBLE);
        } else {
            fiveStarsItem.setVisibility(View.GONE);
        }

        updateRecognitionVisibility();
    }

    private void showRemoveAdExpiry() {
        // Reads removeBannerAd from getThemeJson, a different source from the one
        // refreshPromotionState tested; without that key it returns before touching the row.
        try {
            String localConfigJSON = SubscriptionUtils.getThemeJson(getActivity());
            JSONObject localConfigObj = new JSONObject(localConfigJSON);
            if (localConfigObj.isNull("removeBannerAd")) {
                return;
            }
            // The cost text is cleared even when the removeBannerAd object has no keys, in which
            // case the title is left as it was.
            removeAdsCost.setText("");
            Iterator<String> iterator = localConfigObj.getJSONObject("removeBannerAd").keys();
            if (iterator.hasNext()) {
                String key = iterator.next();
                // expireTimestamp is in seconds and is multiplied by 1000 for Date's milliseconds;
                // for example 2000 becomes 2000000 ms. The result is formatted with the device's
                // date format and inserted into banner_ad_remove_until.
                long expireTimeStamp = localConfigObj.getJSONObject("removeBannerAd").getJSONObject(key).getLong("expireTimestamp") * 1000;
                java.text.DateFormat dateFormat = DateFormat.getDateFormat(getActivity());
                String dateString = dateFormat.format(new Date(expireTimeStamp));
                String s = String.format(getResources().getString(R.string.banner_ad_remove_until), dateString);
                removeAdsTitle.setText(s);
                removeAdsSubtitle.setVisibility(View.GONE);
                removeAdsTitle.setTextColor(ThemeManager.getTextColor(getActivity()));
                // A disabled row ignores taps, so the remove-ads dialog cannot be opened from it
                // while this expiry text shows; the subtitle is hidden to leave only the date
                // line.
                removeAdsItem.setEnabled(false);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Routes a click by view id to the matching helper, records a button name for each case, then
     * logs MoreFragmentClickBtn with that name under btnName; ids without a case log "Unhandled".
     */
    public class SettingsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            String btnText = "Unhandled";
            switch (v.getId()) {
                case R.id.btn_announce:
                    requestPermissionForNotifications(SettingsFragment.this);
                    btnText = "AuthorizationStatement";
                    break;
                case R.id.btn_notification:
                    openNotification(SettingsFragment.this);
                    btnText = "Notification";
                    break;
                case R.id.btn_overlay_settings:
                    openOverlaySettings(SettingsFragment.this);
                    btnText = "OverlaySettings";
                    break;
                case R.id.btn_recognition:
                    openRecognition(SettingsFragment.this);
                    btnText = "MusicRecognition";
                    break;
                case R.id.btn_settings_achievement:
                    openAchievement(SettingsFragment.this);
                    btnText = "AchievementList";
                    break;
                case R.id.btn_settings_cannot_login:
                    openCannotLogin(SettingsFragment.this);
                    btnText = "CannotLogin";
                    break;
                case R.id.btn_settings_coin:
                    openAchievement(SettingsFragment.this);
                    btnText = "Coin";
                    break;
                case R.id.btn_settings_copyright:
                    openCopyright(SettingsFragment.this);
                    btnText = "Copyright";
                    break;
                case R.id.btn_settings_creator_website:
                    openCreatorWebsite(SettingsFragment.this);
                    btnText = "CreatorWebsite";
                    break;
                case R.id.btn_settings_data_transfer:
                    openDataTransferPage(SettingsFragment.this);
                    btnText = "DataTransfer";
                    break;
                case R.id.btn_settings_email_login:
                    showEmailLoginDialog(SettingsFragment.this);
                    btnText = "Email Login";
                    break;
                case R.id.btn_settings_export: {
                    // Export and import post the same NavigationEvent code, differing only in the
                    // boolean: false here, true for import. The stored authloginstatus JSON is
                    // merged key by key into the event; an empty or malformed value throws inside
                    // the try, and the TransferDevice event is then skipped without a message.
                    EventBus.getDefault().post(new NavigationEvent(9, false));
                    JSONObject mapObject = new JSONObject();
                    try {
                        mapObject.put("action", "export");
                        JSONObject authLogStatus = new JSONObject(Preferences.getString(getActivity(), "authloginstatus", ""));
                        Iterator<String> iter = authLogStatus.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            mapObject.put(key, authLogStatus.opt(key));
                        }
                        MixerBoxUtils.logEvent(getActivity(), "TransferDevice", mapObject);
                    } catch (Exception e) {
                    }
                    btnText = "ExportLibrary";
                    break;
                }
                case R.id.btn_settings_facebook:
                    // The label is computed before the dialog opens, so it records the login state
                    // at tap time.
                    btnText = MixerBoxUtils.isFacebookLoggedIn(getActivity()) ? "Logout" : "Login";
                    showFacebookLoginDialog();
                    break;
                case R.id.btn_settings_five_stars:
                    rateApp(SettingsFragment.this);
                    btnText = "FiveStars";
                    break;
                case R.id.btn_settings_import: {
                    EventBus.getDefault().post(new NavigationEvent(9, true));
                    JSONObject mapObject = new JSONObject();
                    try {
                        mapObject.put("action", "import");
                        JSONObject authLogStatus = new JSONObject(Preferences.getString(getActivity(), "authloginstatus", ""));
                        Iterator<String> iter = authLogStatus.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            mapObject.put(key, authLogStatus.opt(key));
                        }
                        MixerBoxUtils.logEvent(getActivity(), "TransferDevice", mapObject);
                    } catch (Exception e) {
                    }
                    btnText = "ImportLibrary";
                    break;
                }
                case R.id.btn_settings_like:
                    openLike(SettingsFragment.this);
                    btnText = "Like";
                    break;
                case R.id.btn_settings_missing_songs:
                    openMissingSongs(SettingsFragment.this);
                    btnText = "MissingSongs";
                    break;
                case R.id.btn_settings_mixerbox_champion:
                    openChampionPage(SettingsFragment.this);
                    btnText = "Melodia Champion";
                    break;
                case R.id.btn_settings_music_alarm:
                    openMusicAlarm(SettingsFragment.this);
                    btnText = "MusicAlarm";
                    break;
                case R.id.btn_settings_personalized:
                    openPersonalized(SettingsFragment.this);
                    btnText = "Personalized";
                    break;
                case R.id.btn_settings_privacy:
                    openPrivacy(SettingsFragment.this);
                    btnText = "Privacy";
                    break;
                case R.id.btn_settings_promote:
                    shareApp(SettingsFragment.this);
                    btnText = "Promote";
                    break;
                case R.id.btn_settings_redeem:
                    showRedeemDialog(SettingsFragment.this);
                    btnText = "Redeem";
                    break;
                case R.id.btn_settings_referral_code:
                    showReferralCodeDialog(SettingsFragment.this);
                    btnText = "EnterCode";
                    break;
                case R.id.btn_settings_removeads:
                    showRemoveAdDialog(SettingsFragment.this);
                    btnText = "RemoveAd";
                    break;
                case R.id.btn_settings_report:
                    openIntercomReport(SettingsFragment.this);
                    btnText = "Report";
                    break;
                case R.id.btn_settings_sleeptimer:
                    toggleSleepTimer(SettingsFragment.this);
                    btnText = "Sleep";
                    break;
                case R.id.btn_settings_subscribe_email:
                    if (ApiRequests.isEmailLoggedIn(getActivity())) {
                        openNewsletter(SettingsFragment.this);
                    } else {
                        openLoginFromSettings(SettingsFragment.this);
                    }
                    btnText = "Newsletter";
                    break;
                case R.id.btn_settings_termsofuse:
                    openTerms(SettingsFragment.this);
                    btnText = "Terms of Use";
                    break;
                case R.id.btn_settings_themes:
                    openThemes(SettingsFragment.this);
                    btnText = "Theme";
                    break;
                case R.id.btn_settings_version_tv:
                    // Toggles between the version text and a block of troubleshooting id, user id
                    // and bundle id; the Boolean tag set in onCreateView records which is showing.
                    // The casts require MyApplication as the application class and MainPage as the
                    // host.
                    if ((Boolean) versionLabel.getTag()) {
                        versionLabel.setText("VERSION 1417");
                        versionLabel.setTag(false);
                    } else {
                        String debugText = "TROUBLESHOOTING ID: " + ((MyApplication) (getActivity().getApplicationContext())).pendingTag +
                                "\nUSER ID: " + ((MainPage) getActivity()).userId +
                                "\nBUNDLE ID: " + "lanmevia.mb32k";
                        versionLabel.setText(debugText);
                        versionLabel.setTag(true);
                    }
                    btnText = "Version";
                    break;
                case R.id.btn_settings_vote_features:
                    showVoteDialog(SettingsFragment.this);
                    btnText = "VoteForFeatures";
                    break;
                case R.id.btn_settings_youtube:
                    resetApp(SettingsFragment.this);
                    btnText = "Youtube";
                    break;
                case R.id.btn_youtube_revoke:
                    showRevokeYoutubeDialog(SettingsFragment.this);
                    btnText = "RevokeYoutube";
                    break;
                default:
                    btnText = "Unhandled";
                    break;
            }

            // logEvent sits outside the try, so the event is sent even if put failed.
            JSONObject details = new JSONObject();
            try {
                details.put("btnName", btnText);
            } catch (JSONException err) {
                err.printStackTrace();
            }
            MixerBoxUtils.logEvent(getActivity(), "MoreFragmentClickBtn", details);
        }
    }

    /**
     * Needs every label, row and icon looked up in onCreateView; a missing one throws
     * NullPointerException. Labels get the fragment text color through AppUtils, section headers
     * get ThemeManager's header color, the remove-ads cost and subtitle get the plain text color,
     * and the announce label the subtitle color.
     */
    public void applyThemeColors() {
        scrollView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        AppUtils.setFragmentTextColor(this, facebookLabel);
        AppUtils.setFragmentTextColor(this, promoteLabel);
        AppUtils.setFragmentTextColor(this, sleepTimerLabel);
        AppUtils.setFragmentTextColor(this, musicAlarmLabel);
        AppUtils.setFragmentTextColor(this, coinText);
        AppUtils.setFragmentTextColor(this, versionLabel);
        removeAdsCost.setTextColor(ThemeManager.getTextColor(getActivity()));
        removeAdsSubtitle.setTextColor(ThemeManager.getTextColor(getActivity()));
        AppUtils.setFragmentTextColor(this, removeAdsTitle);
        AppUtils.setFragmentTextColor(this, fiveStarsLabel);
        AppUtils.setFragmentTextColor(this, reportLabel);
        AppUtils.setFragmentTextColor(this, themesLabel);
        AppUtils.setFragmentTextColor(this, personalizedLabel);
        AppUtils.setFragmentTextColor(this, youtubeLabel);
        AppUtils.setFragmentTextColor(this, redeemLabel);
        AppUtils.setFragmentTextColor(this, copyrightLabel);
        AppUtils.setFragmentTextColor(this, privacyLabel);
        AppUtils.setFragmentTextColor(this, achievementLabel);
        AppUtils.setFragmentTextColor(this, likeLabel);
        personalizedDivider.setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
        sleepTimerDivider.setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
        earnCoinsLabel.setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
        helpDivider.setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
        AppUtils.setFragmentTextColor(this, overlayLabel);
        AppUtils.setFragmentTextColor(this, emailLabel);
        AppUtils.setFragmentTextColor(this, championLabel);
        AppUtils.setFragmentTextColor(this, missingSongsLabel);
        AppUtils.setFragmentTextColor(this, importLabel);
        AppUtils.setFragmentTextColor(this, exportLabel);
        AppUtils.setFragmentTextColor(this, recognitionLabel);
        AppUtils.setFragmentTextColor(this, emailLabel);
        AppUtils.setFragmentTextColor(this, cannotLoginLabel);
        AppUtils.setFragmentTextColor(this, termsLabel);
        AppUtils.setFragmentTextColor(this, dataTransferLabel);
        backupLabel.setTextColor(ThemeManager.getHeaderTextColor(getActivity()));
        AppUtils.setFragmentTextColor(this, notificationLabel);
        AppUtils.setFragmentTextColor(this, youtubeRevokeLabel);

        AppUtils.setFragmentTextColor(this, referralCodeLabel);

        AppUtils.setFragmentTextColor(this, switchLayoutLabel);
        AppUtils.setFragmentTextColor(this, subscribeLabel);
        AppUtils.setFragmentTextColor(this, creatorWebsiteLabel);
        announceLabel.setTextColor(ThemeManager.getSubtitleColor(getActivity()));

        // getContext returns null once detached, so this must run while the fragment is attached.
        Context context = getContext();
        // 0 is the dark theme
        if (ThemeManager.lightThemeFlag == 0) {
            // Both branches set the same rows and differ only in the selector drawable;
            // missingSongsLayout and cannotLoginLayout take the drawable directly through
            // getResources().getDrawable rather than the AppUtils helper. A row added to one
            // branch needs adding to the other.
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, fiveStarsItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, recognitionItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, overlayItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, reportItem);
            missingSongsLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_black_bg));
            cannotLoginLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_black_bg));
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, voteFeaturesItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, youtubeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, youtubeRevokeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, emailLoginItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, facebookItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, personalizedItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, themesItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, exportItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, importItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, sleepTimerItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, musicAlarmItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, coinItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, removeAdsItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, referralCodeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, promoteItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, redeemItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, championItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, achievementItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, likeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, termsItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, copyrightItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, privacyItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_black_bg, dataTransferItem);
        } else {
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, fiveStarsItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, recognitionItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, overlayItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, reportItem);
            missingSongsLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_bg));
            cannotLoginLayout.setBackground(context.getResources().getDrawable(R.drawable.selector_item_bg));
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, voteFeaturesItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, youtubeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, youtubeRevokeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, emailLoginItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, facebookItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, personalizedItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, themesItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, exportItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, importItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, sleepTimerItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, musicAlarmItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, coinItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, removeAdsItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, referralCodeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, promoteItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, redeemItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, championItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, achievementItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, likeItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, termsItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, copyrightItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, privacyItem);
            AppUtils.setViewBackgroundDrawable(context, R.drawable.selector_item_bg, dataTransferItem);
        }

        // Each id must resolve to an ImageView under scrollView; a null lookup would throw inside
        // the loop below.
        int[] imageViewIds = new int[]{
                R.id.btn_recognition_iv,
                R.id.btn_settings_five_stars_iv,
                R.id.btn_overlay_settings_iv,
                R.id.btn_settings_report_iv,
                R.id.btn_settings_youtube_iv,
                R.id.btn_settings_email_iv,
                R.id.btn_settings_facebook_iv,
                R.id.btn_settings_personalized_iv,
                R.id.btn_settings_themes_iv,
                R.id.btn_settings_export_iv,
                R.id.btn_settings_import_iv,
                R.id.btn_settings_sleeptimer_iv,
                R.id.btn_settings_mixerbox_champion_iv,
                R.id.btn_settings_achievement_iv,
                R.id.btn_settings_like_iv,
                R.id.btn_settings_copyright_iv,
                R.id.btn_settings_privacy_iv,
                R.id.btn_settings_data_transfer_iv,
                R.id.btn_settings_removeads_description_iv,
                R.id.btn_settings_cannot_login_iv,
                R.id.btn_notification_iv,
                R.id.btn_youtube_revoke_iv,
                R.id.btn_settings_referral_code_iv,
                R.id.btn_settings_switch_layout_iv,
                R.id.btn_settings_music_alarm_iv,
                R.id.btn_settings_subscribe_email_iv,
                R.id.btn_settings_creator_website_iv,
                R.id.btn_settings_termsofuse_iv,
                R.id.btn_announce_iv
        };
        // Icon tint: flag 0 gets the lighter gray 236,236,236, any other value 166,166,166.
        int color = Color.rgb(166, 166, 166);
        if (ThemeManager.lightThemeFlag == 0) {
            color = Color.rgb(236, 236, 236);
        }

        for (int imageViewId : imageViewIds) {
            ImageView imageView = scrollView.findViewById(imageViewId);
            // The Facebook icon is not tinted; Picasso loads a flag-dependent drawable resource
            // into it instead, facebook_black for flag 0.
            if (imageViewId == R.id.btn_settings_facebook_iv) {
                int drawableID = R.drawable.facebook;
                if (ThemeManager.lightThemeFlag == 0) {
                    drawableID = R.drawable.facebook_black;
                }
                Picasso.get().load(drawableID).into(imageView);
            } else {
                imageView.setColorFilter(color);
            }
        }
    }

    /**
     * Posts a NavigationEvent built from 100 and true on the default EventBus; the subscriber that
     * receives it decides what opens.
     */
    public static void openDataTransferPage(SettingsFragment fragment) {
        EventBus.getDefault().post(new NavigationEvent(100, true));
    }

    public static void openRecognition(SettingsFragment fragment) {
        // Passes an integer and the default EventBus to AppUtils.postIntEvent; the subscriber that
        // handles these events reads the number, so the integers used by the helpers in this class
        // must stay in step with it.
        AppUtils.postIntEvent(8, EventBus.getDefault());
    }

    public static void openOverlaySettings(SettingsFragment fragment) {
        MainPage p = (MainPage) fragment.getActivity();

        if (p != null) {
            // From API 23 the overlay permission screen opens for this package with request code
            // 1001, started from the activity so the result is delivered to MainPage; older
            // versions open general settings. The row's visibility is recomputed on the next
            // onResume.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                intent.setData(Uri.parse("package:" + p.getPackageName()));
                p.startActivityForResult(intent, 1001);
            } else {
                p.startActivity(new Intent("android.settings.SETTINGS"));
            }
        }
    }

    public static void openMissingSongs(SettingsFragment fragment) {
        AppUtils.postIntEvent(5, EventBus.getDefault());
    }

    public static void openCannotLogin(SettingsFragment fragment) {
        AppUtils.postIntEvent(7, EventBus.getDefault());
    }

    public static void openNotification(SettingsFragment fragment) {
        AppUtils.postIntEvent(4, EventBus.getDefault());
    }

    public static void showRevokeYoutubeDialog(SettingsFragment fragment) {
        // The dialog is built even when the activity is finishing but shown only while it is
        // alive. The yes action rechecks the host at tap time before passing it to
        // YouTubeImporter.revokeAuth; the no action is null.
        Dialog d = DialogUtils.showConfirmDialog(
                fragment.getActivity(),
                fragment.getResources().getString(R.string.revoke_youtube),
                fragment.getResources().getString(R.string.revoke_youtube_text),
                fragment.getResources().getString(R.string.dialog_yes),
                fragment.getResources().getString(R.string.dialog_no),
                () -> {
                    if (fragment.getActivity() instanceof MainPage) {
                        YouTubeImporter.revokeAuth((MainPage) fragment.getActivity());
                    }
                },
                null
        );
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            d.show();
        }
    }

    public static void showReferralCodeDialog(SettingsFragment fragment) {
        final Context c = fragment.getActivity();
        final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(c);

        // The layout is inflated with a null root, which the InflateParams suppression covers.
        @SuppressLint("InflateParams") View dialogLayout = LayoutInflater.from(c).inflate(R.layout.dialog_referral_code, null);

        final EditText editText = dialogLayout.findViewById(R.id.edittext_code);

        Drawable background = dialogLayout.findViewById(R.id.ll_dialog_bottom).getBackground();

        int color = ThemeManager.getActionBarColor(c);

        // The bottom bar background is tinted to the action bar color according to its drawable
        // type; a background of any other type keeps its original color.
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
        } else if (background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(color);
        } else if (background instanceof ColorDrawable) {
            ((ColorDrawable) background).setColor(color);
        }

        alertBuilder.setView(dialogLayout);

        final AlertDialog alertDialog = alertBuilder.create();

        // Yes hands the text field, dialog and clicked view to DialogUtils.handleReferralYes; the
        // achievement button and No both just dismiss through DismissClickListener.
        dialogLayout.findViewById(R.id.btn_dialog_yes)
                .setOnClickListener(v -> DialogUtils.handleReferralYes(c, editText, alertDialog, v));
        dialogLayout.findViewById(R.id.dialog_achievement_button)
                .setOnClickListener(new DismissClickListener(alertDialog));
        dialogLayout.findViewById(R.id.btn_dialog_no).setOnClickListener(new DismissClickListener(alertDialog));
        // A transparent window background lets the layout's own shape show at the dialog edges.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

    }

    public static void openMusicAlarm(SettingsFragment fragment) {
        if (fragment.getActivity() != null) {
            // getLaunchIntentForPackage returns null when the alarm-clock package is not installed
            // or has no launcher entry; the click is logged with source MORE before branching.
            Intent intent = fragment.getActivity().getPackageManager()
                    .getLaunchIntentForPackage("com.mixerbox.android.clock");
            try {
                JSONObject mapObject = new JSONObject();
                mapObject.put("source", "MORE");
                MixerBoxUtils.logEvent(fragment.getActivity(), "ClickMusicAlarmBtn", mapObject);
            } catch (Exception e) {
            }
            if (intent != null) {
                fragment.getActivity().startActivity(intent);
            } else {
                try {
                    // Without a launch intent, a dialog offers to open the store listing through
                    // OpenMarketTask; a failure building or showing it is sent to ErrorReporter
                    // instead of propagating.
                    DialogUtils.createDialog(fragment.getActivity(), null,
                            fragment.getActivity().getResources().getString(R.string.alarm_clock_download_hint),
                            fragment.getResources().getString(R.string.dialog_ok),
                            fragment.getResources().getString(R.string.later),
                            new OpenMarketTask(fragment, "com.mixerbox.android.clock"), null,
                            null, false, false, null, 0, false).show();
                } catch (Exception e) {
                    ErrorReporter.getInstance().report(e);
                }
            }
        }
    }

    public static void openNewsletter(SettingsFragment fragment) {
        EventBus.getDefault().post(new NavigationEvent(3, "setting"));
    }

    public static void openLoginFromSettings(SettingsFragment fragment) {
        // Acts only for a MainPage host: opens the login flow with source "setting" and logs
        // ClickSettingItem with item loginWithEMS.
        if (fragment.getActivity() instanceof MainPage) {
            ApiRequests.openLogin(fragment.getActivity(), "setting");
            JSONObject mapObject = new JSONObject();
            try {
                mapObject.put("item", "loginWithEMS");
            } catch (Exception e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(fragment.getActivity(), "ClickSettingItem", mapObject);
        }
    }

    public static void openCreatorWebsite(SettingsFragment fragment) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://smarturl.it/creators-frplse-tw"));
        fragment.startActivity(i);
    }

    public static void requestPermissionForNotifications(SettingsFragment fragment) {
        // requireActivity throws if the fragment is detached; the fixed id and a
        // PermissionCallback bound to the fragment go to CommonLib.fetchIaaById.
        CommonLib.fetchIaaById(fragment.requireActivity(), 7776, new PermissionCallback(fragment));
    }

    public static void openChampionPage(SettingsFragment fragment) {
        if (fragment.getActivity() != null) {
            // Posts only while attached, with the hot leaderboard page as the navigation argument.
            EventBus.getDefault().post(new NavigationEvent(10, LeaderboardFragment.LeaderboardPage.LEADERBOARD_PAGE_HOT));
        }
    }

    public static void rateApp(SettingsFragment fragment) {
        if (fragment.getActivity() != null) {
            final String packageName = fragment.getActivity().getPackageName();
            try {
                // Tries the market: scheme first; when no installed app handles it, startActivity
                // throws ActivityNotFoundException and the web store page, joined from a base
                // address and the package name by parseJoinedUri, opens instead.
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException anfe) {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, AnalyticsLogger.parseJoinedUri("http://play.google.com/store/apps/details?id=", packageName)));
            }
        }
    }

    public static void showVoteDialog(SettingsFragment fragment) {
        if (fragment.getActivity() != null) {
            // The dialog loads lastVoteUrl as set by onResume, is kept in pendingDialog, and is
            // shown only if the activity is not finishing.
            fragment.pendingDialog = DialogUtils.createWebDialog(fragment.getActivity(), null, fragment.lastVoteUrl, null, fragment.getResources().getString(R.string.dialog_cancel), true, true, true, null, null, "Setting");
            if (!fragment.getActivity().isFinishing()) {
                fragment.pendingDialog.show();
            }
        }
    }

    public static void resetApp(SettingsFragment fragment) {
        // The keyboard is hidden before YouTubeImporter shows its import dialog.
        MixerBoxUtils.hideKeyboard(fragment.getActivity());
        YouTubeImporter.showStartImportDialog(fragment.getActivity(), false, false);
    }

    public static void showEmailLoginDialog(SettingsFragment fragment) {
        final MainPage p = ((MainPage) fragment.getActivity());
        if (p == null) {
            return;
        }
        // With an email session the tap becomes a logout confirmation handled by
        // LogoutConfirmListener, and the method returns before the warning dialog is built.
        if (ApiRequests.isEmailLoggedIn(p)) {
            Dialog emailLogoutConfirmDialog = DialogUtils.showConfirmDialog(p, p.getResources().getString(R.string.confirm_logout_title), p.getResources().getString(R.string.confirm_logout), p.getResources().getString(R.string.dialog_yes), p.getResources().getString(R.string.dialog_no), new LogoutConfirmListener(p), null);
            emailLogoutConfirmDialog.show();
            return;
        }
        String emailWarning = fragment.getResources().getString(R.string.kisa_android_email_login_warning) + "\n\n"
                + fragment.getResources().getString(R.string.under_14_years_old_warning);

        String disagree = fragment.getResources().getString(R.string.dialog_continue);
        String agree = fragment.getResources().getString(R.string.cancel_login);

        String under14Checkbox = fragment.getResources().getString(R.string.under_14_years_old_confirmation);
        String under14Final = fragment.getResources().getString(R.string.mb_policy_hint);

        // SettingsCheckTask, bound to the fragment and activity, is the dialog's action; the
        // under-14 checkbox text and the policy hint are passed alongside the warning.
        Dialog emailWarningDialog = DialogUtils
                .showAgeWarningDialog(p, null, emailWarning, disagree, agree, new SettingsCheckTask(fragment, p), null, under14Checkbox, under14Final, false, false, false, null, 0);
        // Sizing follows show so it applies to the created window: 90% of screen width by 60% of
        // height, so a 1080 by 2400 screen gives 972 by 1440.
        if (!p.isFinishing()) {
            emailWarningDialog.show();
            emailWarningDialog.getWindow().setLayout((int) (MixerBoxUtils.getScreenWidth(p) * 0.9f), (int) (MixerBoxUtils.getScreenHeight(p) * 0.6f));
        }
    }

    public static void toggleSleepTimer(SettingsFragment fragment) {
        // Uses the same PendingIntent check as the label: inactive opens the timer picker, active
        // posts event 101 through postIntEvent. The label is not refreshed here;
        // updateSleepTimerLabel has to be called separately.
        if (!fragment.isSleepTimerActive()) {
            DialogUtils.showSleepTimerDialog(fragment.getActivity());
        } else {
            AppUtils.postIntEvent(101, EventBus.getDefault());
        }
    }

    public static Dialog createBackupDialog(Context context, Runnable after, boolean isFacebook) {
        // Both buttons write their choice to preferences before running after, so the continuation
        // sees the stored flag. OK stores shouldsynctonewaccount true with the current userid as
        // the old account to sync; Cancel stores false and "".
        return DialogUtils.showConfirmDialog(context,
                "",
                context.getResources().getString(R.string.back_up_data_to_fb),
                context.getResources().getString(R.string.dialog_ok),
                context.getResources().getString(R.string.dialog_cancel),
                () -> {
                    String userId = Preferences.getString(context, "userid", "");
                    Preferences.putBoolean(context, "shouldsynctonewaccount", true);
                    Preferences.putString(context, "oldaccountuseridtosync", userId);
                    after.run();
                },
                () -> {
                    Preferences.putBoolean(context, "shouldsynctonewaccount", false);
                    Preferences.putString(context, "oldaccountuseridtosync", "");
                    after.run();
                    // The cancel log runs after after.run() and casts context to MainPage for
                    // playlist and song counts; any failure there is swallowed, and the
                    // continuation has already run.
                    try {
                        JSONObject mapObject = new JSONObject();
                        mapObject.put("playlistcount", ((MainPage) context).playlists.size());
                        mapObject.put("songcount", ((MainPage) context).songs.size());
                        mapObject.put("action", "cancel");
                        mapObject.put("doubleConfirmed", false);
                        if (isFacebook) {
                            mapObject.put("type", "facebook");
                        } else {
                            mapObject.put("type", "email");
                        }
                        MixerBoxUtils.logEvent(context, "CopyUser", mapObject);
                    } catch (Exception ex) {
                    }
                });
    }

    public static void performFacebookLogout(Activity activity) {
        // Steps run in sequence: playback stops and login preferences reset, the Facebook session
        // and token are cleared, then LoginBridge starts with isLogIn true and this activity
        // finishes.
        DraritraLauncher.getInstance().launch();
        final MainPage p = ((MainPage) activity);
        ViewUtils.showToast(p, p.getResources().getString(R.string.dialog_loading), Toast.LENGTH_LONG);
        if (p.hasPlayer()) {
            p.stopPlayer();
        }
        Preferences.putString(p, "defaultaddedplaylistid", "");
        Preferences.putString(p, "apptabtheme", "appThemeDefault");
        Preferences.putBoolean(p, "isneedsynctoserver", false);
        // LoginManager.logOut runs only when DialogUtils reports a Facebook login, but the current
        // AccessToken is set to null either way, clearing the SDK's cached token.
        if (DialogUtils.isFacebookLoggedIn()) {
            LoginManager.getInstance().logOut();
        }
        AccessToken.setCurrentAccessToken(null);
        Preferences.putString(p, "facebooktoken", "");
        Preferences.putBoolean(p, "keyisfacebooklogin", false);
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putBoolean("isLogIn", true);
        intent.putExtras(b);
        intent.setClass(p, LoginBridge.class);
        MixerBoxUtils.logEvent(p, "LogoutFacebook", null);
        p.startActivity(intent);
        p.finish();
    }

    public static void openAchievement(SettingsFragment fragment) {
        AppUtils.postIntEvent(6, EventBus.getDefault());
    }

    public static void showRemoveAdDialog(SettingsFragment fragment) {
        try {
            // removeAdConfig is set only when refreshPromotionState found a removeBannerAd entry;
            // without it a retry toast appears.
            if (fragment.removeAdConfig == null) {
                final String text65 = fragment.getResources().getString(R.string.try_again_later);
                ViewUtils.showToast(fragment.getActivity(), text65, 0);
                return;
            }
            int coinBalance = SubscriptionUtils.getCoinBalance(fragment.getActivity());
            // Compares a fresh balance with cost: with cost 300 and a balance of 120 the
            // need-more-coins dialog appears, and its right button performs a click on the
            // achievement row through the shared listener. A balance of 300 or more shows the
            // confirm dialog, whose action calls unlockItem with removeBannerAd and removeAdKey.
            // Missing JSON keys land in the catch and its retry toast.
            if (coinBalance < fragment.removeAdConfig.getInt("cost")) {
                JSONObject needMoreCoinsMessage = fragment.removeAdConfig.getJSONObject("needMoreCoinsMessage");
                final String title = needMoreCoinsMessage.getString("title"),
                        subtitle = needMoreCoinsMessage.getString("body"),
                        rightButtonText = needMoreCoinsMessage.getString("rightButton"),
                        checkMore = fragment.getResources().getString(R.string.dialog_cancel);
                Dialog dialog = DialogUtils.showCoinDialog(fragment.getActivity(), title, subtitle, rightButtonText, checkMore, () -> fragment.achievementItem.performClick(), null, 0);
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    dialog.show();
                }
            } else {
                final String text1 = String.format(fragment.getResources().getString(R.string.confirm_spending_n_coins), fragment.removeAdConfig.getInt("cost")),
                        text2 = fragment.getResources().getString(R.string.confirm_remove_ad),
                        dialog_ok = fragment.getResources().getString(R.string.dialog_ok),
                        dialog_cancel = fragment.getResources().getString(R.string.dialog_cancel);
                Dialog dialog = DialogUtils.showCoinDialog(fragment.getActivity(), text1, text2, dialog_ok, dialog_cancel, () -> SubscriptionUtils.unlockItem(fragment.getActivity(), "removeBannerAd", fragment.removeAdKey, null, null), null, 0);
                if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
                    dialog.show();
                }
            }
        } catch (Exception e) {
            final String text65 = fragment.getResources().getString(R.string.try_again_later);
            ViewUtils.showToast(fragment.getActivity(), text65, 0);
        }
    }

    public static void shareApp(SettingsFragment fragment) {
        try {

            // Every value comes from giftFreeCoinsConfig: link, plus subject, message and title
            // under text. A null config or any missing key ends in the retry toast.
            String url = fragment.giftFreeCoinsConfig.getString("link");
            String subject = fragment.giftFreeCoinsConfig.getJSONObject("text").getString("subject");
            String body = fragment.giftFreeCoinsConfig.getJSONObject("text").getString("message");
            String chooserTitle = fragment.giftFreeCoinsConfig.getJSONObject("text").getString("title");
            final Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // The shared text is the message, a blank line, then the link.
            sendIntent.putExtra(Intent.EXTRA_TEXT, body + "\n\n" + url);
            fragment.startActivity(Intent.createChooser(sendIntent, chooserTitle));
        } catch (Exception e) {
            ViewUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.try_again_later), Toast.LENGTH_SHORT);
        }
    }

    public static void showRedeemDialog(SettingsFragment fragment) {
        final Dialog promotionCodeDialog = DialogUtils.showInputDialog(fragment.getActivity(),
                fragment.getResources().getString(R.string.redeem_promotion_code),
                null,
                fragment.getResources().getString(R.string.dialog_ok),
                fragment.getResources().getString(R.string.dialog_cancel),
                text -> {
                    // The keyboard is hidden on every OK; null or empty input stops there,
                    // anything else goes to redeemPromoCode.
                    MixerBoxUtils.hideKeyboard(fragment.getActivity());
                    if (text != null && text.length() > 0) {
                        SubscriptionUtils.redeemPromoCode(fragment.getActivity(), text);
                    }
                }, null, null, fragment.getResources().getString(R.string.enter_promo_code), 4);
        // Shown only while the activity is alive.
        if (fragment.getActivity() != null && !fragment.getActivity().isFinishing()) {
            promotionCodeDialog.show();
        }
    }

    public static void openThemes(SettingsFragment fragment) {
        // Like the other postIntEvent helpers, only the integer tells the subscriber which screen
        // to open.
        AppUtils.postIntEvent(1, EventBus.getDefault());
    }

    public static void openPersonalized(SettingsFragment fragment) {
        AppUtils.postIntEvent(2, EventBus.getDefault());
    }

    public static void openIntercomReport(SettingsFragment fragment) {
        MixerBoxUtils.logEvent(fragment.getActivity(), "ReportToIntercom", null);
        // Stored name, email and custom attributes, each "" when the preference is absent, are
        // sent with updateUser before the messenger opens, so the conversation carries the current
        // account data.
        UserAttributes userData = new UserAttributes.Builder()
                .withName(Preferences.getString(fragment.getActivity(), "username", ""))
                .withEmail(Preferences.getString(fragment.getActivity(), "useremail", ""))
                .withCustomAttribute("userId", Preferences.getString(fragment.getActivity(), "userid", ""))
                .withCustomAttribute("Email Token", Preferences.getString(fragment.getActivity(), "emailtoken", ""))
                .withCustomAttribute("FB Token", Preferences.getString(fragment.getActivity(), "facebooktoken", ""))
                .withCustomAttribute("locale", Preferences.getString(fragment.getActivity(), "locale", ""))
                .build();
        Intercom.client().updateUser(userData);
        Intercom.client().displayMessenger();
    }

    public static void openLike(SettingsFragment fragment) {
        MixerBoxUtils.hideKeyboard(fragment.getActivity());
        MixerBoxUtils.openLikePage(fragment.getActivity());
    }

    public static void openCopyright(SettingsFragment fragment) {
        MixerBoxUtils.openWebPage(fragment.getActivity(), "http://static.app-site.example/inAppWeb/copyright.info.android.html", null, true);
    }

    public static void openTerms(SettingsFragment fragment) {
        String title = fragment.getResources().getString(R.string.terms_of_use);
        MixerBoxUtils.openWebPage(fragment.getActivity(), "https://www.app-site.example/terms", title, true);
    }

    public static void openPrivacy(SettingsFragment fragment) {
        String title = fragment.getResources().getString(R.string.i_have_read_2);
        MixerBoxUtils.openWebPage(fragment.getActivity(), "https://www.app-site.example/privacy?country=KR", title, true);
    }

    /**
     * A live Facebook session leads to a logout confirmation that calls performFacebookLogout;
     * otherwise a three-part warning dialog guards the login.
     */
    public void showFacebookLoginDialog() {

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        if (MixerBoxUtils.isFacebookLoggedIn(activity)) {
            final Dialog logoutConfirmDialog = DialogUtils.showConfirmDialog(activity,
                    getResources().getString(R.string.confirm_logout_title),
                    getResources().getString(R.string.confirm_logout),
                    getResources().getString(R.string.dialog_yes),
                    getResources().getString(R.string.dialog_no),
                    () -> performFacebookLogout(activity), null
            );
            logoutConfirmDialog.show();
            return;
        }

        String facebookWarning = getResources().getString(R.string.kisa_android_fb_login_warning_1) + "\n\n"
                + getResources().getString(R.string.kisa_android_fb_login_warning_2) + "\n\n"
                + getResources().getString(R.string.under_14_years_old_warning);
        String disagree = getResources().getString(R.string.dialog_continue);
        String agree = getResources().getString(R.string.cancel_login);
        final Dialog ageWarningDialog = DialogUtils.showAgeWarningDialog(activity, null, facebookWarning, disagree, agree, new Runnable() {
            @Override
            public void run() {
                // A local-login account is first offered a non-cancelable backup dialog; both of
                // its buttons end by posting the same NavigationEvent through after, so the login
                // flow continues whichever is chosen. Without a local login the event is posted
                // straight away.
                if (Preferences.getBoolean(activity, "keyislocallogin", false)) {
                    Dialog backupDialog = createBackupDialog(activity, () -> {
                        EventBus.getDefault().post(new NavigationEvent(102, "Setting"));
                    }, true);
                    backupDialog.setCancelable(false);
                    if (!activity.isFinishing()) {
                        backupDialog.show();
                    }
                } else {
                    EventBus.getDefault().post(new NavigationEvent(102, "Setting"));
                }
            }
        }, null, getResources().getString(R.string.under_14_years_old_confirmation), getResources().getString(R.string.mb_policy_hint), false, false, false, null, 0);
        // Shown and resized to 90% by 60% of the screen only while the activity is not finishing.
        if (!activity.isFinishing()) {
            ageWarningDialog.show();
            ageWarningDialog.getWindow().setLayout((int) (MixerBoxUtils.getScreenWidth(activity) * 0.9f), (int) (MixerBoxUtils.getScreenHeight(activity) * 0.6f));
        }
    }
}
