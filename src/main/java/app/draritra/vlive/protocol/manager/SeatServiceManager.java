package app.draritra.vlive.protocol.manager;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.protocol.model.request.SeatInteractionRequest;

/**
 * Sends the seat actions of a room as request 110. The token names who acts; userId names the
 * other side (the owner for an application or an answer to an invitation, the audience member for
 * an invitation or an answer to an application). The server forwards each action to that user
 * over RTM; processId carries the time stamp of the invitation or application being answered.
 */
public class SeatServiceManager {

    public static final int TYPE_APPLY = 1;
    public static final int TYPE_INVITE = 2;
    public static final int TYPE_OWNER_ACCEPT = 3;
    public static final int TYPE_OWNER_REJECT = 4;
    public static final int TYPE_AUDIENCE_ACCEPT = 5;
    public static final int TYPE_AUDIENCE_REJECT = 6;

    public void apply(String roomId, String ownerUserId, int no) {
        send(roomId, ownerUserId, no, TYPE_APPLY, System.currentTimeMillis());
    }

    public void invite(String roomId, String userId, int no) {
        send(roomId, userId, no, TYPE_INVITE, System.currentTimeMillis());
    }

    public void ownerAccept(String roomId, String userId, int no, long ts) {
        send(roomId, userId, no, TYPE_OWNER_ACCEPT, ts);
    }

    public void ownerReject(String roomId, String userId, int no, long ts) {
        send(roomId, userId, no, TYPE_OWNER_REJECT, ts);
    }

    public void audienceAccept(String roomId, String userId, int no, long ts) {
        send(roomId, userId, no, TYPE_AUDIENCE_ACCEPT, ts);
    }

    public void audienceReject(String roomId, String userId, int no, long ts) {
        send(roomId, userId, no, TYPE_AUDIENCE_REJECT, ts);
    }

    private void send(String roomId, String userId, int no, int type, long processId) {
        DraritraManager manager = DraritraManager.getInstance();
        SeatInteractionRequest request = new SeatInteractionRequest(
                manager.config().getUserProfile().getToken(), roomId, userId, no, type);
        request.processId = processId;
        manager.proxy().sendRequest(110, request);
    }
}
