package app.draritra.vlive.agora.rtm;

import android.app.Activity;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import app.draritra.vlive.agora.rtm.model.NotificationMessage;
import app.draritra.vlive.agora.rtm.model.SeatStateMessage;
import io.agora.rtm.ErrorInfo;
import io.agora.rtm.ResultCallback;
import io.agora.rtm.RtmChannel;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelListener;
import io.agora.rtm.RtmChannelMember;
import io.agora.rtm.RtmClient;
import io.agora.rtm.RtmMessage;

/**
 * Joins the room's RTM channel and turns its messages and the peer messages into
 * RtmMessageListener calls, on the callback thread when one is set.
 * <p>
 * A message is JSON {"cmd": name, "data": {...}}. Channel commands: "notification"
 * (NotificationMessage), "seatState" (SeatStateMessage.SeatStateInfo), "ownerState" {userId,
 * userName, no, mute, type}, "leave" (the room was closed). Peer commands: "seatInvited" /
 * "seatApplied" {userId, userName, avatar, no, ts}, "invitationAccepted", "invitationRejected",
 * "applicationAccepted", "applicationRejected" {ts, userId, userName, no}, "hostLeaveSeat" /
 * "ownerForceLeaveSeat" {userId, userName, no}. Anything else is passed on as a plain channel message.
 */
public class RtmMessageManager {

    private static volatile RtmMessageManager sInstance;

    private final Gson mGson = new Gson();
    private final List<RtmMessageListener> mListeners = new CopyOnWriteArrayList<>();
    private RtmClient mRtmClient;
    private RtmChannel mChannel;
    private Handler mCallbackHandler;
    private Activity mActivity;

    public static RtmMessageManager instance() {
        if (sInstance == null) {
            synchronized (RtmMessageManager.class) {
                if (sInstance == null) {
                    sInstance = new RtmMessageManager();
                }
            }
        }
        return sInstance;
    }

    public void init(RtmClient client) {
        mRtmClient = client;
    }

    public void registerMessageHandler(RtmMessageListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeMessageHandler(RtmMessageListener listener) {
        mListeners.remove(listener);
    }

    public void setCallbackThread(Handler handler) {
        mCallbackHandler = handler;
    }

    /** Without a callback thread, listeners are called on this activity's UI thread. */
    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public void joinChannel(String channelId, ResultCallback<Void> callback) {
        if (mRtmClient == null) {
            if (callback != null) {
                callback.onFailure(new ErrorInfo(-1, "RTM client not initialised"));
            }
            return;
        }
        if (mChannel != null) {
            mChannel.leave(null);
            mChannel.release();
        }
        mChannel = mRtmClient.createChannel(channelId, mChannelListener);
        mChannel.join(callback);
    }

    public void leaveChannel(ResultCallback<Void> callback) {
        if (mChannel == null) {
            if (callback != null) {
                callback.onSuccess(null);
            }
            return;
        }
        RtmChannel channel = mChannel;
        mChannel = null;
        channel.leave(callback);
        channel.release();
    }

    private interface Dispatch {
        void to(RtmMessageListener listener);
    }

    private void dispatch(Dispatch dispatch) {
        Runnable r = () -> {
            for (RtmMessageListener listener : mListeners) {
                dispatch.to(listener);
            }
        };
        if (mCallbackHandler != null) {
            mCallbackHandler.post(r);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(r);
        } else {
            r.run();
        }
    }

    private final RtmChannelListener mChannelListener = new RtmChannelListener() {
        @Override
        public void onMemberCountUpdated(int memberCount) {
            dispatch(l -> l.onRtmMemberCountUpdated(memberCount));
        }

        @Override
        public void onAttributesUpdated(List<RtmChannelAttribute> attributeList) {
            dispatch(l -> l.onRtmAttributesUpdated(attributeList));
        }

        @Override
        public void onMessageReceived(RtmMessage message, RtmChannelMember fromMember) {
            onChannelMessage(fromMember.getChannelId(), message.getText(), fromMember.getUserId());
        }

        @Override
        public void onMemberJoined(RtmChannelMember member) {
            dispatch(l -> l.onRtmMemberJoined(member));
        }

        @Override
        public void onMemberLeft(RtmChannelMember member) {
            dispatch(l -> l.onRtmMemberLeft(member));
        }
    };

    private JsonObject parse(String text) {
        try {
            JsonObject object = JsonParser.parseString(text).getAsJsonObject();
            return object.has("cmd") ? object : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private void onChannelMessage(String channelId, String text, String account) {
        JsonObject message = parse(text);
        String cmd = message == null ? "" : message.get("cmd").getAsString();
        JsonObject data = message != null && message.has("data") && message.get("data").isJsonObject()
                ? message.getAsJsonObject("data") : new JsonObject();
        switch (cmd) {
            case "notification": {
                NotificationMessage notification = mGson.fromJson(data, NotificationMessage.class);
                dispatch(l -> l.onRtmChannelNotification(notification.onlineNum, notification.list));
                break;
            }
            case "seatState": {
                SeatStateMessage.SeatStateInfo info = mGson.fromJson(data, SeatStateMessage.SeatStateInfo.class);
                dispatch(l -> l.onRtmSeatStateChanged(info));
                break;
            }
            case "ownerState": {
                String userId = string(data, "userId");
                String userName = string(data, "userName");
                int no = integer(data, "no");
                int mute = integer(data, "mute");
                int type = integer(data, "type");
                dispatch(l -> l.onRtmOwnerStateChanged(userId, userName, no, mute, type));
                break;
            }
            case "leave":
                dispatch(RtmMessageListener::onRtmLeaveMessage);
                break;
            default:
                dispatch(l -> l.onRtmChannelMessageReceived(channelId, text, account));
                break;
        }
    }

    /** A message sent to this user alone (seat invitations, applications and their answers). */
    public void onPeerMessageReceived(RtmMessage rtmMessage, String peerId) {
        JsonObject message = parse(rtmMessage.getText());
        if (message == null) {
            return;
        }
        String cmd = message.get("cmd").getAsString();
        JsonObject data = message.has("data") && message.get("data").isJsonObject()
                ? message.getAsJsonObject("data") : new JsonObject();
        String userId = string(data, "userId");
        String userName = string(data, "userName");
        String avatar = string(data, "avatar");
        int no = integer(data, "no");
        long ts = data.has("ts") ? data.get("ts").getAsLong() : 0L;
        switch (cmd) {
            case "seatInvited":
                dispatch(l -> l.onRtmSeatInvited(userId, userName, avatar, no, ts));
                break;
            case "seatApplied":
                dispatch(l -> l.onRtmSeatApplied(userId, userName, avatar, no, ts));
                break;
            case "invitationAccepted":
                dispatch(l -> l.onRtmInvitationAccepted(ts, userId, userName, no));
                break;
            case "invitationRejected":
                dispatch(l -> l.onRtmInvitationRejected(ts, userId, userName, no));
                break;
            case "applicationAccepted":
                dispatch(l -> l.onRtmApplicationAccepted(ts, userId, userName, no));
                break;
            case "applicationRejected":
                dispatch(l -> l.onRtmApplicationRejected(ts, userId, userName, no));
                break;
            case "hostLeaveSeat":
                dispatch(l -> l.onRtmHostLeaveSeat(userId, userName, no));
                break;
            case "ownerForceLeaveSeat":
                dispatch(l -> l.onRtmOwnerForceLeaveSeat(userId, userName, no));
                break;
            default:
                break;
        }
    }

    public void onConnectionStateChanged(int state, int reason) {
        dispatch(l -> l.onRtmConnectionStateChanged(state, reason));
    }

    public void onTokenExpired() {
        dispatch(RtmMessageListener::onRtmTokenExpired);
    }

    public void onPeersOnlineStatusChanged(Map<String, Integer> peersStatus) {
        dispatch(l -> l.onRtmPeersOnlineStatusChanged(peersStatus));
    }

    private static String string(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : null;
    }

    private static int integer(JsonObject data, String key) {
        return data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsInt() : 0;
    }
}
