/*
 * Shows the mailbox: messages loaded through MainPage's dbHelper are filtered into items, a native
 * ad may be added, and the list gets an announcement header and a footer. The header button either
 * opens an ad page through CommonLib or opens the link in a saved "lastad" JSON; adState, set in
 * onCreateView, tells onAnnounceClicked which one. removeAnnouncement drops one message by id and
 * redraws, and updateEmptyHint shows the empty text when the adapter has no items. The list is
 * built only in onCreateView, because loadData and reloadContent do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.MyApplication;
import lanmevia.mb32.classes.ObservableListView;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.lifecycle.ViewModelProvider;

public class MailboxFragment extends BaseFragment2 implements SelectionListener {
    public ObservableListView listView = null;
    public View rootView;
    public View headerView = null;
    public ListItemAdapter mailboxAdapter = null;
    /**
     * Owned by this fragment and rebuilt on each onCreateView; the adapter receives it through
     * replaceItems.
     */
    public ArrayList<ContainerItem> items = new ArrayList<>();
    public TextView announceText;
    public View announceButton;
    public View emptyHint;
    public FeedViewModel viewModel;
    public ScrollListener scrollListener = null;
    public int adState = 0; // 0: IAA from CommonLib, 1: saved "lastad"
    /**
     * Value of "opentimecount", -1 when missing; compared with the last ad session and passed to
     * the ad page.
     */
    public int openCount = 0;
    /**
     * Parsed from "lastad" only when adState is 1; onAnnounceClicked reads its link and id.
     */
    public JSONObject lastAd = null;

    /**
     * Shifts the list by distance pixels while keeping the first visible row: a row at top 10 with
     * distance -30 ends at -20. With no rows there is nothing to measure.
     */
    @Override
    public void onIndexChanged(int distance) {
        if (listView == null || listView.getChildCount() == 0)
            return;
        int currentFirstVisibleItem = listView.getFirstVisiblePosition();
        int currentFirstVisibleItemVerticalPos = listView.getChildAt(0).getTop();
        listView.setSelectionFromTop(currentFirstVisibleItem, currentFirstVisibleItemVerticalPos + distance);
    }

    /**
     * Attaches at once if the list exists; otherwise onCreateView attaches it.
     */
    @Override
    public void onResult(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
        if (listView != null) {
            //AbsListView.OnScrollListener
            listView.setOnTouchEndListener(this.scrollListener);
            listView.setOnScrollListener(this.scrollListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = (new ViewModelProvider(requireActivity())).get(FeedViewModel.class);
    }

    /**
     * Builds the list views, fills items from stored messages and sets up the announcement button.
     * A detached fragment gets the bare view back before any adapter is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mailbox, container, false);
        rootView.setBackgroundColor(ThemeManager.getBackgroundColor(getActivity()));
        listView = rootView.findViewById(R.id.lv_mailbox);
        emptyHint = rootView.findViewById(R.id.tv_empty_hint);
        headerView = inflater.inflate(R.layout.layout_mailbox_announcement, null);
        if (headerView != null) {
            listView.addHeaderView(headerView);
            announceText = headerView.findViewById(R.id.btn_settings_announce_tv);
            announceButton = headerView.findViewById(R.id.btn_settings_announce);
            // A click goes to onAnnounceClicked, which reads adState.
            announceButton.setOnClickListener(v -> onAnnounceClicked());
            ImageView ivIcon = headerView.findViewById(R.id.btn_settings_announce_iv);
            ivIcon.setColorFilter(Color.BLACK);
        }
        View footerView = MixerBoxUtils.createFooterView(getActivity());
        if (footerView != null)
            listView.addFooterView(footerView);

        // AbsListView.OnScrollListener
        if (scrollListener != null) {
            listView.setOnTouchEndListener(this.scrollListener);
            listView.setOnScrollListener(this.scrollListener);
        }

        // Without an activity there is no database or preferences to read, so the list is left
        // without an adapter.
        if (!isAdded() ||
                getActivity() == null) {
            return rootView;
        }

        if (mailboxAdapter == null) {
            // Kept across view re-creation; named after the view model's fragment name, or after
            // this class when that name is empty.
            mailboxAdapter = new ListItemAdapter(viewModel.getFragmentName().isEmpty() ? MailboxFragment.class.getName() : viewModel.getFragmentName());
        }
        listView.setAdapter(mailboxAdapter);

        if (getActivity() != null) {
            // Cleared first so a re-created view does not list messages twice.
            items.clear();

            ArrayList<MessageItem> receiveMessages = ((MainPage) getActivity()).dbHelper.loadMessages(getActivity());
            for (int i = 0; i < receiveMessages.size(); i++) {
                MessageItem messageItem = receiveMessages.get(i);
                String itemJSON = messageItem.extras;
                int itemType = messageItem.msgType;
                Bundle dataBundle = MixerBoxUtils.jsonToBundle(itemJSON);

                // 2 = MAILBOX_MESSAGE_TYPE_ANNOUNCE
                if ((!dataBundle.containsKey("playlistId") ||
                        dataBundle.getString("playlistId").isEmpty()) &&
                        itemType != 2) {
                    if (dataBundle.containsKey("data")) {
                        items.add(messageItem);
                    }
                } else {
                    items.add(messageItem);
                }
            }

            // 除了自身，至少還得要有其他一個媒體存在。
            boolean hasNativeAd = Preferences.getBoolean(getActivity(), "shouldshownativead", false);
            // Example: two messages become message, ad, message; a single message gets no ad.
            if (hasNativeAd && items.size() > 1) {
                items.add(1, new NativeAdItem(getActivity(), new JSONObject()));
            }

        }

        // updateEmptyHint reads the adapter, so it runs after the items are given to it.
        mailboxAdapter.replaceItems(items);
        updateEmptyHint();
        // IAA
        if (headerView != null) {
            try {
                // When MyApplication.isStarted is false the button uses the saved "lastad" JSON
                // (adState 1); otherwise CommonLib decides (adState 0).
                if (!MyApplication.isStarted) {
                    adState = 1;

                    String tempLastAd = Preferences.getString(getActivity(), "lastad", "");

                    // An empty saved value hides the button.
                    if (tempLastAd.equals("")) {
                        announceButton.setVisibility(Button.GONE);
                    } else {
                        lastAd = new JSONObject(tempLastAd);
                        openCount = Preferences.getInt(getActivity(), "opentimecount", -1);

                        // Check hideButtonAfterIaaShown iaa is or not showed
                        boolean hasToCheckIsIaaShoedOrNot = false;
                        if (!lastAd.isNull("hideButtonAfterIaaShown"))
                            hasToCheckIsIaaShoedOrNot = lastAd.getBoolean("hideButtonAfterIaaShown");
                        boolean IaaShowed = false;
                        // The button hides only when the ad asks for it and the last shown session
                        // is below openCount: a last session of 3 with openCount 5 hides it; a
                        // missing last session reads 999999999 and keeps the button.
                        if (hasToCheckIsIaaShoedOrNot && Preferences.getInt(getActivity(), "lastshowiaasession", 999999999) < openCount)
                            IaaShowed = true;
                        if (hasToCheckIsIaaShoedOrNot && IaaShowed) {
                            announceButton.setVisibility(Button.GONE);
                        } else {
                            announceButton.setVisibility(Button.VISIBLE);
                            announceText.setText(lastAd.getString("msg"));
                        }
                    }
                } else {
                    /*
                        Set Iaa in Mailbox
                     */
                    adState = 0;

                    if (CommonLib.canShowIaa(getActivity())) {
                        Context context = getActivity();
                        SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.lib_shared_pref_name), Context.MODE_PRIVATE);
                        // The title comes from the library's own preferences file; the button
                        // shows only when CommonLib allows the ad.
                        announceText.setText(pref.getString(context.getString(R.string.pref_key_setting_iaa_title), null));
                        announceButton.setVisibility(Button.VISIBLE);
                    } else {
                        announceButton.setVisibility(Button.GONE);
                    }
                }
            } catch (Exception e) {
                // Any failure here, such as bad JSON or a missing "msg", hides the button.
                announceButton.setVisibility(Button.GONE);
            }
        }
        return rootView;
    }

    /**
     * Does nothing until both the adapter and the hint view exist; the hint shows only when the
     * adapter count is 0.
     */
    public final void updateEmptyHint() {
        if (mailboxAdapter != null && emptyHint != null) {
            if (mailboxAdapter.getCount() > 0) {
                emptyHint.setVisibility(View.GONE);
            } else {
                emptyHint.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Removes only the first MessageItem with this id, then redraws and updates the hint even when
     * nothing matched.
     */
    public void removeAnnouncement(int messageId) {
        for (int i = 0; i < items.size(); ++i) {
            if (items.get(i) instanceof MessageItem &&
                    ((MessageItem) items.get(i)).messageId == messageId) {
                items.remove(i);
                break;
            }
        }
        if (mailboxAdapter != null) {
            mailboxAdapter.replaceItems(items);
        }
        updateEmptyHint();
    }

    /**
     * Both do nothing; the mailbox list is built only in onCreateView.
     */
    @Override
    public void loadData() {
    }

    @Override
    public void reloadContent() {
    }

    /**
     * adState 0 loads the ad through CommonLib; any other value opens the link of the saved
     * lastAd.
     */
    public final void onAnnounceClicked() {

        if (adState == 0) {
            CommonLib.loadIaa(getActivity(), new CommonLib.IaaWebViewClient() {
                @Override
                public boolean handleUrl(Activity activity, WebView view, String url) {
                    // URLs go to UriHandler only when the activity is a MainPage; a handled URL
                    // releases the ads and returns true, and any other URL gets the default
                    // handling.
                    FragmentActivity fa = MailboxFragment.this.getActivity();
                    if (fa instanceof MainPage) {
                        UriHandler handler = new UriHandler((MainPage) fa);
                        if (handler.handleUrl(url)) {
                            CommonLib.releaseIaaAds();
                            return true;
                        }
                    }
                    return super.handleUrl(activity, view, url);
                }
            }, true);

        } else {
            try {
                String url = lastAd.getString("link");
                JSONObject data = new JSONObject();
                try {
                    data.put("iaaURL", url);
                } catch (JSONException jex) {
                    jex.printStackTrace();
                }
                // The link is logged as "iaaURL" in a "PopFullPage" event before the page opens; a
                // missing link or a null lastAd skips both and prints the error.
                MixerBoxUtils.logEvent(getActivity(), "PopFullPage", data);
                MixerBoxUtils.openIaaPage(getActivity(), url, true, lastAd.getString("id"), openCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Redraws the list each time the page is shown.
     */
    @Override
    public void onShown() {
        refreshListView(listView);
    }
}
