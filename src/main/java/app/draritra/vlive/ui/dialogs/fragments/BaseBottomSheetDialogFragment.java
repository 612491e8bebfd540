/*
 * Bottom sheet base that listens to the shared client proxy while started and gives subclasses the
 * proxy, the config and the user's token. The listener is registered in onStart and removed in
 * onStop, so replies arriving while the fragment is stopped do not reach it. Every
 * ClientProxyListener callback here is an empty method, so a subclass overrides only the replies
 * it handles.
 */
package app.draritra.vlive.ui.dialogs.fragments;

import app.draritra.vlive.DraritraManager;
import app.draritra.vlive.Config;
import app.draritra.vlive.protocol.ClientProxy;
import app.draritra.vlive.protocol.ClientProxyListener;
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment implements ClientProxyListener {
    @Override
    public void onStart() {
        super.onStart();

        // Registering here rather than at creation ties the callbacks to the started state; each
        // onStart pairs with the removal in onStop.
        proxy().registerProxyListener(this);
    }

    @Override
    public void onStop() {
        // Removed before super.onStop() so no reply is delivered while the fragment is stopping.
        proxy().removeProxyListener(this);

        super.onStop();
    }

    /**
     * Looked up from the manager singleton on each call rather than cached, so the current proxy
     * is always used.
     */
    public ClientProxy proxy() {
        return DraritraManager.getInstance().proxy();
    }

    /**
     * Reads the token from the stored user profile at call time, so each request uses whatever
     * token the profile holds then; it needs a user profile to be present.
     */
    public String token() {
        return config().getUserProfile().getToken();
    }

    public Config config() {
        return DraritraManager.getInstance().config();
    }

    /**
     * Called for failed requests with their request type; a subclass checks the type to see
     * whether the error is its own, as AudienceInvitationDialogFragment does for type 104.
     */
    @Override
    public void onResponseError(int requestType, int errcode, String errmsg) {

    }

    @Override
    public void onAdminLoginResponse(AdminLoginResponse response) {

    }

    @Override
    public void onLoginResponse(LoginResponse response) {

    }

    @Override
    public void onVerifyUserResponse(LoginResponse response) {

    }

    @Override
    public void onCreateUserResponse(CreateUserResponse response) {

    }

    @Override
    public void onChallengeResponse(ChallengeResponse response) {

    }

    @Override
    public void onEditUserResponse(EditUserResponse response) {

    }

    @Override
    public void onUploadAvatarResponse(UploadAvatarResponse response) {

    }

    @Override
    public void onRefreshUserTokenResponse(RefreshUserTokenResponse response) {

    }

    @Override
    public void onCreateRoomResponse(CreateRoomResponse response) {

    }

    @Override
    public void onEnterRoomResponse(EnterRoomResponse response) {

    }

    @Override
    public void onLeaveRoomResponse(LeaveRoomResponse response) {

    }

    @Override
    public void onBanUserResponse(BanUserResponse response) {

    }

    @Override
    public void onModifyUserStateResponse(ModifyUserStateResponse response) {

    }

    @Override
    public void onBanRoomResponse(BanRoomResponse response) {

    }

    @Override
    public void onRoomListResponse(RoomListResponse response) {

    }

    /**
     * Overridden by subclasses that list a room's audience; the base ignores it.
     */
    @Override
    public void onAudienceListResponse(UserListResponse response) {

    }

    @Override
    public void onFeedListResponse(FeedListResponse response) {

    }

    @Override
    public void onCreatorListResponse(UserListResponse response) {

    }

    @Override
    public void onRequestSeatStateResponse(SeatStateResponse response) {

    }

    @Override
    public void onConnectInstagramResponse(ConnectInstagramResponse response) {

    }

    @Override
    public void onConnectFacebookResponse(ConnectFacebookResponse response) {

    }

    @Override
    public void onConnectTwitterResponse(ConnectTwitterResponse response) {

    }

    @Override
    public void onDisconnectInstagramResponse(DisconnectInstagramResponse response) {

    }

    @Override
    public void onDisconnectFacebookResponse(DisconnectFacebookResponse response) {

    }

    @Override
    public void onDisconnectTwitterResponse(DisconnectTwitterResponse response) {

    }

    /**
     * Separate from onAudienceListResponse so a subclass can append a following page instead of
     * replacing the list.
     */
    @Override
    public void onMoreAudienceListResponse(UserListResponse response) {

    }

    /**
     * Unlike the other callbacks, this one receives raw fields rather than a response object.
     */
    @Override
    public void onSeatInteractionResponse(long timestamp, String traceId, int seatNo, int action) {

    }

    @Override
    public void onSponsorListResponse(UserListResponse response) {

    }

    @Override
    public void onRecommendUserListResponse(RecommendUserListResponse response) {

    }

    /**
     * Follow and unfollow replies share the BooleanResponse type, so each has its own callback to
     * tell them apart.
     */
    @Override
    public void onUserFollowResponse(BooleanResponse booleanResponse) {

    }

    @Override
    public void onUserUnfollowResponse(BooleanResponse booleanResponse) {

    }

    @Override
    public void onUserSearchResponse(UserSearchResponse response) {

    }

    @Override
    public void onUserFollowListResponse(UserFollowListResponse response) {

    }

    /**
     * Kept apart from onRefreshUserTokenResponse, so a subclass can handle each token refresh on
     * its own.
     */
    @Override
    public void onRefreshRtcTokenResponse(RefreshTokenResponse response) {

    }

    @Override
    public void onUserProfileResponse(UserProfileResponse response) {

    }
}
