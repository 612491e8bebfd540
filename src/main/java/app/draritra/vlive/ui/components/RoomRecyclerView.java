/*
 * Shows a room's participants in one 12-column grid of four sections (broadcasters, sponsors,
 * creators, audience), each headed by a title row, with an optional trailing tile that counts
 * anonymous users. The view sends user-list requests through the shared client proxy and receives
 * the replies in its overridden callbacks. It posts each reply to the main thread and hands it to
 * the inner adapter, which keeps one list per section and derives every adapter position from the
 * list sizes. Channel, seat, volume and owner events edit those lists in place and send matching
 * insert, remove or change notifications. init() must run before the adapter-facing setters do
 * anything, setup() supplies the fragment and room, and an idle scroll to the last item fetches
 * the next audience page with the stored cursor.
 */
package app.draritra.vlive.ui.components;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.Config;
import app.draritra.vlive.agora.rtm.model.SeatStateMessage;
import app.draritra.vlive.classes.CrGridLayoutManager;
import app.draritra.vlive.classes.CrRecyclerView;
import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.protocol.model.model.User;
import app.draritra.vlive.protocol.model.request.UserListRequest;
import app.draritra.vlive.protocol.model.response.UserListResponse;
import app.draritra.vlive.ui.BaseFragment;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.ViewUtils;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;


import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.SimpleItemAnimator;

/**
 * The list-response and error callbacks below override the superclass. Call init() once after
 * construction, and call setup() to bind a fragment and room.
 */
public class RoomRecyclerView extends CrRecyclerView {

    /**
     * Twelve spans split evenly into 3 broadcaster columns of span 4 and 4 user columns of span 3,
     * while titles take all 12. RoomItemDecoration's per-row counts must match these spans.
     */
    public static final int SPAN_COUNT = 12;
    /**
     * Section ids accepted by getTitlePosition; any other value yields -1 there.
     */
    public static final int SECTION_BROADCASTER = 1;
    public static final int SECTION_SPONSOR = 2;
    public static final int SECTION_CREATOR = 3;
    public static final int SECTION_AUDIENCE = 4;

    public RoomAdapter mAdapter;
    public LayoutInflater mInflater;
    public BaseFragment mFragment;
    public String mRoomId;
    public String mRoomName;
    /**
     * Cursor returned with the last audience page. requestMoreAudience sends it, and requestUsers
     * clears it to null before reloading.
     */
    public String mNextPageId;
    /**
     * Keeps load-more to one paged request in flight. It is set when a request is sent and cleared
     * by setAudienceList, appendAudienceList, or an error for request type 104.
     */
    public boolean mIsRequesting;

    /**
     * Pixel gaps read from dimension resources in init(); RoomItemDecoration splits them across
     * the columns of a row.
     */
    public int mBroadcasterItemSpacing;
    public int mAudienceItemSpacing;

    public interface RoomRecyclerViewListener {
        void onUserIconClicked(String userId, String userName, String userIcon);
        boolean onUserIconLongClicked(String userId, String userName);
        void onUserPopUpButtonClicked(String userId, View view);
    }

    public RoomRecyclerViewListener mListener;

    public void setListener(RoomRecyclerViewListener listener) {
        this.mListener = listener;
    }

    public RoomRecyclerView(Context context) {
        super(context);
    }

    public RoomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public float getTopFadingEdgeStrength() {
        return 0;
    }

    /**
     * Builds the adapter, grid, scroll listener and decoration. If setup() ran earlier, the
     * current user's id is passed on here; otherwise setup() passes it once it runs, so either
     * call order works.
     */
    public void init() {
        mInflater = LayoutInflater.from(getContext());
        mAdapter = new RoomAdapter();
        if (mFragment != null) {
            mAdapter.setMyUserId(config().getUserProfile().getUserId());
        }

        CrGridLayoutManager layoutManager = new CrGridLayoutManager(getContext(), SPAN_COUNT);
        // Titles fill a whole row. With 12 spans, a broadcaster of span 4 gives 3 per row, and
        // every other cell of span 3 gives 4 per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mAdapter.getItemViewType(position);
                if (type == RoomAdapter.TYPE_ROOM_TITLE
                        || type == RoomAdapter.TYPE_AUDIENCE_TITLE
                        || type == RoomAdapter.TYPE_SPONSOR_TITLE
                        || type == RoomAdapter.TYPE_CREATOR_TITLE) {
                    return SPAN_COUNT;
                } else if (type == RoomAdapter.TYPE_BROADCASTER) {
                    return 4;
                } else {
                    return 3;
                }
            }
        });
        this.setLayoutManager(layoutManager);
        this.setAdapter(mAdapter);
        this.addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Once scrolling stops, if the last laid-out child is the final adapter item, the
                // next audience page is requested, unless one is still pending.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) == recyclerView.getAdapter().getItemCount() - 1) {
                        // load more
                        if (!mIsRequesting) {
                            requestMoreAudience();
                        }
                    }
                }
            }
        });

        mBroadcasterItemSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.cr_broadcaster_item_spacing);
        mAudienceItemSpacing = getContext().getResources().getDimensionPixelSize(R.dimen.cr_audience_item_spacing);

        addItemDecoration(new RoomItemDecoration());

        // Turning off change animations stops notifyItemChanged from cross-fading cells. The count
        // and title refreshes below call it often.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) getItemAnimator();
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }
    }

    /**
     * Stores the fragment and the room id and name that later requests and title binding read. The
     * id update covers the case where init() ran first.
     */
    public void setup(BaseFragment fragment, String roomId, String roomName) {
        mFragment = fragment;
        mRoomId = roomId;
        mRoomName = roomName;

        if (mAdapter != null) {
            mAdapter.setMyUserId(config().getUserProfile().getUserId());
        }
    }

    private void requestMoreAudience() {
        // Stays true until an audience list is applied or a type-104 error is reported, which
        // blocks further load-more calls.
        mIsRequesting = true;
        // Sends the stored cursor as the page id. A null cursor therefore repeats the first page's
        // arguments.
        UserListRequest request = new UserListRequest(token(), mRoomId, mNextPageId, 2, 1);
        proxy().sendRequest(104, request);
    }

    /**
     * Reloads all three user sections from the first page. The cursor is cleared, then three
     * type-104 requests with a null page id are sent: the first two pass count as an argument, and
     * the third matches requestMoreAudience apart from the page id.
     */
    public void requestUsers(int count) {
        mIsRequesting = true;
        mNextPageId = null;
        UserListRequest sponsorRequest = new UserListRequest(token(), mRoomId, null, count, 2, 3);
        proxy().sendRequest(104, sponsorRequest);

        UserListRequest creatorRequest = new UserListRequest(token(), mRoomId, null, count, 2, 4);
        proxy().sendRequest(104, creatorRequest);

        UserListRequest audienceRequest = new UserListRequest(token(), mRoomId, null, 2, 1);
        proxy().sendRequest(104, audienceRequest);
    }

    public void updateUserCount(int userCount) {
        if (mAdapter != null) {
            mAdapter.updateUserCount(userCount);
        }
    }

    @Override
    public void onAudienceListResponse(UserListResponse response) {
        super.onAudienceListResponse(response);
        // The Handler post moves the update onto the main looper, whatever thread delivered the
        // response, so the adapter's lists and notify calls change on the UI thread. Replacing the
        // audience list also stores the new cursor and clears the guard.
        new Handler(Looper.getMainLooper()).post(() -> {
            UserListResponse.UserList data = response.data;
            setAudienceList(data.list, data.nextId, data.total, data.anonymousTotal);
        });
    }
    @Override
    public void onSponsorListResponse(UserListResponse response) {
        // The total from the response is kept only as a count for updateUserCount. The section
        // title shows the loaded list size instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            UserListResponse.UserList data = response.data;
            setSponsorList(data.list, data.total);
        });
    }
    @Override
    public void onCreatorListResponse(UserListResponse response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            UserListResponse.UserList data = response.data;
            setCreatorList(data.list, data.total);
        });
    }
    @Override
    public void onMoreAudienceListResponse(UserListResponse response) {
        super.onMoreAudienceListResponse(response);
        // Appends the next page on the main thread; the adapter drops entries whose userId is
        // already listed.
        new Handler(Looper.getMainLooper()).post(() -> {
            UserListResponse.UserList data = response.data;
            appendAudienceList(data.list, data.nextId, data.total, data.anonymousTotal);
        });
    }
    @Override
    public void onResponseError(int type, int code, String message) {
        super.onResponseError(type, code, message);
        // Only type-104 failures release the load-more guard, so a later scroll to the end can try
        // again.
        if (type == 104) {
            mIsRequesting = false;
        }
    }

    /**
     * Config and proxy are looked up on the DraritraManager instance on every call rather than
     * kept in fields.
     */
    private Config config() { return DraritraManager.getInstance().config(); }

    private String token() {
        return config().getUserProfile().getToken();
    }

    private ClientProxy proxy() {
        return DraritraManager.getInstance().proxy();
    }

    public void setBroadcasterList(List<User> broadcasterList) {
        if (mAdapter != null) {
            mAdapter.setBroadcasterList(broadcasterList);
        }
    }

    public void setSponsorList(List<User> sponsorList, int sponsorCount) {
        if (mAdapter != null) {
            mAdapter.setSponsorList(sponsorList, sponsorCount);
        }
    }

    public void setCreatorList(List<User> creatorList, int creatorCount) {
        if (mAdapter != null) {
            mAdapter.setCreatorList(creatorList, creatorCount);
        }
    }

    /**
     * The cursor and guard are updated even before init(). The list and counts reach the adapter
     * only once it exists.
     */
    public void setAudienceList(List<User> audienceList, String nextId, int audienceCount, int anonymousCount) {
        mIsRequesting = false;
        mNextPageId = nextId;
        if (mAdapter != null) {
            mAdapter.setAudienceList(audienceList, audienceCount, anonymousCount);
        }
    }

    public void appendAudienceList(List<User> audienceList, String nextId, int audienceCount, int anonymousCount) {
        mIsRequesting = false;
        mNextPageId = nextId;
        if (mAdapter != null) {
            mAdapter.appendAudienceList(audienceList, audienceCount, anonymousCount);
        }
    }

    public String getAudienceNextPageId() {
        return mNextPageId;
    }

    /**
     * Event 1 adds and event 0 removes, using the user's role as the adapter type; other event
     * values change nothing.
     */
    public void updateUserOnChannelNotificationReceived(int event, User user) {
        if (mAdapter != null) {
            if (event == 1) {
                mAdapter.addUser(user.role, user);
            } else if (event == 0) {
                mAdapter.removeUser(user.role, user);
            }
        }
    }

    /**
     * Seat moves go between adapter type 2 (the broadcaster list) and type 3 (the list chosen by
     * the user's group). In each branch the add runs before the remove, so the insert is notified
     * first.
     */
    public void updateUserOnSeatStateChanged(int event, User user) {
        if (mAdapter != null) {
            if (event == SeatStateMessage.EVENT_JOIN_TO_SEAT) {
                mAdapter.addUser(2, user);
                mAdapter.removeUser(3, user);
            } else if (event == SeatStateMessage.EVENT_LEAVE_FROM_SEAT) {
                mAdapter.removeUser(2, user);
            } else if (event == SeatStateMessage.EVENT_AUDIENCE_TO_SEAT) {
                mAdapter.addUser(2, user);
                mAdapter.removeUser(3, user);
            } else if (event == SeatStateMessage.EVENT_SEAT_TO_AUDIENCE) {
                mAdapter.removeUser(2, user);
                mAdapter.addUser(3, user);
            }
        }
    }

    /**
     * Returns the adapter's own list, so callers see later edits. It returns null before init().
     */
    public List<User> getAudienceList() {
        if (mAdapter != null) {
            return mAdapter.getAudienceList();
        }
        return null;
    }

    public List<User> getBroadcasterList() {
        if (mAdapter != null) {
            return mAdapter.getBroadcasterList();
        }
        return null;
    }

    public void audioIndicate(IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos) {
        if (mAdapter != null) {
            mAdapter.audioIndicate(volumeInfos);
        }
    }

    public void setOwner(User owner) {
        if (mAdapter != null) {
            mAdapter.setOwner(owner);
        }
    }

    public static class TitleViewHolder extends ViewHolder {

        public final TextView titleTextView;
        public final TextView messageTextView;

        public TitleViewHolder(@NonNull View view) {
            super(view);
            titleTextView = view.findViewById(R.id.cr_room_item_title_tv);
            messageTextView = view.findViewById(R.id.cr_room_item_title_message_tv);
            // LinkMovementMethod lets the ClickableSpan in the message text receive taps.
            messageTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        public void setTitleText(String title) {
            titleTextView.setText(title);
        }

        public void setTitleTextColor(int color) {
            titleTextView.setTextColor(color);
        }

        /**
         * Precondition: the message holds "##LINK" followed later by "LINK##". The start index is
         * read before any removal and the end index after removing only the first marker, so both
         * are in final-string terms. Example: "Go ##LINKhereLINK## now" gives start 3; then "Go
         * hereLINK## now" gives end 7, so the span covers "here" in "Go here now".
         */
        public void setSponsorMessageText(Context context, String message, String sponsorId, String roomId, String roomName) {
            int startIndex = message.indexOf("##LINK");
            message = message.replace("##LINK", "");
            int endIndex = message.indexOf("LINK##");
            message = message.replace("LINK##", "");

            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // Opens the sponsor page only when the SDK returns a podcaster interface, but
                    // logs the click event either way.
                    DraritraSDK.PodcasterInterface podcaster = DraritraSDK.getInstance().getPodcasterInterface();
                    if (podcaster != null) {
                        podcaster.openSponsorPage(sponsorId, "DraritraRoomSponsorHint");
                    }
                    Map<String, Object> draritraParams = AnalyticUtils.getRoomParams(roomId, roomName);
                    draritraParams.put("type", "sponsorHint");
                    draritraParams.put("mbId", sponsorId);
                    AnalyticUtils.log(context, "clickButtonInRoom", draritraParams);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Paints the link text blue and underlined, independent of the TextView's own
                    // link colour.
                    ds.setColor(ContextCompat.getColor(context, R.color.cr_blue));
                    ds.setUnderlineText(true);
                }
            };

            SpannableString spannableString = new SpannableString(message);
            spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            messageTextView.setText(spannableString);
        }
    }

    public static class AudienceViewHolder extends ViewHolder {

        public final View iconLayout;
        public final TextView iconTextView;
        public final ImageView iconImageView;
        public final ImageView verifiedImageView;
        public final TextView nameTextView;

        public AudienceViewHolder(@NonNull View view) {
            super(view);
            iconLayout = view.findViewById(R.id.cr_room_item_audience_icon_layout);
            iconTextView = view.findViewById(R.id.cr_room_item_audience_icon_tv);
            iconImageView = view.findViewById(R.id.cr_room_item_audience_icon_iv);
            verifiedImageView = view.findViewById(R.id.cr_room_item_audience_verified);
            nameTextView = view.findViewById(R.id.cr_room_item_audience_nickname);
        }

        /**
         * ViewUtils fills the name and icon. The verified mark uses GONE, so it takes no space
         * when hidden.
         */
        public void setUserInfo(String userName, String userIcon, boolean verified) {
            ViewUtils.setUserName(nameTextView, userName);
            ViewUtils.setUserIcon(iconTextView, iconImageView, userName, userIcon);
            verifiedImageView.setVisibility(verified ? VISIBLE : GONE);
        }
    }

    public static class AnonymousViewHolder extends ViewHolder {

        public final TextView badgeTextView;

        public AnonymousViewHolder(@NonNull View view) {
            super(view);
            badgeTextView = view.findViewById(R.id.cr_room_item_anonymous_badge_tv);
        }

        public void setAnonymousCount(int count) {
            // Badge text comes from the same count formatter used for the sponsor and creator
            // title counts.
            String formatString = ViewUtils.getCountFormatString(count);
            badgeTextView.setText(formatString);
        }
    }

    public static class SponsorViewHolder extends ViewHolder {

        public final View iconLayout;
        public final TextView iconTextView;
        public final ImageView iconImageView;
        public final ImageView verifiedImageView;
        public final TextView nameTextView;

        public SponsorViewHolder(@NonNull View view) {
            super(view);
            iconLayout = view.findViewById(R.id.cr_room_item_sponsor_icon_layout);
            iconTextView = view.findViewById(R.id.cr_room_item_sponsor_icon_tv);
            iconImageView = view.findViewById(R.id.cr_room_item_sponsor_icon_iv);
            verifiedImageView = view.findViewById(R.id.cr_room_item_sponsor_verified);
            nameTextView = view.findViewById(R.id.cr_room_item_sponsor_nickname);
        }

        public void setUserInfo(String userName, String userIcon, boolean verified) {
            ViewUtils.setUserName(nameTextView, userName);
            ViewUtils.setUserIcon(iconTextView, iconImageView, userName, userIcon);
            verifiedImageView.setVisibility(verified ? VISIBLE : GONE);
        }
    }

    public static class BroadcasterViewHolder extends ViewHolder {

        public final View iconLayout;
        public final TextView iconTextView;
        public final ImageView iconImageView;
        public final TextView nameTextView;
        public final ImageView verifiedImageView;
        public final View popUpIcon;
        public final View muteIcon;
        public final View sponsorBadgeIcon;
        public final VoiceIndicateGifView voiceIndicate;

        public BroadcasterViewHolder(@NonNull View itemView) {
            super(itemView);

            iconLayout = itemView.findViewById(R.id.cr_room_item_broadcaster_icon_layout);
            iconTextView = itemView.findViewById(R.id.cr_room_item_broadcaster_icon_tv);
            iconImageView = itemView.findViewById(R.id.cr_room_item_broadcaster_icon_iv);
            nameTextView = itemView.findViewById(R.id.cr_room_item_broadcaster_name_tv);
            verifiedImageView = itemView.findViewById(R.id.cr_room_item_broadcaster_verified);
            popUpIcon = itemView.findViewById(R.id.cr_room_item_broadcaster_pop_up_icon);
            muteIcon = itemView.findViewById(R.id.cr_room_item_broadcaster_mute_icon);
            voiceIndicate = itemView.findViewById(R.id.cr_room_item_broadcaster_voice_indicate);
            sponsorBadgeIcon = itemView.findViewById(R.id.cr_room_item_broadcaster_badge_icon);
        }

        public void setUserInfo(String userName, String userIcon, boolean verified, boolean isSponsor) {
            ViewUtils.setUserName(nameTextView, userName);
            ViewUtils.setUserIcon(iconTextView, iconImageView, userName, userIcon);

            verifiedImageView.setVisibility(verified ? VISIBLE : GONE);
            sponsorBadgeIcon.setVisibility(isSponsor ? VISIBLE : GONE);
        }

        /**
         * The mute icon and the voice indicator are mutually exclusive: exactly one of them is
         * visible.
         */
        public void setMuted(boolean muted) {
            muteIcon.setVisibility(muted ? VISIBLE : GONE);
            voiceIndicate.setVisibility(muted ? GONE : VISIBLE);
        }

        public void startVoiceIndicate() {
            // Animates only a visible indicator, so muted broadcasters stay still. The null check
            // covers a layout without that view.
            if (voiceIndicate != null && voiceIndicate.getVisibility() == VISIBLE) {
                voiceIndicate.start(1500);
            }
        }
    }

    /**
     * An inner class, so binding can read the outer mRoomName, mRoomId, mListener and mInflater.
     * Positions are never stored: each is derived from the four list sizes, so list edits and
     * their notify calls must happen together.
     */
    public class RoomAdapter extends Adapter<ViewHolder> {

        /**
         * View-type ids. The span lookup in init(), onCreateViewHolder and onBindViewHolder all
         * branch on them.
         */
        public static final int TYPE_ROOM_TITLE = 0;
        public static final int TYPE_BROADCASTER = 1;
        public static final int TYPE_SPONSOR_TITLE = 2;
        public static final int TYPE_SPONSOR = 3;
        public static final int TYPE_CREATOR_TITLE = 4;
        public static final int TYPE_CREATOR = 5;
        public static final int TYPE_AUDIENCE_TITLE = 6;
        public static final int TYPE_AUDIENCE = 7;
        public static final int TYPE_ANONYMOUS = 8;

        /**
         * One list per section. Users added through addToList or appendAudienceList are
         * deduplicated by userId.
         */
        public final List<User> mBroadcasterList = new ArrayList<>();
        public final List<User> mSponsorList = new ArrayList<>();
        public final List<User> mCreatorList = new ArrayList<>();
        public final List<User> mAudienceList = new ArrayList<>();

        /**
         * Server totals used by updateUserCount and the audience title. mAnonymousCount also
         * decides whether the trailing anonymous tile exists.
         */
        public int mSponsorCount = 0;
        public int mCreatorCount = 0;
        public int mAudienceCount = 0;
        public int mAnonymousCount = 0;

        public String mMyUserId;

        /**
         * Recomputed in setBroadcasterList from the current user's entry. They decide which
         * broadcaster cells show the pop-up button and whether the sponsor hint appears.
         */
        public boolean mIsOwner = false;
        public boolean mIsBroadcaster = false;
        public User mOwner;

        /**
         * Maps a list index to an adapter position; an index of -1, or an unknown role or group,
         * yields -1. Role 2 is offset only by the room title. For role 3, each section size plus
         * its title row is summed up to the target title, then 1 is added for that title plus the
         * index. Example: 2 broadcasters, 1 sponsor, 0 creators, group 1, index 4: 3 + 2 + 1 = 6
         * is the audience title, so the result is 11.
         */
        private int getUserPosition(int role, int group, int targetIndex) {
            if (targetIndex == -1) {
                return -1;
            }
            if (role == 2) {
                return targetIndex + 1;
            }
            if (role == 3) {
                int brodcasterPosition = mBroadcasterList.size() + 1;
                int sponsorPosition = mSponsorList.size() + 1;
                int creatorPosition = mCreatorList.size() + 1;
                if (group == 3) {
                    // same position
                } else if (group == 4) {
                    brodcasterPosition = brodcasterPosition + sponsorPosition;
                } else if (group == 1 || group == 2) {
                    brodcasterPosition = brodcasterPosition + sponsorPosition + creatorPosition;
                } else {
                    return -1;
                }

                brodcasterPosition = brodcasterPosition + 1 + targetIndex; // 1 is section title
                return brodcasterPosition;
            }
            return -1;
        }

        /**
         * Each title follows the previous section's rows plus its title. Example: 2 broadcasters,
         * 1 sponsor and 0 creators put the titles at 0, 3, 5 and 6. Two titles never share a
         * position, even when sections are empty.
         */
        public int getTitlePosition(int titleType) {
            int brodcasterPosition = mBroadcasterList.size() + 1;
            int sponsorPosition = mSponsorList.size() + 1;
            int creatorPosition = mCreatorList.size() + 1;
            if (titleType == SECTION_BROADCASTER) {
                return 0;
            } else if (titleType == SECTION_SPONSOR) {
                return brodcasterPosition;
            } else if (titleType == SECTION_CREATOR) {
                return brodcasterPosition + sponsorPosition;
            } else if (titleType == SECTION_AUDIENCE) {
                return brodcasterPosition + sponsorPosition + creatorPosition;
            }
            return -1;
        }

        /**
         * Returns the new index, or -1 when a user with the same userId is already present.
         * Callers treat -1 as "nothing inserted".
         */
        private int addToList(List<User> list, User user) {
            for (User userItem : list) {
                if (userItem.userId.equals(user.userId)) {
                    // already has
                    return -1;
                }
            }
            list.add(user);
            return list.size() - 1;
        }
        
        /**
         * Scans from the end and removes the last entry with a matching userId. A result of -1
         * means nothing was removed.
         */
        private int removeFromList(List<User> list, User user) {
            for (int i = list.size() - 1; i >= 0; i--) {
                User userItem = list.get(i);
                if (userItem.userId.equals(user.userId)) {
                    list.remove(i);
                    return i;
                }
            }
            return -1;
        }

        private RoomAdapter() {}

        public void setMyUserId(String myUserId) {
            mMyUserId = myUserId;
        }

        /**
         * notifyDataSetChanged only schedules a rebind, so the flags set below are in place when
         * the cells are bound. Only the first entry matching the current user is checked, and role
         * 1 on that entry marks ownership.
         */
        public void setBroadcasterList(List<User> broadcasterList) {
            mBroadcasterList.clear();
            mBroadcasterList.addAll(broadcasterList);
            notifyDataSetChanged();

            mIsOwner = false;
            mIsBroadcaster = false;
            for (User broadcaster : mBroadcasterList) {
                if (broadcaster.userId.equals(mMyUserId)) {
                    if (broadcaster.role == 1) {
                        mIsOwner = true;
                    }
                    mIsBroadcaster = true;
                    break;
                }
            }
        }

        /**
         * The count is the server total, which can differ from the list size that the title shows.
         */
        public void setSponsorList(List<User> sponsorList, int sponsorCount) {
            mSponsorList.clear();
            mSponsorList.addAll(sponsorList);
            notifyDataSetChanged();

            mSponsorCount = sponsorCount;
        }

        public void setCreatorList(List<User> creatorList, int creatorCount) {
            mCreatorList.clear();
            mCreatorList.addAll(creatorList);
            notifyDataSetChanged();

            mCreatorCount = creatorCount;
        }

        /**
         * Replaces the audience rows with the first page. The anonymous count set here also
         * decides, through getItemCount, whether the trailing tile exists.
         */
        public void setAudienceList(List<User> audienceList, int audienceCount, int anonymousCount) {
            mAudienceList.clear();
            mAudienceList.addAll(audienceList);
            notifyDataSetChanged();

            mAudienceCount = audienceCount;
            mAnonymousCount = anonymousCount;
        }

        /**
         * Counts are replaced by the page's totals, and only users not yet present by userId are
         * appended, one scan of the existing list per incoming user. New rows start right after
         * the previous last audience row. Example: audience title 6 and 5 existing rows give
         * position 12, and every row from there to the end is then rebound.
         */
        public void appendAudienceList(List<User> audienceList, int audienceCount, int anonymousCount) {
            mAudienceCount = audienceCount;
            mAnonymousCount = anonymousCount;

            boolean hasNext = false;
            int lastSize = mAudienceList.size();
            for (User user : audienceList) {
                boolean hasUser = false;
                for (User userItem : mAudienceList) {
                    if (userItem.userId.equals(user.userId)) {
                        hasUser = true;
                        break;
                    }
                }
                if (!hasUser) {
                    mAudienceList.add(user);
                    hasNext = true;
                }
            }

            if (hasNext) {
                int position = getTitlePosition(SECTION_AUDIENCE) + lastSize + 1;
                notifyItemRangeInserted(position, mAudienceList.size() - lastSize);
                notifyItemRangeChanged(position, getItemCount() - position);
            }
        }

        /**
         * Type 2 targets the broadcaster list, and type 3 picks the sponsor, creator or audience
         * list from group 3, 4 or 1. Only audience additions raise mAudienceCount. A successful
         * insert is notified at its derived position, later rows are rebound, and for type 3 the
         * section title is refreshed so its count updates.
         */
        public void addUser(int type, User user) {
            int group = user.getGroup();
            int index = -1;
            if (type == 2) {
                index = addToList(mBroadcasterList, user);
            } else if (type == 3) {
                if (group == 3) {
                    index = addToList(mSponsorList, user);
                } else if (group == 4) {
                    index = addToList(mCreatorList, user);
                } else if (group == 1) {
                    index = addToList(mAudienceList, user);
                    if (index >= 0) {
                        mAudienceCount++;
                    }
                }
            }

            if (index >= 0) {
                int notifyPosition = getUserPosition(type, group, index);
                notifyItemInserted(notifyPosition);
                notifyItemRangeChanged(notifyPosition, getItemCount() - notifyPosition);

                if (type == 3) {
                    if (group == 3) {
                        notifyItemChanged(getTitlePosition(SECTION_SPONSOR));
                    } else if (group == 4) {
                        notifyItemChanged(getTitlePosition(SECTION_CREATOR));
                    } else if (group == 1) {
                        notifyItemChanged(getTitlePosition(SECTION_AUDIENCE));
                    }
                }
            } else {
                // Reached for duplicates and for users that no list takes; anonymous users and
                // group 2 only raise the anonymous count. The tile sits after the last audience
                // row, so it is inserted when the count goes from 0 to 1 and changed otherwise.
                if (user.anonymous || group == 2) {
                    mAnonymousCount++;
                    int notifyPosition = getUserPosition(3, 2, mAudienceList.size());
                    if (mAnonymousCount == 1) {
                        notifyItemInserted(notifyPosition);
                    } else {
                        notifyItemChanged(notifyPosition);
                    }

                    notifyItemChanged(getTitlePosition(SECTION_AUDIENCE));
                }
            }
        }

        /**
         * Mirrors addUser with the same list choice. The position derived from the removed index
         * is still the user's old position, because a section's own size never enters its own
         * rows' positions.
         */
        public void removeUser(int type, User user) {
            int group = user.getGroup();
            int index = -1;
            if (type == 2) {
                index = removeFromList(mBroadcasterList, user);
            } else if (type == 3) {
                if (group == 3) {
                    index = removeFromList(mSponsorList, user);
                } else if (group == 4) {
                    index = removeFromList(mCreatorList, user);
                } else if (group == 1) {
                    index = removeFromList(mAudienceList, user);
                    if (index >= 0) {
                        mAudienceCount--;
                    }
                }
            }

            if (index >= 0) {
                int notifyPosition = getUserPosition(type, group, index);
                notifyItemRemoved(notifyPosition);
                notifyItemRangeChanged(notifyPosition, getItemCount() - notifyPosition);

                if (type == 3) {
                    if (group == 3) {
                        notifyItemChanged(getTitlePosition(SECTION_SPONSOR));
                    } else if (group == 4) {
                        notifyItemChanged(getTitlePosition(SECTION_CREATOR));
                    } else if (group == 1) {
                        notifyItemChanged(getTitlePosition(SECTION_AUDIENCE));
                    }
                }
            } else {
                // The anonymous count never goes below zero. Reaching zero removes the trailing
                // tile; otherwise its badge is rebound.
                if ((user.anonymous || group == 2) && mAnonymousCount > 0) {
                    mAnonymousCount--;
                    int notifyPosition = getUserPosition(3, 2, mAudienceList.size());

                    if (mAnonymousCount == 0) {
                        notifyItemRemoved(notifyPosition);
                    } else {
                        notifyItemChanged(notifyPosition);
                    }

                    notifyItemChanged(getTitlePosition(SECTION_AUDIENCE));
                }
            }
        }

        /**
         * Titles are matched first, then the range between consecutive titles picks the section.
         * After the audience title, the last position is the anonymous tile whenever
         * mAnonymousCount is nonzero. Example: titles at 0, 3, 5, 6 with 5 audience and a tile
         * give broadcasters at 1–2, the sponsor at 4, audience at 7–11, and the tile at 12.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == getTitlePosition(SECTION_BROADCASTER)) {
                return TYPE_ROOM_TITLE;
            }
            if (position == getTitlePosition(SECTION_SPONSOR)) {
                return TYPE_SPONSOR_TITLE;
            }
            if (position == getTitlePosition(SECTION_CREATOR)) {
                return TYPE_CREATOR_TITLE;
            }
            if (position == getTitlePosition(SECTION_AUDIENCE)) {
                return TYPE_AUDIENCE_TITLE;
            }
            if (position < getTitlePosition(SECTION_SPONSOR)) {
                return TYPE_BROADCASTER;
            }
            if (position < getTitlePosition(SECTION_CREATOR)) {
                return TYPE_SPONSOR;
            }
            if (position < getTitlePosition(SECTION_AUDIENCE)) {
                return TYPE_CREATOR;
            }
            if (position == (getItemCount() - 1) && mAnonymousCount != 0) {
                return TYPE_ANONYMOUS;
            }
            return TYPE_AUDIENCE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_ROOM_TITLE || viewType == TYPE_SPONSOR_TITLE || viewType == TYPE_CREATOR_TITLE || viewType == TYPE_AUDIENCE_TITLE) {
                View itemView = mInflater.inflate(R.layout.cr_room_item_title, parent, false);
                return new TitleViewHolder(itemView);
            }
            if (viewType == TYPE_BROADCASTER) {
                View itemView = mInflater.inflate(R.layout.cr_room_item_broadcaster, parent, false);
                return new BroadcasterViewHolder(itemView);
            }
            if (viewType == TYPE_SPONSOR) {
                View itemView = mInflater.inflate(R.layout.cr_room_item_sponsor, parent, false);
                return new SponsorViewHolder(itemView);
            }
            // Creators reuse the audience layout and holder.
            if (viewType == TYPE_CREATOR) {
                View itemView = mInflater.inflate(R.layout.cr_room_item_audience, parent, false);
                return new AudienceViewHolder(itemView);
            }
            if (viewType == TYPE_ANONYMOUS) {
                View itemView = mInflater.inflate(R.layout.cr_room_item_anonymous, parent, false);
                return new AnonymousViewHolder(itemView);
            }
            View itemView = mInflater.inflate(R.layout.cr_room_item_audience, parent, false);
            return new AudienceViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Each bind recomputes the list index from the position and re-attaches click
            // listeners, because holders are recycled across positions and each lambda captures
            // this bind's user.
            int type = getItemViewType(position);
            if (type == TYPE_ROOM_TITLE) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                // Visibility is reset on every title bind because one layout serves all four title
                // types.
                titleViewHolder.titleTextView.setVisibility(VISIBLE);
                titleViewHolder.messageTextView.setVisibility(GONE);
                titleViewHolder.setTitleText(mRoomName);
                int textColor = getResources().getColor(R.color.cr_text_color_primary);
                titleViewHolder.setTitleTextColor(textColor);
            } else if (type == TYPE_AUDIENCE_TITLE) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleTextView.setVisibility(GONE);
                titleViewHolder.messageTextView.setVisibility(GONE);

                // The audience title counts named and anonymous users together, and stays hidden
                // when both are zero.
                int audienceCount = mAudienceCount + mAnonymousCount;
                if (audienceCount > 0) {
                    titleViewHolder.titleTextView.setVisibility(VISIBLE);
                    String audienceTitle = getResources().getString(R.string.cr_room_audience_title);
                    audienceTitle = audienceTitle + " (" + audienceCount + ")";
                    titleViewHolder.setTitleText(audienceTitle);
                    int textColor = getResources().getColor(R.color.cr_text_color_secondary);
                    titleViewHolder.setTitleTextColor(textColor);
                }
            } else if (type == TYPE_SPONSOR_TITLE) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleTextView.setVisibility(GONE);
                titleViewHolder.messageTextView.setVisibility(GONE);

                // The sponsor title counts the loaded list entries, not mSponsorCount.
                int sponsorCount = mSponsorList.size();
                if (sponsorCount > 0) {
                    titleViewHolder.titleTextView.setVisibility(VISIBLE);
                    String sponsorCountText = ViewUtils.getCountFormatString(sponsorCount);
                    String sponsorTitle = getResources().getString(R.string.cr_room_sponsor_title);
                    sponsorTitle = sponsorTitle + " (" + sponsorCountText + ")";
                    titleViewHolder.setTitleText(sponsorTitle);
                    int textColor = getResources().getColor(R.color.cr_text_color_secondary);
                    titleViewHolder.setTitleTextColor(textColor);
                }

                // Viewers other than the owner see a sponsor hint when the owner has a membership.
                // It links to the owner's first podcast, so podcasts must be non-empty here. An
                // empty sponsor section still gets a title without a count.
                if (!mIsOwner
                    && mOwner != null
                    && mOwner.hasMembership()) {
                    if (sponsorCount == 0) {
                        titleViewHolder.titleTextView.setVisibility(VISIBLE);
                        String sponsorTitle = getResources().getString(R.string.cr_room_sponsor_title);
                        titleViewHolder.setTitleText(sponsorTitle);
                        int textColor = getResources().getColor(R.color.cr_text_color_secondary);
                        titleViewHolder.setTitleTextColor(textColor);
                    }

                    titleViewHolder.messageTextView.setVisibility(VISIBLE);
                    titleViewHolder.setSponsorMessageText(getContext(),
                            getResources().getString(R.string.cr_room_sponsor_empty_message),
                            mOwner.podcasts.get(0).mbId, mRoomId, mRoomName);
                }
            } else if (type == TYPE_CREATOR_TITLE) {
                TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
                titleViewHolder.titleTextView.setVisibility(GONE);
                titleViewHolder.messageTextView.setVisibility(GONE);

                int creatorCount = mCreatorList.size();
                // An empty creator section keeps its title row, but with both text views hidden.
                if (creatorCount == 0) {
                    return;
                }
                titleViewHolder.titleTextView.setVisibility(VISIBLE);
                String creatorCountText = ViewUtils.getCountFormatString(creatorCount);
                String creatorTitle = getResources().getString(R.string.cr_room_creator_title);
                creatorTitle = creatorTitle + " (" + creatorCountText + ")";
                titleViewHolder.setTitleText(creatorTitle);
                int textColor = getResources().getColor(R.color.cr_text_color_secondary);
                titleViewHolder.setTitleTextColor(textColor);
            } else if (type == TYPE_BROADCASTER) {
                // Position 0 is the room title, so broadcaster i sits at position i + 1.
                int index = position - 1;
                User user = mBroadcasterList.get(index);
                BroadcasterViewHolder broadcasterViewHolder = (BroadcasterViewHolder) holder;
                broadcasterViewHolder.setUserInfo(user.userName, user.avatar, user.verified, user.isSponsor());
                // Any enableAudio value other than 1 shows the mute icon.
                broadcasterViewHolder.setMuted(user.enableAudio == 1 ? false : true);
                // The owner can act on every broadcaster except itself, and a non-owner
                // broadcaster can act only on its own cell; everyone else sees no pop-up button.
                boolean canRemove = mIsOwner && !user.userId.equals(mMyUserId);
                boolean canLeave = mIsBroadcaster && !mIsOwner && user.userId.equals(mMyUserId);
                if (canRemove || canLeave) {
                    broadcasterViewHolder.popUpIcon.setVisibility(VISIBLE);
                    broadcasterViewHolder.popUpIcon.setOnClickListener(v -> {
                        if (mListener != null) {
                            mListener.onUserPopUpButtonClicked(user.userId, v);
                        }
                    });
                } else {
                    broadcasterViewHolder.popUpIcon.setVisibility(GONE);
                }

                broadcasterViewHolder.iconLayout.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onUserIconClicked(user.userId, user.userName, user.avatar);
                    }
                });
                broadcasterViewHolder.iconLayout.setOnLongClickListener(v -> {
                    if (mListener != null) {
                        return mListener.onUserIconLongClicked(user.userId, user.userName);
                    }
                    return false;
                });
            } else if (type == TYPE_SPONSOR) {
                int titlePosition = getTitlePosition(SECTION_SPONSOR);
                // The index is the offset past the section title; creators and audience below use
                // the same pattern.
                int index = position - titlePosition - 1;
                User user = mSponsorList.get(index);
                SponsorViewHolder sponsorViewHolder = (SponsorViewHolder) holder;
                sponsorViewHolder.setUserInfo(user.userName, user.avatar, user.verified);
                sponsorViewHolder.iconLayout.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onUserIconClicked(user.userId, user.userName, user.avatar);
                    }
                });
                sponsorViewHolder.iconLayout.setOnLongClickListener(v -> {
                    if (mListener != null) {
                        return mListener.onUserIconLongClicked(user.userId, user.userName);
                    }
                    return false;
                });
            } else if (type == TYPE_CREATOR) {
                int titlePosition = getTitlePosition(SECTION_CREATOR);
                int index = position - titlePosition - 1;
                User user = mCreatorList.get(index);
                AudienceViewHolder audienceViewHolder = (AudienceViewHolder) holder;
                audienceViewHolder.setUserInfo(user.userName, user.avatar, user.verified);
                audienceViewHolder.iconLayout.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onUserIconClicked(user.userId, user.userName, user.avatar);
                    }
                });
                audienceViewHolder.iconLayout.setOnLongClickListener(v -> {
                    if (mListener != null) {
                        return mListener.onUserIconLongClicked(user.userId, user.userName);
                    }
                    return false;
                });
            } else if (type == TYPE_AUDIENCE) {
                int titlePosition = getTitlePosition(SECTION_AUDIENCE);
                int index = position - titlePosition - 1;
                User user = mAudienceList.get(index);
                AudienceViewHolder audienceViewHolder = (AudienceViewHolder) holder;
                audienceViewHolder.setUserInfo(user.userName, user.avatar, user.verified);
                audienceViewHolder.iconLayout.setOnClickListener(v -> {
                    if (mListener != null) {
                        mListener.onUserIconClicked(user.userId, user.userName, user.avatar);
                    }
                });
                audienceViewHolder.iconLayout.setOnLongClickListener(v -> {
                    if (mListener != null) {
                        return mListener.onUserIconLongClicked(user.userId, user.userName);
                    }
                    return false;
                });
            } else if (type == TYPE_ANONYMOUS) {
                // The tile shows the formatted anonymous count rather than a user.
                AnonymousViewHolder anonymousViewHolder = (AnonymousViewHolder) holder;
                anonymousViewHolder.setAnonymousCount(mAnonymousCount);
            }
        }

        @Override
        public int getItemCount() {
            // The four title rows are always counted, even for empty sections. Example: 2
            // broadcasters, 1 sponsor, 0 creators, 5 audience and 3 anonymous give 4 + 8 + 1 = 13
            // items.
            int count = 1;  // for room title
            count = count + mBroadcasterList.size();
            count = count + 1; // for sponsor title
            count = count + mSponsorList.size();
            count = count + 1; // for creator title
            count = count + mCreatorList.size();
            count = count + 1; // for audience title
            count = count + mAudienceList.size();
            if (mAnonymousCount > 0) {
                count = count + 1; // for anonymous count
            }
            return count;
        }

        public List<User> getAudienceList() {
            return mAudienceList;
        }

        public List<User> getBroadcasterList() {
            return mBroadcasterList;
        }

        public void audioIndicate(IRtcEngineEventHandler.AudioVolumeInfo[] volumeInfos) {
            // Every volume report is compared with every broadcaster. A report with uid 0 is
            // matched against the local profile's Agora uid instead of its own. Only cells
            // currently laid out have a holder, so off-screen broadcasters are skipped.
            for (IRtcEngineEventHandler.AudioVolumeInfo info : volumeInfos) {
                for (int i = 0; i < mBroadcasterList.size(); i++) {
                    User user = mBroadcasterList.get(i);
                    if (info.uid == 0) {
                        // The long Agora uid is narrowed to int before it is compared with
                        // user.uid.
                        int agoraUid = (int) config().getUserProfile().getAgoraUid();
                        if (agoraUid == user.uid) {
                            int position = i + 1; // title view
                            BroadcasterViewHolder holder = (BroadcasterViewHolder) findViewHolderForAdapterPosition(position);
                            if (holder != null) {
                                holder.startVoiceIndicate();
                            }
                        }
                    } else if (info.uid == user.uid) {
                        int position = i + 1; // title view
                        BroadcasterViewHolder holder = (BroadcasterViewHolder) findViewHolderForAdapterPosition(position);
                        if (holder != null) {
                            holder.startVoiceIndicate();
                        }
                    }
                }
            }
        }

        /**
         * The owner is taken to sit in broadcaster slot 0, which is adapter position 1; with an
         * empty broadcaster list only mOwner is stored. The owner is passed as the change payload,
         * and since only the two-argument onBindViewHolder is overridden, a full bind runs.
         */
        public void setOwner(User owner) {
            mOwner = owner;
            if (mBroadcasterList.size() > 0) {
                mBroadcasterList.set(0, owner);
                notifyItemChanged(1, owner);
            }
        }

        /**
         * The local total adds the broadcaster list size to the four server counts. Example: 6
         * broadcasters plus counts 2, 1, 100 and 11 make 120. A reported 175 differs by 55, so
         * every section reloads with 175 as the count argument, while a gap of 49 changes nothing.
         */
        public void updateUserCount(int userCount) {
            // reload the lists when the local total drifts too far from the server count
            if (Math.abs(mBroadcasterList.size() + mSponsorCount + mCreatorCount + mAudienceCount + mAnonymousCount - userCount) >= 50) {
                requestUsers(userCount);
            }
        }
    }

    /**
     * Spreads a row's spacing so every cell loses the same total width: a cell in column k of n
     * gets left = s*k/n and right = s - s*(k+1)/n. Example: s = 30 and n = 3 give (0, 20), (10,
     * 10) and (20, 0), each summing to 20.
     */
    public class RoomItemDecoration extends ItemDecoration {

        /**
         * Must equal SPAN_COUNT divided by the span sizes from init(): 12/4 = 3 and 12/3 = 4.
         */
        public int BROADCASTER_COUNT_IN_ROW = 3;
        public int AUDIENCE_COUNT_IN_ROW = 4;

        private RoomItemDecoration() {}

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Title rows match no branch below and keep zero offsets. A view being removed reports
            // -1 and likewise gets none.
            int position = parent.getChildAdapterPosition(view);

            int broadcasterTitlePosition = mAdapter.getTitlePosition(SECTION_BROADCASTER);
            int sponsorTitlePosition = mAdapter.getTitlePosition(SECTION_SPONSOR);
            int creatorTitlePosition = mAdapter.getTitlePosition(SECTION_CREATOR);
            int audienceTitlePosition = mAdapter.getTitlePosition(SECTION_AUDIENCE);
            if (position > broadcasterTitlePosition && position < sponsorTitlePosition) {
                // The column is the offset from the section title modulo the row size. This holds
                // because each section starts a new row after its full-width title.
                int offsetPosition = (position - broadcasterTitlePosition - 1) % BROADCASTER_COUNT_IN_ROW; // column in row
                outRect.left = mBroadcasterItemSpacing * offsetPosition / BROADCASTER_COUNT_IN_ROW;
                outRect.right = mBroadcasterItemSpacing - mBroadcasterItemSpacing * (offsetPosition + 1) / BROADCASTER_COUNT_IN_ROW;
            } else if (position > sponsorTitlePosition && position < creatorTitlePosition) {
                int offsetPosition = (position - sponsorTitlePosition - 1) % AUDIENCE_COUNT_IN_ROW; // column in row
                outRect.left = mAudienceItemSpacing * offsetPosition / AUDIENCE_COUNT_IN_ROW;
                outRect.right = mAudienceItemSpacing - mAudienceItemSpacing * (offsetPosition + 1) / AUDIENCE_COUNT_IN_ROW;
            } else if (position > creatorTitlePosition && position < audienceTitlePosition) {
                int offsetPosition = (position - creatorTitlePosition - 1) % AUDIENCE_COUNT_IN_ROW; // column in row
                outRect.left = mAudienceItemSpacing * offsetPosition / AUDIENCE_COUNT_IN_ROW;
                outRect.right = mAudienceItemSpacing - mAudienceItemSpacing * (offsetPosition + 1) / AUDIENCE_COUNT_IN_ROW;
            } else if (position > audienceTitlePosition) {
                // The anonymous tile is counted as one more audience cell when its column is
                // computed.
                int offsetPosition = (position - audienceTitlePosition - 1) % AUDIENCE_COUNT_IN_ROW; // column in row
                outRect.left = mAudienceItemSpacing * offsetPosition / AUDIENCE_COUNT_IN_ROW;
                outRect.right = mAudienceItemSpacing - mAudienceItemSpacing * (offsetPosition + 1) / AUDIENCE_COUNT_IN_ROW;
            }
        }
    }
}
