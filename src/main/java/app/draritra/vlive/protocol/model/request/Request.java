package app.draritra.vlive.protocol.model.request;

/**
 * Base of the request objects handed to ClientProxy.sendRequest.
 */
public class Request {

    /**
     * The name analytics logs for a request type.
     */
    public static String getRequestString(int reqType) {
        switch (reqType) {
            case 1: return "createUser";
            case 2: return "editUser";
            case 3: return "login";
            case 4: return "uploadAvatar";
            case 5: return "userFollowList";
            case 6: return "follow";
            case 7: return "unfollow";
            case 8: return "userProfile";
            case 9: return "editDescription";
            case 10: return "userSearch";
            case 11: return "recommendUserList";
            case 12: return "connectInstagram";
            case 13: return "disconnectInstagram";
            case 14: return "connectFacebook";
            case 15: return "disconnectFacebook";
            case 17: return "connectTwitter";
            case 18: return "disconnectTwitter";
            case 19: return "suggestionUserList";
            case 20: return "batchFollow";
            case 21: return "verifyUser";
            case 100: return "createRoom";
            case 101: return "roomList";
            case 102: return "enterRoom";
            case 103: return "leaveRoom";
            case 104: return "userList";
            case 105: return "refreshRtcToken";
            case 106: return "refreshUserToken";
            case 107: return "modifyUserState";
            case 108: return "modifySeatState";
            case 109: return "seatState";
            case 110: return "seatInteraction";
            case 200: return "feedList";
            case 1000: return "challenge";
            case 1001: return "adminLogin";
            case 1002: return "banRoom";
            case 1003: return "banUser";
            default: return String.valueOf(reqType);
        }
    }

}
