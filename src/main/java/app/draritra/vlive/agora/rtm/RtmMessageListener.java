package app.draritra.vlive.agora.rtm;

import java.util.List;
import java.util.Map;

import app.draritra.vlive.agora.rtm.model.NotificationMessage;
import app.draritra.vlive.agora.rtm.model.SeatStateMessage;
import io.agora.rtm.RtmChannelAttribute;
import io.agora.rtm.RtmChannelMember;

/**
 * What RtmMessageManager reports: the room channel's events and the parsed room and seat messages.
 */
public interface RtmMessageListener {

    void onRtmInvitationAccepted(long ts, String userId, String userName, int no);

    void onRtmInvitationRejected(long ts, String userId, String userName, int no);

    void onRtmApplicationAccepted(long ts, String userId, String userName, int no);

    void onRtmApplicationRejected(long ts, String userId, String userName, int no);

    void onRtmSeatInvited(String operatorUserId, String operatorUserName, String operatorUserIcon, int no, long ts);

    void onRtmSeatApplied(String operatorUserId, String operatorUserName, String operatorUserIcon, int no, long ts);

    void onRtmLeaveMessage();

    void onRtmAttributesUpdated(List<RtmChannelAttribute> attributeList);

    void onRtmMemberJoined(RtmChannelMember member);

    void onRtmMemberLeft(RtmChannelMember member);

    void onRtmChannelMessageReceived(String channelId, String message, String account);

    void onRtmMemberCountUpdated(int count);

    void onRtmTokenExpired();

    void onRtmConnectionStateChanged(int state, int reason);

    void onRtmChannelNotification(int onlineNum, List<NotificationMessage.NotificationItem> itemList);

    void onRtmSeatStateChanged(SeatStateMessage.SeatStateInfo stateInfo);

    void onRtmHostLeaveSeat(String operatorUserId, String operatorUserName, int no);

    void onRtmOwnerForceLeaveSeat(String ownerId, String ownerName, int no);

    void onRtmPeersOnlineStatusChanged(Map<String, Integer> peerOnlineStatus);

    void onRtmOwnerStateChanged(String userId, String userName, int no, int mute, int type);
}
