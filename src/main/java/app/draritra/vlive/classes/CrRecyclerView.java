/*
 * A RecyclerView that draws its top and bottom fading edges offset by its padding and that can be
 * registered as a ClientProxyListener. Three padding-offset overrides work together:
 * isPaddingOffsetRequired turns on the offsets View uses when drawing fading edges, and the top
 * and bottom values push those edges outward by the padding. Every listener callback has an empty
 * body, so a response or error delivered to this view changes nothing. The constructors forward to
 * RecyclerView's, including the AttributeSet ones used when inflating from XML.
 */
package app.draritra.vlive.classes;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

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

public class CrRecyclerView extends RecyclerView implements ClientProxyListener {
    public CrRecyclerView(Context context) {
        super(context);
    }

    public CrRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With a bottom padding of 16 pixels, the bottom fade region is extended 16 pixels downward,
     * so it ends at the view's bottom edge rather than above the padding.
     */
    @Override
    public int getBottomPaddingOffset()
    {
        return getPaddingBottom();
    }

    /**
     * The value is negative because upward is the negative direction. A top padding of 16 returns
     * -16, which moves the top fade up to the view's top edge.
     */
    @Override
    public int getTopPaddingOffset()
    {
        return -getPaddingTop();
    }

    /**
     * View applies the two offsets only when this returns true; otherwise the fades would sit at
     * the padding line.
     */
    @Override
    public boolean isPaddingOffsetRequired()
    {
        return true;
    }

    /**
     * Like every callback below, this does nothing with the response it receives.
     */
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
    public void onEditUserResponse(EditUserResponse response) {

    }

    @Override
    public void onUserProfileResponse(UserProfileResponse response) {

    }

    @Override
    public void onAdminLoginResponse(AdminLoginResponse response) {

    }

    @Override
    public void onChallengeResponse(ChallengeResponse response) {

    }

    @Override
    public void onRoomListResponse(RoomListResponse response) {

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
    public void onModifyUserStateResponse(ModifyUserStateResponse response) {

    }

    /**
     * The four user-list callbacks all receive a UserListResponse, and none of them reads it.
     */
    @Override
    public void onAudienceListResponse(UserListResponse response) {

    }

    @Override
    public void onMoreAudienceListResponse(UserListResponse response) {

    }

    @Override
    public void onSponsorListResponse(UserListResponse response) {

    }

    @Override
    public void onCreatorListResponse(UserListResponse response) {

    }

    @Override
    public void onRequestSeatStateResponse(SeatStateResponse response) {

    }

    @Override
    public void onRefreshRtcTokenResponse(RefreshTokenResponse response) {

    }

    /**
     * Social connect and disconnect results are ignored, as are the ban results that follow.
     */
    @Override
    public void onConnectFacebookResponse(ConnectFacebookResponse response) {

    }

    @Override
    public void onConnectTwitterResponse(ConnectTwitterResponse response) {

    }

    @Override
    public void onConnectInstagramResponse(ConnectInstagramResponse response) {

    }

    @Override
    public void onDisconnectTwitterResponse(DisconnectTwitterResponse response) {

    }

    @Override
    public void onDisconnectFacebookResponse(DisconnectFacebookResponse response) {

    }

    @Override
    public void onDisconnectInstagramResponse(DisconnectInstagramResponse response) {

    }

    @Override
    public void onBanUserResponse(BanUserResponse response) {

    }

    @Override
    public void onBanRoomResponse(BanRoomResponse response) {

    }

    @Override
    public void onRefreshUserTokenResponse(RefreshUserTokenResponse response) {

    }

    /**
     * Follow and unfollow both deliver a BooleanResponse, and neither is read.
     */
    @Override
    public void onUserFollowResponse(BooleanResponse response) {

    }

    @Override
    public void onUserUnfollowResponse(BooleanResponse response) {

    }

    @Override
    public void onUserSearchResponse(UserSearchResponse response) {

    }

    @Override
    public void onUserFollowListResponse(UserFollowListResponse response) {

    }

    @Override
    public void onFeedListResponse(FeedListResponse response) {

    }

    @Override
    public void onRecommendUserListResponse(RecommendUserListResponse response) {

    }

    @Override
    public void onUploadAvatarResponse(UploadAvatarResponse response) {

    }

    /**
     * This callback takes raw values rather than a response object and also ignores them.
     */
    @Override
    public void onSeatInteractionResponse(long ownerId, String userId, int seatType, int interactionType) {

    }

    /**
     * Errors are dropped as well: requestCode, errorCode and errorData are not read, so nothing is
     * retried or shown.
     */
    @Override
    public void onResponseError(int requestCode, int errorCode, String errorData) {

    }
}
