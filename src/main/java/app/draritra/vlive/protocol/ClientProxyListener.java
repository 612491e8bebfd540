package app.draritra.vlive.protocol;

import app.draritra.vlive.protocol.model.response.AdminLoginResponse;
import app.draritra.vlive.protocol.model.response.BanRoomResponse;
import app.draritra.vlive.protocol.model.response.BanUserResponse;
import app.draritra.vlive.protocol.model.response.BooleanResponse;
import app.draritra.vlive.protocol.model.response.ChallengeResponse;
import app.draritra.vlive.protocol.model.response.ConnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.ConnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.ConnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.CreateRoomResponse;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.DisconnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.DisconnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.DisconnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.protocol.model.response.FeedListResponse;
import app.draritra.vlive.protocol.model.response.LeaveRoomResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.protocol.model.response.ModifyUserStateResponse;
import app.draritra.vlive.protocol.model.response.RecommendUserListResponse;
import app.draritra.vlive.protocol.model.response.RefreshTokenResponse;
import app.draritra.vlive.protocol.model.response.RefreshUserTokenResponse;
import app.draritra.vlive.protocol.model.response.RoomListResponse;
import app.draritra.vlive.protocol.model.response.SeatStateResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.protocol.model.response.UserFollowListResponse;
import app.draritra.vlive.protocol.model.response.UserListResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import app.draritra.vlive.protocol.model.response.UserSearchResponse;

/**
 * Receives the outcome of every Client call. Client tells every registered listener, so each one
 * picks out the answers to its own requests.
 */
public interface ClientProxyListener {

    void onLoginResponse(LoginResponse response);
    void onRefreshRtcTokenResponse(RefreshTokenResponse response);
    void onRefreshUserTokenResponse(RefreshUserTokenResponse response);
    void onAdminLoginResponse(AdminLoginResponse response);
    void onChallengeResponse(ChallengeResponse response);
    void onResponseError(int reqType, int code, String msg);
    void onAudienceListResponse(UserListResponse response);
    void onMoreAudienceListResponse(UserListResponse response);
    void onSponsorListResponse(UserListResponse response);
    void onCreatorListResponse(UserListResponse response);
    void onRoomListResponse(RoomListResponse response);
    void onLeaveRoomResponse(LeaveRoomResponse response);
    void onCreateRoomResponse(CreateRoomResponse response);
    void onEnterRoomResponse(EnterRoomResponse response);
    void onCreateUserResponse(CreateUserResponse response);
    void onEditUserResponse(EditUserResponse response);
    void onVerifyUserResponse(LoginResponse response);
    void onSeatInteractionResponse(long data, String userId, int seatNo, int type);
    void onUserProfileResponse(UserProfileResponse response);
    void onUserFollowResponse(BooleanResponse response);
    void onModifyUserStateResponse(ModifyUserStateResponse response);
    void onUserUnfollowResponse(BooleanResponse response);
    void onUserFollowListResponse(UserFollowListResponse response);
    void onBanUserResponse(BanUserResponse response);
    void onBanRoomResponse(BanRoomResponse response);
    void onUserSearchResponse(UserSearchResponse response);
    void onFeedListResponse(FeedListResponse response);
    void onConnectInstagramResponse(ConnectInstagramResponse response);
    void onDisconnectInstagramResponse(DisconnectInstagramResponse response);
    void onConnectFacebookResponse(ConnectFacebookResponse response);
    void onDisconnectFacebookResponse(DisconnectFacebookResponse response);
    void onConnectTwitterResponse(ConnectTwitterResponse response);
    void onDisconnectTwitterResponse(DisconnectTwitterResponse response);
    void onRecommendUserListResponse(RecommendUserListResponse response);
    void onRequestSeatStateResponse(SeatStateResponse response);
    void onUploadAvatarResponse(UploadAvatarResponse response);

}
