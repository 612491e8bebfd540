/*
 * Maps an integer request type and a matching request object onto one call on a single shared
 * Client, and numbers each call with a running request id that it returns to the caller. Get the
 * shared instance through instance(context) before sending anything. Listeners registered here are
 * handed straight to that Client, so this class holds no listener list of its own. The only state
 * it keeps is the Client and the id counter, and every sendRequest call reads and advances that
 * counter.
 */
package app.draritra.vlive.protocol;

import android.content.Context;

import app.draritra.vlive.protocol.model.request.AdminLoginRequest;
import app.draritra.vlive.protocol.model.request.BanRoomRequest;
import app.draritra.vlive.protocol.model.request.BanUserRequest;
import app.draritra.vlive.protocol.model.request.BatchFollowRequest;
import app.draritra.vlive.protocol.model.request.CreateRoomRequest;
import app.draritra.vlive.protocol.model.request.FeedListRequest;
import app.draritra.vlive.protocol.model.request.LoginRequest;
import app.draritra.vlive.protocol.model.request.ModifySeatStateRequest;
import app.draritra.vlive.protocol.model.request.ModifyUserStateRequest;
import app.draritra.vlive.protocol.model.request.RefreshTokenRequest;
import app.draritra.vlive.protocol.model.request.RefreshUserTokenRequest;
import app.draritra.vlive.protocol.model.request.RoomListRequest;
import app.draritra.vlive.protocol.model.request.RoomRequest;
import app.draritra.vlive.protocol.model.request.SeatInteractionRequest;
import app.draritra.vlive.protocol.model.request.UploadAvatarRequest;
import app.draritra.vlive.protocol.model.request.UserFollowListRequest;
import app.draritra.vlive.protocol.model.request.UserFollowRequest;
import app.draritra.vlive.protocol.model.request.UserListRequest;
import app.draritra.vlive.protocol.model.request.UserRequest;
import app.draritra.vlive.protocol.model.request.UserSearchRequest;

public class ClientProxy {
    public Client mClient;
    /**
     * Next id to hand out. It starts at 1 and goes up by one on every sendRequest call, including
     * calls whose type matches no case and cases that never pass the id to the Client.
     */
    public long mReqId = 1;
    /**
     * Volatile so that the unlocked null check in instance() cannot see a reference to a
     * ClientProxy that is only partly built.
     */
    public static volatile ClientProxy sInstance = null;


    /**
     * Builds its own Client from the given context; callers that go through instance() share the
     * single object created on the first call.
     */
    public ClientProxy(Context context) {
        mClient = new Client(context);
    }

    /**
     * Double-checked locking: only the first successful call builds the proxy, so the context
     * given on any later call is ignored.
     */
    public static ClientProxy instance(Context context) {
        // Fast path without the lock once the instance exists.
        if (sInstance == null) {
            synchronized (ClientProxy.class) {
                // Checked again under the lock so that two threads that both passed the first
                // check build only one proxy.
                if (sInstance == null) {
                    sInstance = new ClientProxy(context);
                }
            }
        }
        return sInstance;
    }


    public void registerProxyListener(ClientProxyListener listener) {
        // The same listener object must be passed to removeProxyListener later to detach it.
        mClient.registerProxyListener(listener);
    }

    public void removeProxyListener(ClientProxyListener listener) {
        mClient.removeProxyListener(listener);
    }

    /**
     * Casts request to the class that the chosen case expects, so an object of the wrong class
     * throws ClassCastException before any Client call and before the counter moves. A type with
     * no case makes no call but still uses up an id. Example: with mReqId at 1, a type-101 call
     * passes 1 to requestRoomList and returns 1, and the next call gets 2.
     */
    public long sendRequest(int reqType, Object request) {
        switch (reqType) {
            case 200: {
                FeedListRequest req = (FeedListRequest) request;
                mClient.requestFeedList(req.region, mReqId, req.token, req.nextId);
                break;
            }
            // Type 21 reads nothing from request, so any value, null included, is accepted.
            case 21: {
                mClient.verify(mReqId);
                break;
            }
            case 100: {
                CreateRoomRequest req = (CreateRoomRequest) request;
                mClient.createRoom(
                        mReqId,
                        req.token,
                        req.roomName,
                        req.type,
                        req.avatar,
                        req.unlimited,
                        req.tags,
                        req.createRoomOptions);
                break;
            }
            case 101: {
                RoomListRequest req = (RoomListRequest) request;
                mClient.requestRoomList(mReqId, req.token, req.nextId, req.count, req.type);
                break;
            }
            case 102: {
                RoomRequest req = (RoomRequest) request;
                mClient.enterRoom(mReqId, req.token, req.roomId, req.userId, req.userName);
                break;
            }
            case 103: {
                RoomRequest req = (RoomRequest) request;
                mClient.leaveRoom(mReqId, req.token, req.roomId);
                break;
            }
            case 104: {
                UserListRequest req = (UserListRequest) request;
                mClient.requestUserList(mReqId, req.token, req.roomId, req.nextId, req.count, req.type, req.group);
                break;
            }
            case 105: {
                RefreshTokenRequest req = (RefreshTokenRequest) request;
                mClient.refreshRtcToken(mReqId, req.token);
                break;
            }
            case 106: {
                RefreshUserTokenRequest req = (RefreshUserTokenRequest) request;
                mClient.refreshUserToken(mReqId, req.token);
                break;
            }
            case 1: {
                UserRequest req = (UserRequest) request;
                mClient.createUser(mReqId, req.userName, req.userFirstName, req.userLastName, req.userId, req.avatar);
                break;
            }
            case 2: {
                UserRequest req = (UserRequest) request;
                mClient.editUser(mReqId, req.token, req.userId, req.userName, req.userFirstName, req.userLastName, req.avatar);
                break;
            }
            case 3: {
                LoginRequest req = (LoginRequest) request;
                mClient.login(mReqId, req.userId, req.deviceId);
                break;
            }
            case 4: {
                UploadAvatarRequest req = (UploadAvatarRequest) request;
                mClient.uploadAvatar(mReqId, req.token, req.filePath);
                break;
            }
            case 5: {
                UserFollowListRequest req = (UserFollowListRequest) request;
                mClient.requestUserFollowList(mReqId, req.token, req.userId, req.type, req.nextId, req.count);
                break;
            }
            case 6: {
                UserFollowRequest req = (UserFollowRequest) request;
                mClient.requestUserFollow(mReqId, req.token, req.userId);
                break;
            }
            case 7: {
                UserFollowRequest req = (UserFollowRequest) request;
                mClient.requestUserUnfollow(mReqId, req.token, req.userId);
                break;
            }
            case 8: {
                UserRequest req = (UserRequest) request;
                mClient.requestUserProfile(mReqId, req.token, req.userId);
                break;
            }
            case 109: {
                RoomRequest req = (RoomRequest) request;
                mClient.requestSeatState(mReqId, req.token, req.roomId);
                break;
            }
            case 110: {
                SeatInteractionRequest req = (SeatInteractionRequest) request;
                // Types 110, 107 and 108 pass no id to the Client, so the id returned for them is
                // not sent with the request.
                mClient.requestSeatInteraction(req.token, req.roomId, req.userId, req.no, req.type, req.processId);
                break;
            }
            case 107: {
                ModifyUserStateRequest req = (ModifyUserStateRequest) request;
                mClient.modifyUserState(req.token, req.roomId, req.userId, req.enableAudio, req.enableVideo, req.enableChat);
                break;
            }
            case 108: {
                ModifySeatStateRequest req = (ModifySeatStateRequest) request;
                mClient.modifySeatState(req.token, req.roomId, req.no, req.state);
                break;
            }
            case 9: {
                UserRequest req = (UserRequest) request;
                mClient.editDescription(mReqId, req.token, req.userId, req.description, req.userName, req.userFirstName, req.userLastName, req.avatar);
                break;
            }
            case 10: {
                UserSearchRequest req = (UserSearchRequest) request;
                mClient.requestUserSearch(mReqId, req.name, req.userName, req.token, req.nextId);
                break;
            }
            case 11: {
                UserRequest req = (UserRequest) request;
                mClient.requestRecommendUser(mReqId, req.token, req.userId);
                break;
            }
            case 12: {
                UserRequest req = (UserRequest) request;
                mClient.connectInstagram(mReqId, req.token, req.accessToken);
                break;
            }
            case 13: {
                UserRequest req = (UserRequest) request;
                mClient.disconnectInstagram(mReqId, req.token);
                break;
            }
            case 14: {
                UserRequest req = (UserRequest) request;
                mClient.connectFacebook(mReqId, req.token, req.accessToken);
                break;
            }
            case 15: {
                UserRequest req = (UserRequest) request;
                mClient.disconnectFacebook(mReqId, req.token);
                break;
            }
            case 18: {
                UserRequest req = (UserRequest) request;
                mClient.disconnectTwitter(mReqId, req.token);
                break;
            }
            case 17: {
                UserRequest req = (UserRequest) request;
                mClient.connectTwitter(mReqId, req.token, req.accessToken, req.accessTokenSecret);
                break;
            }
            // Here and for type 1000, request is the token string itself, not a request object.
            case 19: {
                String token = (String) request;
                mClient.requestSuggestionUserList(mReqId, token);
                break;
            }
            case 20: {
                BatchFollowRequest req = (BatchFollowRequest) request;
                mClient.requestBatchFollow(mReqId, req.token, req.ids);
                // After the batch follow, a verify call goes out under the same id, so both calls
                // carry one number.
                mClient.verify(mReqId);
                break;
            }
            // Types 1000 to 1003 pass no request id, only the tokens that their request objects
            // carry.
            case 1000: {
                String token = (String) request;
                mClient.challenge(token);
                break;
            }
            case 1001: {
                AdminLoginRequest req = (AdminLoginRequest) request;
                mClient.adminLogin(req.token, req.answer, req.challengeToken);
                break;
            }
            case 1002: {
                BanRoomRequest req = (BanRoomRequest) request;
                mClient.banRoom(req.token, req.adminToken, req.channelId);
                break;
            }
            case 1003: {
                BanUserRequest req = (BanUserRequest) request;
                mClient.banUser(req.token, req.adminToken, req.account, req.type);
                break;
            }
        }
        // Post-increment returns the id that this call used and moves the counter on for the next
        // call.
        return mReqId++;
    }


}
