/*
 * Runs the screen for one live audio room: it sends an enter-room request, then joins the RTC and
 * RTM channels named in the response, keeps the local role and mute state in step with the RTC
 * engine and the shared config, and redraws the seat layout and user list from RTM notifications.
 * Hosts must hold every permission in PERMISSIONS before init runs, while other users init at
 * once. Seat applications and invitations arrive as RTM callbacks and are queued in
 * mSeatInteractionDialogList. consumeDialogQueue shows them one at a time as a top-down dialog,
 * walking the queue on a worker thread and posting UI work to the main thread. A background
 * heartbeat logs room counts every minute and can alert a silent host, and leaving goes through a
 * leave request whose response, or failure, tears the channels down once.
 */
package app.draritra.vlive.ui.main.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.draritra.R;
import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.DraritraSDK;
import app.draritra.vlive.Config;
import app.draritra.vlive.agora.rtc.RtcEventHandler;
import app.draritra.vlive.agora.rtm.RtmMessageListener;
import app.draritra.vlive.agora.rtm.RtmMessageManager;
import app.draritra.vlive.agora.rtm.model.NotificationMessage;
import app.draritra.vlive.agora.rtm.model.SeatStateMessage;
import app.draritra.vlive.events.EditUserEvent;
import app.draritra.vlive.events.LeaveRoomEvent;
import app.draritra.vlive.events.RequestPermissionsResultEvent;
import app.draritra.vlive.events.SomethingWrongEvent;
import app.draritra.vlive.protocol.manager.SeatServiceManager;
import app.draritra.vlive.protocol.model.model.DialogInfo;
import app.draritra.vlive.protocol.model.model.Podcast;
import app.draritra.vlive.protocol.model.model.Seat;
import app.draritra.vlive.protocol.model.model.SeatInfo;
import app.draritra.vlive.protocol.model.model.User;
import app.draritra.vlive.protocol.model.request.ModifyUserStateRequest;
import app.draritra.vlive.protocol.model.request.Request;
import app.draritra.vlive.protocol.model.request.RoomRequest;
import app.draritra.vlive.protocol.model.request.SeatInteractionRequest;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.protocol.model.response.LeaveRoomResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.ui.BaseFragment;
import app.draritra.vlive.ui.components.RoomRecyclerView;
import app.draritra.vlive.ui.components.RoomSeat;
import app.draritra.vlive.ui.components.bottomLayout.RoomBottomButtonLayout;
import app.draritra.vlive.ui.dialogs.AnonymousWarningDialog;
import app.draritra.vlive.ui.dialogs.MessageDialogSingleButton;
import app.draritra.vlive.ui.dialogs.ModifyUsernameDialog;
import app.draritra.vlive.ui.dialogs.SponsorDialog;
import app.draritra.vlive.ui.dialogs.fragments.AudienceInvitationDialogFragment;
import app.draritra.vlive.ui.dialogs.fragments.SeatApplicationDialogFragment;
import app.draritra.vlive.utils.AnalyticUtils;
import app.draritra.vlive.utils.Global;
import app.draritra.vlive.utils.ViewUtils;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.UsernameModifyCallback;
import unnamed.AppUtils;
import unnamed.AnalyticsLogger;

import static app.draritra.vlive.utils.AnalyticUtils.getPageImpressionParams;
import static app.draritra.vlive.utils.AnalyticUtils.getRoomHeartbeatParams;
import static app.draritra.vlive.utils.AnalyticUtils.getRoomParams;
import static app.draritra.vlive.utils.AnalyticUtils.log;

/**
 * Implements the RTC, RTM, seat and list listener interfaces so this one fragment receives every
 * room callback; most callbacks first check isAdded and then hop to the UI thread with
 * runOnUiThread before they touch views or view-backed state.
 */
public class RoomFragment extends BaseFragment implements View.OnClickListener,
        RtcEventHandler, RtmMessageListener, RoomSeat.RoomSeatListener,
        RoomRecyclerView.RoomRecyclerViewListener,
        AudienceInvitationDialogFragment.InviteAudienceListener {
    public static final String TAG = RoomFragment.class.getSimpleName();
    public View mHeaderProfileIconLayout;
    public TextView mHeaderProfileIconTextView;
    public ImageView mHeaderProfileIconImageView;
    /**
     * RTM wrapper obtained in initRoom; if init never ran it stays null, and onEnterRoomResponse
     * then leaves the room instead of joining.
     */
    public RtmMessageManager mMessageManager;
    /**
     * Bound in onCreateView; its role is set in initUI and again in becomesRole, and its badge
     * shows the size of the dialog queue.
     */
    public RoomBottomButtonLayout mBottomButtons;
    public RoomRecyclerView mRoomRecyclerView;
    /**
     * Created in onPermissionGranted before enterRoom; every seat apply, accept, reject and invite
     * goes through it, mostly from lambdas stored in the dialog queue.
     */
    public SeatServiceManager mSeatManager;

    /**
     * Built from the EnterRoomResponse and stays null until a successful response, so callers test
     * it before reading podcasts or membership.
     */
    @Nullable
    public User mOwner;
    /**
     * Created lazily by updateBroadcasterList, sized from the first seat list received; while it
     * is null the mute, raise-hand, applications and invite buttons do nothing.
     */
    @Nullable
    public RoomSeat mSeatLayout;

    /**
     * Starts from the arguments, then is overwritten by becomesRole and by the role found for the
     * local user in the broadcaster list after entering.
     */
    public boolean isHost;
    /**
     * Also true for a host: initRoom copies isHost into it, so checks of isSpeaker alone cover
     * hosts as well.
     */
    public boolean isSpeaker;

    /**
     * Online member count, including the host; set from the room info on entry and from each
     * channel notification.
     */
    public int userCount;
    /**
     * Seat holders excluding the owner; the heartbeat adds one for the owner when it reports host
     * counts.
     */
    public int speakerCount;

    /**
     * The top-down dialog view; GONE means nothing is showing, which showSeatInteractionDialog
     * checks before it starts consuming the queue.
     */
    public View mSeatInteractionDialog;
    public Animation mSeatInteractionDialogHideAnimation;
    public Animation mSeatInteractionDialogShowAnimation;
    /**
     * The queue entry shown last; either button of the top-down dialog removes exactly this entry
     * from the list.
     */
    public DialogInfo mSeatInteractionDialogInfo;
    /**
     * Pending applications and invitations, at most one per user id, since
     * showSeatInteractionDialog drops older entries for the same user. The worker thread, the UI
     * thread and SeatApplicationDialogFragment all touch it, and writers here synchronize on the
     * list itself.
     */
    public LinkedList<DialogInfo> mSeatInteractionDialogList = new LinkedList<>();
    /**
     * Fades a tapped dialog button to half opacity as click feedback.
     */
    public AlphaAnimation mSeatInteractionButtonClickAnimation = new AlphaAnimation(1.0f, 0.5f);
    public AudienceInvitationDialogFragment mInviteAudienceDialog;
    /**
     * Reposts itself every 60 seconds on mRoomHeartbeatHandler, whose looper belongs to a
     * dedicated HandlerThread started in onCreate.
     */
    public Runnable mRoomHeartbeatRunnable;
    public Handler mRoomHeartbeatHandler;
    /**
     * Incremented on every beat and sent with the heartbeat log, so it counts beats since the
     * fragment was created.
     */
    public int mRoomHeartbeatCount = 0;
    /**
     * Millis of the last nonzero volume report. It starts at creation time, and dismissing the
     * silent-room alert also resets it.
     */
    public long mRoomLastActiveTime = 0L;
    /**
     * Cleared while the silent-room alert is up so the once-a-minute heartbeat does not stack
     * alerts; the alert's dismiss callback sets it back.
     */
    public boolean mShouldShowSilentAlertDialog = true;
    /**
     * Set only by LeaveRoomEvent; when true, onLeaveRoomResponse skips the sponsor dialog.
     */
    public boolean mLeaveRoomWithPurpose = false;
    /**
     * Guards the one-time teardown: both onLeaveRoomResponse and onDestroy stop the heartbeat and
     * leave both channels only while this is true, then clear it, so whichever runs first does the
     * work.
     */
    public boolean mIsLeaveChannelTaskUnfinished = true;

    /**
     * The room name from the arguments, replaced by the one in the EnterRoomResponse.
     */
    public String roomName;

    /**
     * The room id from the arguments, replaced by the one in the EnterRoomResponse.
     */
    public String roomId;

    /**
     * The channel name used for joining rtc and rtm.
     */
    public String rtcChannelName;

    /**
     * Request codes let onEvent(RequestPermissionsResultEvent) tell apart the initial host check,
     * a raise-hand attempt and an invitation acceptance.
     */
    public static final int PERMISSION_REQ = 101;
    public static final int PERMISSION_REQ_RAISE_HAND = 102;
    public static final int PERMISSION_REQ_ACCEPT_INVITATION = 103;
    /**
     * All entries must be granted; permissionArrayGranted fails on the first one that is not.
     */
    public static final String[] PERMISSIONS = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * Read from the arguments and sent only with the joinRoom analytics event.
     */
    public String enterRoomBy;
    /**
     * Passed to DraritraManager.onRoomFinish once the leave response is handled.
     */
    public boolean endWhenLeave;

    /**
     * Reads the room arguments; a missing key yields false or null, so a fragment without them
     * enters as a non-host with a null room id. Hosts publish audio as soon as they join, so they
     * go through the permission check first, while others can listen without it and are asked
     * later, when they raise a hand or accept an invitation.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            isHost = args.getBoolean("is-room-owner");
            roomName = args.getString("room-name");
            roomId = args.getString("room-id");
            endWhenLeave = args.getBoolean("end-when-leave");
            enterRoomBy = args.getString("enter-room-by");
        }

        if (isHost) {
            checkPermissions();
        } else {
            performInit();
        }
    }

    /**
     * When a permission is missing, init waits for the RequestPermissionsResultEvent with
     * PERMISSION_REQ, which either runs performInit or leaves the room.
     */
    private void checkPermissions() {
        if (permissionArrayGranted()) {
            performInit();
        } else {
            ActivityCompat.requestPermissions(mActivity, PERMISSIONS, PERMISSION_REQ);
        }
    }

    /**
     * Order matters: initRoom must set mMessageManager before onPermissionGranted sends the enter
     * request, because onEnterRoomResponse leaves the room when the manager is still null.
     */
    private void performInit() {
        initRoom();
        onPermissionGranted();
    }

    /**
     * Returns true only when each permission in PERMISSIONS is granted; an empty array would pass,
     * but the array here has two entries.
     */
    private boolean permissionArrayGranted() {
        for (String perm : PERMISSIONS) {
            if (!permissionGranted(perm)) {
                return false;
            }
        }
        return true;
    }

    private boolean permissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(mActivity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Makes a host a speaker from the start, registers this fragment for RTM messages and hands
     * the manager a Handler on the main looper plus the activity.
     */
    private void initRoom() {
        isSpeaker = isHost;
        mMessageManager = RtmMessageManager.instance();
        mMessageManager.init(rtmClient());
        mMessageManager.registerMessageHandler(this);
        mMessageManager.setCallbackThread(new Handler(Looper.getMainLooper()));
        mMessageManager.setActivity(mActivity);
    }

    /**
     * The seat manager and the views must exist before enterRoom, since the response handler and
     * the queued dialog callbacks use both.
     */
    private void onPermissionGranted() {
        this.mSeatManager = new SeatServiceManager();
        initUI();

        enterRoom(roomId);
    }

    /**
     * Only the fragment tag is put into the arguments here; the room keys read in onViewCreated
     * are not set by this factory.
     */
    public static RoomFragment newInstance(String tag) {
        Bundle bundle = AnalyticsLogger.stringBundle("fragment-tag", tag);
        RoomFragment fragment = new RoomFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initUI() {
        setHeaderProfileIcon();

        initSeatDialogAnimation();
        // Bottom-button role codes: 1 for host, 2 for speaker, 3 for audience, the same values
        // becomesRole passes as roleId.
        int role = 3;
        if (isHost) {
            role = 1;
        } else if (isSpeaker) {
            role = 2;
        }

        mBottomButtons.init();
        mBottomButtons.setRole(role, false);

        View root = getView();

        // The tag holds the button's current muted flag and onClick casts it to boolean, so it
        // must be set before the first click; it starts as false, meaning unmuted.
        root.findViewById(R.id.cr_room_mute_button).setTag(false);
        root.findViewById(R.id.cr_room_mute_button).setOnClickListener(this);
        root.findViewById(R.id.cr_room_raise_hand_button).setOnClickListener(this);
        root.findViewById(R.id.cr_room_invite_button).setOnClickListener(this);
        root.findViewById(R.id.cr_room_applications_button_iv).setOnClickListener(this);
        root.findViewById(R.id.cr_room_leave_button).setOnClickListener(this);
        root.findViewById(R.id.cr_room_sponsor_button).setOnClickListener(this);

        mRoomRecyclerView.init();
        // Configured with the ids from the arguments here and again with the server ids once the
        // enter response arrives.
        mRoomRecyclerView.setup(this, roomId, roomName);
        mRoomRecyclerView.setListener(this);

        // Asks the engine for volume reports every 1500 ms with smoothing factor 3; these reports
        // feed onRtcAudioVolumeIndication, which also drives the silent-room timer.
        rtcEngine().enableAudioVolumeIndication(1500, 3, false);
    }

    /**
     * Visibility becomes GONE only when the hide animation ends, so the view counts as showing
     * until then, and showSeatInteractionDialog will not start a second consume while a dialog is
     * fading out.
     */
    private void initSeatDialogAnimation() {
        mSeatInteractionDialogShowAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.cr_seat_interaction_dialog_show);
        mSeatInteractionDialogHideAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.cr_seat_interaction_dialog_hide);
        mSeatInteractionDialogHideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mSeatInteractionDialog != null) {
                    mSeatInteractionDialog.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onRtmInvitationAccepted(long ts, String userId, String userName, int no) {
        if (!isAdded()) return;
        ViewUtils.showShortToast(mActivity, getString(R.string.cr_message_invite_success));
    }

    @Override
    public void onRtmInvitationRejected(long ts, String userId, String userName, int no) {
        if (!isAdded()) return;
        if (!seatIsTaken(userId, no)) {
            showSingleButtonConfirmDialog(getResources().getString(R.string.cr_live_room_host_in_invite_rejected),
                    String.format(getResources().getString(R.string.cr_live_room_host_in_invite_rejected_message), userName));
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onRtmSeatInvited(String operatorUserId, String operatorUserName, String operatorUserIcon, int no, long ts) {
        if (!isAdded()) return;
        if (canAcceptInvitation(no)) {
            showSeatInteractionDialog(getString(R.string.cr_live_room_host_in_invite_user_list_action_sheet_title),
                    String.format(getResources().getString(R.string.cr_live_room_host_in_invited_by_owner_simple), operatorUserName),
                    () -> mSeatManager.audienceAccept(roomId, operatorUserId, no, ts),
                    () -> mSeatManager.audienceReject(roomId, operatorUserId, no, ts), operatorUserName, operatorUserId, operatorUserIcon, no, true);
        }
    }

    @Override
    public void onRtmLeaveMessage() {
        if (!isAdded()) return;
        if (mActivity != null) {
            mActivity.runOnUiThread(this::leaveRoom);
        }
    }

    @Override
    public void onRtmAttributesUpdated(List<RtmChannelAttribute> attributeList) {

    }

    @Override
    public void onRtmMemberJoined(RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onRtmMemberLeft(RtmChannelMember rtmChannelMember) {

    }

    @Override
    public void onRtmChannelMessageReceived(String channelId, String message, String account) {

    }

    @Override
    public void onRtmMemberCountUpdated(int count) {

    }

    @Override
    public void onRtmTokenExpired() {

    }

    @Override
    public void onRtmConnectionStateChanged(int state, int reason) {

    }

    @Override
    public void onRtmChannelNotification(int onlineNum, List<NotificationMessage.NotificationItem> itemList) {
        if (!isAdded()) return;
        this.userCount = onlineNum;
        if (itemList != null && itemList.size() > 0) {
            NotificationMessage.NotificationItem item = itemList.get(0);
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    // A state of 1 with an online count of 2, host plus one, is the case for which
                    // the host gets the first-audience notification; anonymous joiners get the
                    // nameless message instead.
                    if (item.state == 1 && isHost && userCount == 2) {
                        String joinMessage = String.format(getString(R.string.cr_notification_first_audience_with_name_joined_message), item.userName);
                        if (item.anonymous) {
                            joinMessage = getString(R.string.cr_notification_first_audience_anonymous_joined_message);
                        }

                        ArrayMap<String, String> customData = new ArrayMap<>();
                        customData.put("roomId", roomId);
                        if (DraritraSDK.getInstance().getNotificationListener() != null) {
                            DraritraSDK.getInstance().getNotificationListener().sendNotification(mActivity, "", joinMessage, "join", customData);
                        }
                    }

                    // An item of state 0 about the local user is skipped, so the list is not
                    // updated for that event about oneself.
                    boolean ifLocal = item.state == 0 && item.userId.equals(config().getUserProfile().getUserId());
                    if (!ifLocal) {
                        User user = new User();
                        user.userId = item.userId;
                        user.userName = item.userName;
                        user.userFirstName = item.userFirstName;
                        user.userLastName = item.userLastName;
                        user.role = item.role;
                        user.avatar = item.avatar;
                        user.anonymous = item.anonymous;
                        user.groups = item.groups;
                        // The count is pushed before the user change, so the list redraws with the
                        // new total.
                        mRoomRecyclerView.updateUserCount(this.userCount);
                        mRoomRecyclerView.updateUserOnChannelNotificationReceived(item.state, user);
                    }
                });
            }
        }
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void onRtmSeatApplied(String operatorUserId, String operatorUserName, String operatorUserIcon, int no, long ts) {
        if (!isAdded()) return;
        if (!isHost) {
            return;
        }
        showSeatInteractionDialog(getString(R.string.cr_live_room_host_in_audience_apply_title),
                String.format(getString(R.string.cr_live_room_host_in_audience_apply_owner_message_simple), operatorUserName, no),
                () -> mSeatManager.ownerAccept(roomId, operatorUserId, no, ts),
                () -> mSeatManager.ownerReject(roomId, operatorUserId, no, ts), operatorUserName, operatorUserId, operatorUserIcon, no, false);
        mBottomButtons.updateApplicationListCount(mSeatInteractionDialogList.size());
    }

    @Override
    public void onRtmApplicationAccepted(long ts, String userId, String userName, int no) {
        if (!isAdded()) return;
        ViewUtils.showShortToast(mActivity, getString(R.string.cr_message_apply_seat_success));
    }

    @Override
    public void onRtmApplicationRejected(long ts, String userId, String userName, int no) {
        if (!isAdded()) return;
        showSingleButtonConfirmDialog(getResources().getString(R.string.cr_live_room_host_in_apply_rejected),
                String.format(getResources().getString(R.string.cr_live_room_host_in_apply_rejected_message), userName));
    }

    @Override
    public void onRtmSeatStateChanged(SeatStateMessage.SeatStateInfo stateInfo) {
        if (!isAdded()) return;
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                this.speakerCount = stateInfo.hostCount;
                if (stateInfo.list != null && !stateInfo.list.isEmpty()) {
                    this.updateBroadcasterList(stateInfo.list);
                }
                if (stateInfo.change != null && stateInfo.change.size() > 0) {
                    for (SeatStateMessage.SeatStateMessageChangeItem item : stateInfo.change) {
                        mRoomRecyclerView.updateUserOnSeatStateChanged(item.event, item.user);
                    }
                }
            });
        }
    }

    @Override
    public void onRtmHostLeaveSeat(String operatorUserId, String operatorUserName, int no) {

    }

    @Override
    public void onRtmOwnerForceLeaveSeat(String ownerId, String ownerName, int no) {

    }

    @Override
    public void onRtmPeersOnlineStatusChanged(Map<String, Integer> peerOnlineStatus) {

    }

    @Override
    public void onRtmOwnerStateChanged(String userId, String userName, int no, int mute, int type) {
        if (!isAdded()) return;
        if (mActivity != null) {
            mActivity.runOnUiThread(() -> {
                if (mOwner == null || mRoomRecyclerView == null) return;
                mOwner.enableAudio = mute;
                mRoomRecyclerView.setOwner(mOwner);
            });
        }
    }

    @Override
    public void onUserIconClicked(String userId, String userName, String avatarImageUrl) {
        openProfilePage(userId, userName, avatarImageUrl, null);
    }

    @Override
    public boolean onUserIconLongClicked(String userId, String userName) {
        showReportDialog(userId, userName, roomId, roomName);
        return true;
    }

    @Override
    public void onUserPopUpButtonClicked(String popUpUserId, View view) {
        if (!isAdded()) return;
        Request request;
        int source;
        String title;
        String message;
        RoomSeat.SeatItem seatItem = mSeatLayout.getSeatItem(popUpUserId);

        if (config().getUserProfile().getUserId().equals(seatItem.userId)) {
            // The local user leaves the seat.
            source = 8;
            title = getResources().getString(R.string.cr_dialog_multi_host_leave_title_host);
            message = getResources().getString(R.string.cr_dialog_multi_host_leave_message_host);
        } else {
            source = 7;
            title = getResources().getString(R.string.cr_dialog_multi_host_leave_title_owner);
            // Falls back to the user id when the seat has no user name.
            message = String.format(getResources().getString(R.string.cr_dialog_multi_host_leave_message_owner),
                    TextUtils.isEmpty(seatItem.userName) ? seatItem.userId : seatItem.userName);
        }

        request = new SeatInteractionRequest(config().getUserProfile().getToken(), roomId, seatItem.userId,
                /* +1 to obtain the actual seat number. */seatItem.position + 1, source);

        showDialog(title, message, R.string.cr_dialog_button_cancel, R.string.cr_dialog_button_confirm,
                () -> sendRequest(110, request), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.cr_fragment_room, null);
        mHeaderProfileIconLayout = root.findViewById(R.id.cr_header_settings_icon_layout);
        mHeaderProfileIconTextView = root.findViewById(R.id.cr_header_settings_icon_tv);
        mHeaderProfileIconImageView = root.findViewById(R.id.cr_header_settings_icon_iv);
        mSeatInteractionDialog = root.findViewById(R.id.cr_top_down_dialog);
        mBottomButtons = root.findViewById(R.id.cr_host_in_bottom_layout);
        mRoomRecyclerView = root.findViewById(R.id.cr_listener_list);
        proxy().registerProxyListener(mRoomRecyclerView);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
        DraritraManager.getInstance().registerRtcHandler(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        DraritraManager.getInstance().removeRtcHandler(this);
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestPermissionsResultEvent event) {
        int requestCode = event.getRequestCode();
        boolean granted = event.getIsPermissionGranted();

        if (requestCode == PERMISSION_REQ) {
            if (granted) {
                performInit();
            } else {
                Toast.makeText(mActivity, R.string.cr_permission_not_granted, Toast.LENGTH_LONG).show();
                leaveRoom();
            }
        } else if (requestCode == PERMISSION_REQ_RAISE_HAND) {
            if (granted) {
                // User grant permission. Use the interface itself.
                getView().findViewById(R.id.cr_room_raise_hand_button).performClick();

            } else {
                // No permission.
                Toast.makeText(mActivity, R.string.cr_permission_not_granted, Toast.LENGTH_LONG).show();
            }

        } else if (requestCode == PERMISSION_REQ_ACCEPT_INVITATION && !granted) {
            // No permission.
            Toast.makeText(mActivity, R.string.cr_permission_not_granted, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EditUserEvent event) {
        int type = event.getType();
        if (type == 2 || type == 1) {
            setHeaderProfileIcon();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LeaveRoomEvent event) {
        mLeaveRoomWithPurpose = true;
        leaveRoom();
    }

    @Override
    public void onResponseError(int requestCode, int error, String msg) {
        if (requestCode == 102) {
            leaveRoom();
        } else if (requestCode == 103) {
            // A failed leave request is handled as a finished one.
            onLeaveRoomResponse(null);
        }
    }

    @Override
    public void onMyAudioMuted(boolean mute) {
        setClientRoleAndAudioState(-1, mute);
        mBottomButtons.updateMuteButton();
    }

    @Override
    public void onMeBecomeBroadcaster(boolean mute) {
        becomesRole(false, true, mute);
    }

    @Override
    public void onMeBecomeAudience() {
        becomesRole(false, false, true);
    }

    /**
     * Updates the flags, then maps them to an RTC client role (1 broadcaster, 2 audience) and a
     * button role id. Example: becomesRole(false, false, false) gives role 2, roleId 3 and mute
     * forced to true. A host with speakerCount 0 also sees a wait-for-speakers dialog unless the
     * activity is finishing.
     */
    private void becomesRole(boolean host, boolean broadcaster, boolean mute) {
        if (!isAdded()) {
            return;
        }

        this.isHost = host;
        this.isSpeaker = broadcaster;

        int role;
        int roleId;
        String analyticsEvent;
        if (isHost) {
            role = 1;
            analyticsEvent = "becomeHost";
            roleId = 1;
        } else if (isSpeaker) {
            role = 1;
            analyticsEvent = "becomeSpeaker";
            roleId = 2;
        } else {
            role = 2;
            mute = true;
            analyticsEvent = "becomeAudience";
            roleId = 3;
        }

        Map<String, Object> anaParams = getRoomParams(roomId, roomName);
        log(mActivity, analyticsEvent, anaParams);

        setClientRoleAndAudioState(role, mute);
        mBottomButtons.setRole(roleId, mOwner != null && mOwner.hasMembership());

        if (isHost && speakerCount == 0) {
            Dialog dialog = new MessageDialogSingleButton(mActivity,
                    getString(R.string.cr_dialog_wait_speaker_come_title),
                    getString(R.string.cr_dialog_wait_speaker_come_message),
                    getString(R.string.cr_dialog_button_ok));
            if (!mActivity.isFinishing()) {
                dialog.show();
            }
        }
    }

    /**
     * A role of -1 leaves the engine's role unchanged. The mute state is also saved in config,
     * where joinRtcChannel reads it back for hosts and speakers.
     */
    private void setClientRoleAndAudioState(int role, boolean mute) {
        if (role != -1) {
            rtcEngine().setClientRole(role);
        }
        rtcEngine().muteLocalAudioStream(mute);
        config().setAudioMuted(mute);
    }

    @Override
    public void onRtcStats(IRtcEngineEventHandler.RtcStats stats) {

    }

    @Override
    public void onRtcAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] speakerInfos, int totalVolume) {
        if (!isAdded()) return;
        if (totalVolume <= 0) {
            return;
        }

        // Record room active time whenever someone speaks.
        mRoomLastActiveTime = System.currentTimeMillis();

        if (mActivity != null && mRoomRecyclerView != null) {
            mActivity.runOnUiThread(() -> mRoomRecyclerView.audioIndicate(speakerInfos));
        }
    }

    @Override
    public void onRtcJoinChannelSuccess(String channel, int uid, int elapsed) {
        String.valueOf(uid & 0xFFFFFFFFL);
    }

    @Override
    public void onRtcChannelMediaRelayEvent(int code) {

    }

    @Override
    public void onRtcAudioRouteChanged(int routing) {

    }

    @Override
    public void onRtcChannelMediaRelayStateChanged(int state, int code) {

    }

    @Override
    public void onRtcRemoteVideoStateChanged(final int uid, final int state, final int reason, final int elapsed) {
        String.valueOf(uid & 0xFFFFFFFFL);
        String.valueOf(state);
        String.valueOf(reason);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            Map<String, Object> anaParams = getPageImpressionParams("room", roomId, roomName);
            log(mActivity, "pageImpression", anaParams);

            if (mOwner != null && mOwner.hasMembership()) {
                String mbId = mOwner.podcasts.get(0).mbId;
                String podcastTitle = mOwner.podcasts.get(0).title;
                DraritraSDK.PodcasterInterface podcasterInterface = DraritraSDK.getInstance().getPodcasterInterface();
                if (podcasterInterface != null) {
                    podcasterInterface.onSponsorButtonImpression(mbId, podcastTitle, "DraritraRoomSponsorButton");
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onBackButtonPress() {
        // Back does not leave directly; it goes through the same confirmation dialog as the leave
        // button.
        finish();
    }

    private void finish() {
        showExitDialog();
    }

    private void showExitDialog() {
        // Audience members get the audience text and hosts or speakers get the end-broadcast text;
        // in both cases confirming calls leaveRoom.
        int title;
        int message;
        if (!isSpeaker && !isHost) {
            title = R.string.cr_finish_broadcast_title_audience;
            message = R.string.cr_finish_broadcast_message_audience;
        } else {
            title = R.string.cr_end_live_streaming_title_owner;
            message = R.string.cr_end_live_streaming_message_owner;
        }

        showDialog(title, message, this::leaveRoom);
    }

    /**
     * Prefers the locally saved avatar when its path is set and the file exists, decoding it to a
     * bitmap; otherwise it uses the name and avatar URL. The click listener is set again on every
     * call and reads the profile only when clicked.
     */
    public void setHeaderProfileIcon() {
        Config.UserProfile profile = config().getUserProfile();
        String username = profile.getUserName();
        String avatarUrl = profile.getAvatar();
        String localAvatarPath = config().getUserProfile().getLocalAvatar();
        if (localAvatarPath == null || localAvatarPath.isEmpty()) {
            ViewUtils.setUserIcon(mHeaderProfileIconTextView, mHeaderProfileIconImageView, username, avatarUrl);
        } else {
            File file = new File(localAvatarPath);
            if (!file.exists()) {
                ViewUtils.setUserIcon(mHeaderProfileIconTextView, mHeaderProfileIconImageView, username, avatarUrl);
            } else {
                Bitmap bmp = BitmapFactory.decodeFile(localAvatarPath);
                ViewUtils.setUserIcon(mHeaderProfileIconTextView, mHeaderProfileIconImageView, username, bmp);
            }

        }

        mHeaderProfileIconLayout.setOnClickListener((view) -> {
            openProfilePage(profile.getUserId(), profile.getUserName(), profile.getAvatar(), profile.getLocalAvatar());
        });
    }

    /**
     * The RoomSeat size is fixed by the first list it receives; later lists only update states.
     * The result always has the owner first, when known, then the seated broadcasters, so an owner
     * plus two seated users gives three entries. A null owner is logged as ownerNull.
     */
    private void updateBroadcasterList(List<SeatStateMessage.SeatStateMessageDataItem> userList) {
        if (mSeatLayout == null) {
            mSeatLayout = new RoomSeat(userList.size());
            mSeatLayout.setSeatListener(this);
        }
        mSeatLayout.updateStates(userList);

        List<User> broadcasterList = new ArrayList<>();
        if (mOwner != null) {
            broadcasterList.add(mOwner);
        } else {
            AnalyticUtils.log(mActivity, "ownerNull", null);
        }

        broadcasterList.addAll(mSeatLayout.getBroadcasterList());
        if (mRoomRecyclerView != null) {
            mRoomRecyclerView.setOwner(mOwner);
            mRoomRecyclerView.setBroadcasterList(broadcasterList);
        }
    }

    /**
     * Replaces any earlier entry for the same user, then appends the new one. If the applications
     * list fragment is open it is refreshed and the top-down dialog is left alone; otherwise
     * consuming starts only when the top-down view is GONE, and a new entry waits behind the
     * current dialog, whose buttons consume the next entry.
     */
    public void showSeatInteractionDialog(String title, String message, Runnable confirmCallback,
                                          Runnable rejectCallback, String userName, String userId,
                                          String userIcon, int position, boolean isInvitedByOwner) {
        synchronized (mSeatInteractionDialogList) {
            for (Iterator<DialogInfo> iterator = mSeatInteractionDialogList.iterator(); iterator.hasNext(); ) {
                DialogInfo dialogInfo = iterator.next();
                if (dialogInfo.userId.equals(userId)) {
                    iterator.remove();
                }
            }
        }

        DialogInfo dialogInfo = new DialogInfo();
        dialogInfo.title = title;
        dialogInfo.message = message;
        dialogInfo.positiveRunnable = confirmCallback;
        dialogInfo.negativeRunnable = rejectCallback;
        dialogInfo.negativeButtonId = R.string.cr_dialog_button_reject;
        dialogInfo.positiveButtonId = R.string.cr_dialog_button_ok;
        dialogInfo.userName = userName;
        dialogInfo.userId = userId;
        dialogInfo.avatar = userIcon;
        dialogInfo.seatId = position;
        dialogInfo.isInvitation = isInvitedByOwner;

        synchronized (mSeatInteractionDialogList) {
            mSeatInteractionDialogList.add(dialogInfo);
        }

        // Update the dialog list fragment if it is showing.
        FragmentManager fm = mActivity.getSupportFragmentManager();
        Fragment exists = fm.findFragmentByTag("seatApplicationDialog");
        if (exists instanceof SeatApplicationDialogFragment) {
            ((SeatApplicationDialogFragment) exists).updateData();
        } else if (mSeatInteractionDialog.getVisibility() == View.GONE) {
            // Show the dialog as top-down if there's no dialog showing.
            consumeDialogQueue();
        }
    }

    /**
     * Walks the queue head first while holding the list lock. An invitation is dropped if the user
     * is already a speaker or holds a temporary seat; an entry whose seat is open is shown and
     * left at the head; an entry whose seat is not open is rejected through its negative callback
     * and removed. Example: [invite while speaker, apply for closed seat 3, apply for open seat 4]
     * drops the first, rejects the second and shows the third, leaving a badge of 1.
     */
    private void consumeDialogQueue() {
        // Walk the dialog queue on a worker thread.
        Runnable consume = () -> {
            try {
                synchronized (mSeatInteractionDialogList) {
                while (!mSeatInteractionDialogList.isEmpty()) {
                    DialogInfo dialogInfo = mSeatInteractionDialogList.peek();
                    if (dialogInfo == null) {
                        break;
                    }

                    if (dialogInfo.title != null) {
                        if (dialogInfo.isInvitation && (isSpeaker || mSeatLayout.isSeatTempTaken())) {
                            // Remove redundant invitations already received.
                            mSeatInteractionDialogList.poll();
                            continue;
                        }

                        boolean valid = seatIsOpened(dialogInfo.seatId);
                        if (valid) {
                            DialogInfo finalDialogInfo = dialogInfo;
                            // Recorded before the UI post so the button handlers remove this same
                            // entry.
                            mSeatInteractionDialogInfo = finalDialogInfo;
                            if (mActivity != null) {
                                mActivity.runOnUiThread(() -> showTopDownDialog(finalDialogInfo.title,
                                        finalDialogInfo.message,
                                        finalDialogInfo.negativeButtonId,
                                        finalDialogInfo.positiveButtonId,
                                        finalDialogInfo.positiveRunnable,
                                        finalDialogInfo.negativeRunnable,
                                        finalDialogInfo.seatId,
                                        finalDialogInfo.isInvitation));
                            }

                            break;
                        } else {
                            if (dialogInfo.negativeRunnable != null) {
                                dialogInfo.negativeRunnable.run();
                            }
                            mSeatInteractionDialogList.poll();
                        }
                    }
                }
                }
            } catch (Exception e) {
                if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                    DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
                }
            }

            // The badge is refreshed on the UI thread after the walk, including after an
            // exception.
            if (mActivity != null) {
                mActivity.runOnUiThread(() -> mBottomButtons.updateApplicationListCount(mSeatInteractionDialogList.size()));
            }
        };

        try {
            new Thread(consume).start();
        } catch (Exception e) {
            if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
            }
        }
    }

    /**
     * Negative: hide, run the reject callback, remove the current entry and consume the next.
     * Positive: for invitations, missing permissions are requested first and the dialog stays up;
     * otherwise it hides, marks the seat with a placeholder Seat of state 3 so it no longer reads
     * as open (state 0) for later entries, runs the accept callback, removes the entry and
     * consumes the next.
     */
    private void showTopDownDialog(String title, String message, int negativeId, int positiveId,
                                   Runnable confirmCallback, Runnable rejectCallback, int seatId, boolean isInvitation) {
        setSeatInteractionDialogVisibility(true);
        ((TextView) mSeatInteractionDialog.findViewById(R.id.cr_dialog_title)).setText(title);
        ((TextView) mSeatInteractionDialog.findViewById(R.id.cr_dialog_message)).setText(message);

        TextView negative = mSeatInteractionDialog.findViewById(R.id.cr_dialog_negative_button);
        negative.setText(negativeId);
        negative.setOnClickListener((view) -> {
            view.startAnimation(mSeatInteractionButtonClickAnimation);
            setSeatInteractionDialogVisibility(false);
            if (rejectCallback != null) {
                rejectCallback.run();
            }
            synchronized (mSeatInteractionDialogList) {
                mSeatInteractionDialogList.remove(mSeatInteractionDialogInfo);
            }
            consumeDialogQueue();
        });
        TextView positive = mSeatInteractionDialog.findViewById(R.id.cr_dialog_positive_button);
        positive.setText(positiveId);
        positive.setOnClickListener(view -> {
            if (isInvitation && !permissionArrayGranted()) {
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS, PERMISSION_REQ_ACCEPT_INVITATION);
                return;
            }

            view.startAnimation(mSeatInteractionButtonClickAnimation);
            setSeatInteractionDialogVisibility(false);
            if (seatIsOpened(seatId)) {
                Seat temp = new Seat();
                temp.state = 3;
                mSeatLayout.refreshSeatStates(seatId - 1, temp, null);
            }
            if (confirmCallback != null) {
                confirmCallback.run();
            }
            synchronized (mSeatInteractionDialogList) {
                mSeatInteractionDialogList.remove(mSeatInteractionDialogInfo);
            }
            consumeDialogQueue();
        });
    }

    /**
     * Hiding only starts the animation; the listener set in initSeatDialogAnimation makes the view
     * GONE when it ends.
     */
    private void setSeatInteractionDialogVisibility(boolean visible) {
        if (visible) {
            mSeatInteractionDialog.setVisibility(View.VISIBLE);
            mSeatInteractionDialog.startAnimation(mSeatInteractionDialogShowAnimation);
        } else {
            mSeatInteractionDialog.startAnimation(mSeatInteractionDialogHideAnimation);
        }
    }

    /**
     * seatId is one-based, so index seatId - 1 is read, and the seat counts as open only when its
     * state is 0. Any exception is reported to the analysis listener and the seat is treated as
     * not open.
     */
    private boolean seatIsOpened(int seatId) {
        boolean valid = false;

        try {
            if (mSeatLayout != null) {
                if (mSeatLayout.getSeatItem(seatId - 1) != null
                        && mSeatLayout.getSeatItem(seatId - 1).seatState == 0) {
                    valid = true;
                }
            }
        } catch (Exception e) {
            if (DraritraSDK.getInstance().getAnalysisListener() != null) {
                DraritraSDK.getInstance().getAnalysisListener().sendExceptionLog(mActivity, e);
            }
        }

        return valid;
    }

    /**
     * An invitation is accepted only by a plain audience member with no temporary seat, with no
     * other invitation for the same seat already queued, and only for a seat that is still open.
     */
    private boolean canAcceptInvitation(int seatId) {
        if (isHost || isSpeaker) {
            return false;
        }

        // User can only accept invitation when there's no occupation,
        if (mSeatLayout != null && mSeatLayout.isSeatTempTaken()) {
            return false;
        }

        // there's no seat invitation duplication in the dialog queue.
        synchronized (mSeatInteractionDialogList) {
            for (DialogInfo dialogInfo : mSeatInteractionDialogList) {
                if (dialogInfo.isInvitation && dialogInfo.seatId == seatId) {
                    return false;
                }
            }
        }

        return seatIsOpened(seatId);
    }

    /**
     * True only when the one-based seat has state 1 and belongs to this user; a missing layout,
     * missing seat or any exception yields false.
     */
    private boolean seatIsTaken(String userId, int seatId) {
        boolean taken = false;
        try {
            if (mSeatLayout != null) {
                if (mSeatLayout.getSeatItem(seatId - 1) != null
                        && mSeatLayout.getSeatItem(seatId - 1).seatState == 1
                        && mSeatLayout.getSeatItem(seatId - 1).userId.equals(userId)) {
                    taken = true;
                }
            }
        } catch (Exception e) {
        }

        return taken;
    }

    /**
     * An empty or null user id opens nothing. Otherwise the room context goes into the bundle and
     * manager fragment slot 4 is opened.
     */
    private void openProfilePage(String userId, String userName, String avatar, String localAvatarPath) {
        if (userId == null || userId.isEmpty()) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("userId", userId);
        bundle.putString("userName", userName);
        bundle.putString("avatar", avatar);
        bundle.putString("localAvatar", localAvatarPath);
        bundle.putString("roomId", roomId);
        bundle.putString("roomName", roomName);
        DraritraManager.getInstance().setFragment(4, bundle);
    }

    /**
     * Every branch except leave and sponsor returns early until mSeatLayout exists, that is, until
     * seat state has been received.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.cr_room_leave_button) {
            Map<String, Object> anaParams = getRoomParams(roomId, roomName);
            anaParams.put("type", "exit");
            log(mActivity, "clickButtonInRoom", anaParams);

            finish();
        } else if (id == R.id.cr_room_mute_button) {
            if (mSeatLayout == null) {
                return;
            }
            // The tag holds the flag before this click, so the logged state is the mic state
            // before toggling, for example "off" when the mic was muted.
            boolean mute = (boolean) view.getTag();
            Map<String, Object> anaParams = getRoomParams(roomId, roomName);
            anaParams.put("type", "mic");
            anaParams.put("state", mute ? "off" : "on");
            log(mActivity, "clickButtonInRoom", anaParams);

            mute = !mute;
            view.setTag(mute);
            ImageView iv = (ImageView) view;
            String iconName = getString(mute ? R.string.gmd_mic_off : R.string.gmd_mic);
            ViewUtils.changeIconicsIcon(iv, iconName);

            // Only works for host and speakers
            if (isHost || isSpeaker) {
                setClientRoleAndAudioState(-1, mute);
                modifyUserState(config().getUserProfile().getUserId(), !mute, false);
            }

        } else if (id == R.id.cr_room_raise_hand_button) {
            if (mSeatLayout == null) {
                return;
            }

            // Permissions are checked before anything is logged; a grant later replays this click
            // through onEvent.
            if (!permissionArrayGranted()) {
                ActivityCompat.requestPermissions(mActivity, PERMISSIONS, PERMISSION_REQ_RAISE_HAND);
                return;
            }

            Map<String, Object> anaParams = getRoomParams(roomId, roomName);
            anaParams.put("type", "raise");
            log(mActivity, "clickButtonInRoom", anaParams);

            // Anonymous users must set a name in ModifyUsernameDialog before applying; named users
            // go straight to promptSeatApplication.
            UsernameModifyCallback callback = new UsernameModifyCallback(this);
            if (config().getUserProfile().isAnonymousUser()) {
                new ModifyUsernameDialog(mActivity, callback).show();
            } else {
                callback.fragment.promptSeatApplication();
            }

        } else if (id == R.id.cr_room_applications_button_iv) {
            if (mSeatLayout == null) {
                return;
            }

            Map<String, Object> anaParams = getRoomParams(roomId, roomName);
            anaParams.put("type", "applications");
            log(mActivity, "clickButtonInRoom", anaParams);
            // The list fragment works on the shared queue itself and updates the badge through the
            // callback; the top-down view is hidden at once, without the hide animation.
            new SeatApplicationDialogFragment(mSeatInteractionDialogList, () -> {
                if (mBottomButtons != null) {
                    mBottomButtons.updateApplicationListCount(mSeatInteractionDialogList.size());
                }
            }).show(mActivity.getSupportFragmentManager(), "seatApplicationDialog");
            mSeatInteractionDialog.setVisibility(View.GONE);
        } else if (id == R.id.cr_room_invite_button) {
            if (mSeatLayout == null) {
                return;
            }

            Map<String, Object> anaParams = getRoomParams(roomId, roomName);
            anaParams.put("type", "invite");
            log(mActivity, "clickButtonInRoom", anaParams);

            // The seat index is zero-based, so a free index of 2 becomes seat 3, and a result of
            // -1 becomes 0, which means no free seat.
            int position = mSeatLayout.getAvailableSeatPosition() + 1;
            if (position == 0) {
                new MessageDialogSingleButton(mActivity,
                        getString(R.string.cr_live_room_host_in_no_seat_available_title),
                        getString(R.string.cr_live_room_host_in_no_seat_available_message),
                        getString(R.string.cr_dialog_button_ok))
                        .show();
                return;
            }

            mInviteAudienceDialog = new AudienceInvitationDialogFragment();
            mInviteAudienceDialog.show(mActivity.getSupportFragmentManager(), "audienceInvitationDialog");

            // This position is used when the invitation is actually sent.
            mInviteAudienceDialog.setup(roomId, position);
            mInviteAudienceDialog.setListener(this::onAudienceInvited);
            mInviteAudienceDialog.set(mRoomRecyclerView.getAudienceList(),
                    mRoomRecyclerView.getAudienceNextPageId());
        } else if (id == R.id.cr_room_sponsor_button) {
            // Needs an owner with a membership; the first podcast supplies the id used for logging
            // and for the sponsor page.
            if (mOwner == null || !mOwner.hasMembership()) {
                return;
            }
            String mbId = mOwner.podcasts.get(0).mbId;
            Map<String, Object> anaParams = getRoomParams(roomId, roomName);
            anaParams.put("type", "sponsor");
            anaParams.put("mbId", mbId);
            log(mActivity, "clickButtonInRoom", anaParams);

            DraritraSDK.PodcasterInterface podcasterInterface = DraritraSDK.getInstance().getPodcasterInterface();
            if (podcasterInterface != null) {
                podcasterInterface.openSponsorPage(mbId, "DraritraRoomSponsorButton");
            }
        }
    }

    @Override
    public void onAudienceInvited(int no, String userId, String userName) {
        if (mInviteAudienceDialog != null && mInviteAudienceDialog.isShowing()) {
            mInviteAudienceDialog.dismiss();
        }
        mSeatManager.invite(roomId, userId, no);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        HandlerThread heartbeat = new HandlerThread("Draritra.roomHeartbeat");
        heartbeat.start();

        mRoomLastActiveTime = System.currentTimeMillis();
        mRoomHeartbeatHandler = new Handler(heartbeat.getLooper());
        mRoomHeartbeatRunnable = () -> {
            mRoomHeartbeatCount++;
            int hosts = speakerCount + 1;
            int audiences = userCount - hosts;
            Map<String, Object> anaParams = getRoomHeartbeatParams(roomId, roomName,
                    hosts, audiences, mRoomHeartbeatCount);
            log(mActivity, "roomHeartbeat", anaParams);

            long current = System.currentTimeMillis();
            if (isHost && mShouldShowSilentAlertDialog) {
                long threshold = 300000L;
                if (current - mRoomLastActiveTime >= threshold) {
                    // Show alert dialog
                    Runnable dismissCallback = new Runnable() {
                        @Override
                        public void run() {
                            mRoomLastActiveTime = System.currentTimeMillis();
                            mShouldShowSilentAlertDialog = true;
                        }
                    };
                    showDialog(R.layout.cr_dialog_silent_room_alert, this::leaveRoom, dismissCallback);
                    mShouldShowSilentAlertDialog = false;
                }
            }

            mRoomHeartbeatHandler.postDelayed(mRoomHeartbeatRunnable, 60_000);
        };

        mRoomHeartbeatHandler.postDelayed(mRoomHeartbeatRunnable, 60_000);
    }

    /**
     * Booleans are sent as 1 or 0 with request code 107; the last argument is always 1.
     */
    private void modifyUserState(String userId, boolean enableAudio, boolean initialize) {
        String token = config().getUserProfile().getToken();
        ModifyUserStateRequest req = new ModifyUserStateRequest(token, roomId, userId, enableAudio ? 1 : 0,
                initialize ? 1 : 0, 1);
        sendRequest(107, req);
    }

    @Override
    public void onDestroy() {
        if (mIsLeaveChannelTaskUnfinished) {
            mRoomHeartbeatHandler.removeCallbacksAndMessages(null);
            leaveRtcChannel();
            leaveRtmChannel();
            mIsLeaveChannelTaskUnfinished = false;
        }
        mRoomHeartbeatHandler.getLooper().quitSafely();
        proxy().removeProxyListener(mRoomRecyclerView);
        super.onDestroy();
    }

    /**
     * Reached from the raise-hand click, either directly or through the UsernameModifyCallback's
     * fragment field. The seat number is the first free zero-based index plus one, 0 meaning none
     * free; the application is sent only after the user confirms.
     */
    public void promptSeatApplication() {
        int seatNumber = mSeatLayout.getAvailableSeatPosition() + 1;
        if (seatNumber == 0) {
            new MessageDialogSingleButton(mActivity,
                    getString(R.string.cr_live_room_host_in_no_seat_available_title),
                    getString(R.string.cr_live_room_host_in_no_seat_available_message),
                    getString(R.string.cr_dialog_button_ok))
                    .show();
        } else {
            showDialog(R.string.cr_live_room_host_in_audience_apply_title,
                    R.string.cr_live_room_host_in_audience_apply_message,
                    R.string.cr_live_room_host_in_audience_apply_cancel,
                    R.string.cr_live_room_host_in_audience_apply_confirm,
                    () -> audienceApplyForSeat(seatNumber));
        }
    }

    /**
     * The application is addressed to the room owner's user id for the given one-based seat.
     */
    private void audienceApplyForSeat(int seatNumber) {
        Map<String, Object> anaParams = getRoomParams(roomId, roomName);
        log(mActivity, "raiseHand", anaParams);

        mSeatManager.apply(roomId, mOwner.userId, seatNumber);
    }

    /**
     * Request code 102; success arrives in onEnterRoomResponse, and failure in onResponseError,
     * which leaves the room.
     */
    public void enterRoom(String roomId) {
        String token = config().getUserProfile().getToken();
        RoomRequest req = new RoomRequest(token, roomId, config().getUserProfile().getUserId(), config().getUserProfile().getUserName());
        sendRequest(102, req);
    }

    /**
     * Request code 103. The current room info is cleared at once, while channel teardown waits for
     * the response or its error.
     */
    public void leaveRoom() {
        String token = config().getUserProfile().getToken();
        RoomRequest req = new RoomRequest(token, roomId);
        sendRequest(103, req);
        DraritraManager.getInstance().setCurrentRoomInfo("", "", "");
    }

    @Override
    public void onEnterRoomResponse(EnterRoomResponse rsp) {
        super.onEnterRoomResponse(rsp);
        if (rsp.code == 0) {
            // Save important user info to Config
            Config.UserProfile profile = config().getUserProfile();
            profile.setRtcToken(rsp.data.user.rtcToken);
            profile.setAgoraUid(rsp.data.user.uid);

            EnterRoomResponse.RoomInfo roomInfo = rsp.data.room;
            rtcChannelName = roomInfo.channelName;

            this.roomId = roomInfo.roomId;
            this.roomName = roomInfo.roomName;
            this.userCount = roomInfo.currentUsers;
            this.speakerCount = roomInfo.hostCount;

            // Without a channel name or a message manager the room cannot be joined, so leave it.
            if (rtcChannelName == null || mMessageManager == null) {
                leaveRoom();
                EventBus.getDefault().post(new SomethingWrongEvent());
                return;
            } else {
                joinRtmChannel();
                joinRtcChannel();
                Global.isUserInsideRoom = true;
            }

            Map<String, Object> anaParams = getRoomParams(roomId, roomName, enterRoomBy);
            log(mActivity, "joinRoom", anaParams);

            this.mOwner = new User();
            mOwner.userId = roomInfo.owner.userId;
            mOwner.userName = roomInfo.owner.userName;
            mOwner.userFirstName = roomInfo.owner.userFirstName;
            mOwner.userLastName = roomInfo.owner.userLastName;
            mOwner.avatar = roomInfo.owner.avatar;
            mOwner.verified = roomInfo.owner.verified;
            // The owner always gets role 1, whatever the response says about that user.
            mOwner.role = 1;
            mOwner.uid = roomInfo.owner.uid;
            mOwner.enableAudio = roomInfo.owner.enableAudio;
            mOwner.podcasts = roomInfo.owner.podcasts;
            mOwner.groups = roomInfo.owner.groups;
            if (mOwner.hasMembership()) {
                String mbId = mOwner.podcasts.get(0).mbId;
                String podcastTitle = mOwner.podcasts.get(0).title;
                DraritraSDK.PodcasterInterface podcasterInterface = DraritraSDK.getInstance().getPodcasterInterface();
                if (podcasterInterface != null) {
                    podcasterInterface.onSponsorButtonImpression(mbId, podcastTitle, "DraritraRoomSponsorButton");
                }
            }
            DraritraManager.getInstance().setCurrentRoomInfo(roomName, roomId, mOwner.avatar);

            if (mActivity != null) {
                mActivity.runOnUiThread(() -> {
                    if (rsp.data.room.coVideoSeats != null && !rsp.data.room.coVideoSeats.isEmpty()) {
                        initSeatState(rsp.data.room.coVideoSeats);
                    }

                    String userId = config().getUserProfile().getUserId();
                    if (mRoomRecyclerView != null) {
                        mRoomRecyclerView.setup(this, roomId, roomName);
                        boolean mute = true;
                        List<User> broadcasters = mRoomRecyclerView.getBroadcasterList();
                        if (broadcasters != null) {
                            for (User broadcaster : broadcasters) {
                                if (broadcaster.userId.equals(userId)) {
                                    int role = broadcaster.role;
                                    if (role == 1) {
                                        isHost = true;
                                        isSpeaker = true;
                                        if (broadcaster.enableAudio != 1) {
                                            mute = true;
                                            continue;
                                        }
                                        mute = false;
                                    } else if (role == 2) {
                                        isSpeaker = true;
                                        if (broadcaster.enableAudio != 1) {
                                            mute = true;
                                            continue;
                                        }

                                        mute = false;
                                    }
                                }
                            }
                        }
                        becomesRole(isHost, isSpeaker, mute);
                    }

                    mRoomRecyclerView.setOwner(mOwner);
                    mRoomRecyclerView.requestUsers(rsp.data.room.currentUsers);

                    // Anonymous users also see a warning dialog; its callback sets the owner and
                    // requests the users again.
                    boolean isAnonymous = DraritraManager.getInstance().config().getUserProfile().isAnonymousUser();
                    if (isAnonymous) {
                        new AnonymousWarningDialog(mActivity, () -> {
                            mRoomRecyclerView.setOwner(mOwner);
                            mRoomRecyclerView.requestUsers(rsp.data.room.currentUsers);
                        }).show();
                    }
                });
            }
        }
    }

    /**
     * rsp is null when it is called from onResponseError, so only the base handler sees the
     * response. After the one-time teardown, the sponsor dialog is shown only if the leave was not
     * from LeaveRoomEvent and the owner has a membership; the manager is then told the room
     * finished.
     */
    @Override
    public void onLeaveRoomResponse(LeaveRoomResponse rsp) {
        super.onLeaveRoomResponse(rsp);
        Global.isUserInsideRoom = false;
        Map<String, Object> anaParams = getRoomParams(roomId, roomName);
        log(mActivity, "leaveRoom", anaParams);
        if (mIsLeaveChannelTaskUnfinished) {
            mRoomHeartbeatHandler.removeCallbacksAndMessages(null);
            leaveRtcChannel();
            leaveRtmChannel();
            mIsLeaveChannelTaskUnfinished = false;
        }

        if (!mLeaveRoomWithPurpose && mOwner != null && mOwner.hasMembership()) {
            mActivity.runOnUiThread(() -> {
                Podcast podcast = mOwner.podcasts.get(0);
                new SponsorDialog(mActivity, podcast.title, podcast.mbId).show();
            });
        }
        DraritraManager.getInstance().onRoomFinish(endWhenLeave, mFragmentTag);
    }

    /**
     * The RTM channel uses the same name as the RTC channel from the enter response.
     */
    public void joinRtmChannel() {
        mMessageManager.joinChannel(rtcChannelName, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                errorInfo.toString();
            }
        });
    }

    /**
     * The message handler is removed before leaving, so no further RTM callbacks reach this
     * fragment.
     */
    public void leaveRtmChannel() {
        if (mMessageManager != null) {
            mMessageManager.removeMessageHandler(this);
            mMessageManager.leaveChannel(new ResultCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }

                @Override
                public void onFailure(ErrorInfo errorInfo) {
                    errorInfo.toString();
                }
            });
        }
    }

    /**
     * Joins with the token and uid saved from the enter response, the long uid cast to int. Hosts
     * and speakers broadcast with the mute state saved in config, and others join as audience and
     * muted. This runs before the broadcaster scan in onEnterRoomResponse, so it uses the role
     * from the arguments until becomesRole corrects it.
     */
    public void joinRtcChannel() {
        rtcEngine().joinChannel(config().getUserProfile().getRtcToken(), rtcChannelName, null, (int)config().getUserProfile().getAgoraUid());
        if (isHost || isSpeaker) {
            setClientRoleAndAudioState(1, config().isAudioMuted());
        } else {
            setClientRoleAndAudioState(2, true);
        }
    }

    public void leaveRtcChannel() {
        rtcEngine().leaveChannel();
    }

    @Override
    public void onEditUserResponse(EditUserResponse rsp) {
        super.onEditUserResponse(rsp);
        if (mActivity != null) {
            mActivity.runOnUiThread(this::setHeaderProfileIcon);
        }
    }

    @Override
    public void onLoginResponse(LoginResponse rsp) {
        if (rsp != null && rsp.code == 0) {
            if (rtcChannelName != null && mMessageManager != null) {
                joinRtmChannel();
                joinRtcChannel();
            }
        }
    }

    /**
     * Converts the seats from the enter response into the RTM seat-state item shape, so initial
     * seats and later updates both go through updateBroadcasterList. Only the user fields shown
     * are copied, so role and first and last names stay unset.
     */
    private void initSeatState(List<SeatInfo> coVideoSeats) {
        ArrayList<SeatStateMessage.SeatStateMessageDataItem> list = new ArrayList<>();
        for (SeatInfo coVideoSeat : coVideoSeats) {
            SeatStateMessage.SeatStateMessageDataItem item = new SeatStateMessage.SeatStateMessageDataItem();

            Seat seat = new Seat();
            seat.no = coVideoSeat.seat.no;
            seat.state = coVideoSeat.seat.state;
            item.seat = seat;

            User user = new User();
            user.userId = coVideoSeat.user.userId;
            user.userName = coVideoSeat.user.userName;
            user.avatar = coVideoSeat.user.avatar;
            user.verified = coVideoSeat.user.verified;
            user.uid = coVideoSeat.user.uid;
            user.enableAudio = coVideoSeat.user.enableAudio;
            user.groups = coVideoSeat.user.groups;
            item.user = user;

            list.add(item);
        }

        updateBroadcasterList(list);
    }
}
