/*
 * Retrofit declaration of the user endpoints: account creation and login, profile edits, avatar
 * upload, follow lists and follow actions, search, recommendations, and linking social accounts.
 * Paths that begin with a slash resolve from the host root, while the others resolve under the
 * base URL's path, so both forms only reach the same place when that base URL has no path.
 * Creation, login and verify send no token header. The batch follow and the connection calls send
 * no reqType header.
 */
package app.draritra.vlive.protocol.interfaces;

import app.draritra.vlive.protocol.model.body.BatchFollowRequestBody;
import app.draritra.vlive.protocol.model.body.ConnectFacebookRequestBody;
import app.draritra.vlive.protocol.model.body.ConnectInstagramRequestBody;
import app.draritra.vlive.protocol.model.body.ConnectTwitterRequestBody;
import app.draritra.vlive.protocol.model.body.CreateUserRequestBody;
import app.draritra.vlive.protocol.model.body.LoginRequestBody;
import app.draritra.vlive.protocol.model.body.UserRequestBody;
import app.draritra.vlive.protocol.model.body.UserSearchRequestBody;
import app.draritra.vlive.protocol.model.response.BooleanResponse;
import app.draritra.vlive.protocol.model.response.ConnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.ConnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.ConnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.CreateUserResponse;
import app.draritra.vlive.protocol.model.response.DisconnectFacebookResponse;
import app.draritra.vlive.protocol.model.response.DisconnectInstagramResponse;
import app.draritra.vlive.protocol.model.response.DisconnectTwitterResponse;
import app.draritra.vlive.protocol.model.response.EditUserResponse;
import app.draritra.vlive.protocol.model.response.LoginResponse;
import app.draritra.vlive.protocol.model.response.RecommendUserListResponse;
import app.draritra.vlive.protocol.model.response.UploadAvatarResponse;
import app.draritra.vlive.protocol.model.response.UserFollowListResponse;
import app.draritra.vlive.protocol.model.response.UserProfileResponse;
import app.draritra.vlive.protocol.model.response.UserSearchResponse;

import retrofit2.http.Body;
import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import okhttp3.RequestBody;

public interface UserService {
    /**
     * Takes no token, since a new account is created here before any login.
     */
    @POST("ent/v1/user")
    Call<CreateUserResponse> requestCreateUser(@Header("reqId") long reqId,
                                               @Header("reqType") int reqType,
                                               @Body CreateUserRequestBody body);

    /**
     * Posts to the user's own path; unlike most calls here, token comes before reqId in the
     * parameter list.
     */
    @POST("ent/v1/user/{userId}")
    Call<EditUserResponse> requestEditUser(@Header("token") String token,
                                           @Header("reqId") long reqId,
                                           @Header("reqType") int reqType,
                                           @Path("userId") String userId,
                                           @Body UserRequestBody body);


    /**
     * Sends only the request headers and the login body, with no token.
     */
    @POST("ent/v1/user/login")
    Call<LoginResponse> requestLogin(@Header("reqId") long reqId,
                                     @Header("reqType") int reqType,
                                     @Body LoginRequestBody body);

    /**
     * Sends neither a token nor a body yet reads a LoginResponse, so any identity it checks must
     * come from headers added outside this method.
     */
    @GET("pui/v1/user")
    Call<LoginResponse> requestVerify(@Header("reqId") long reqId,
                                      @Header("reqType") int reqType);

    /**
     * The avatar goes as a raw OkHttp RequestBody, which Retrofit sends unchanged without running
     * it through a converter.
     */
    @PUT("pui/v1/user/avatar")
    Call<UploadAvatarResponse> requestUploadAvatar(@Header("reqId") long reqId,
                                                   @Header("reqType") int reqType,
                                                   @Header("token") String token,
                                                   @Body RequestBody file);

    /**
     * type is a path segment, so one method serves every list kind it names. count is a primitive
     * and is always sent, while a null nextId is left out of the query.
     */
    @GET("pui/v1/user/{userId}/{type}/page")
    Call<UserFollowListResponse> requestUserFollowList(@Header("reqId") long reqId,
                                                       @Header("reqType") int reqType,
                                                       @Header("token") String token,
                                                       @Path("userId") String userId,
                                                       @Path("type") String type,
                                                       @Query("nextId") String nextId,
                                                       @Query("count") int count);


    /**
     * Follow and unfollow share one path; the HTTP method alone (PUT here, DELETE below) decides
     * which one happens.
     */
    @PUT("pui/v1/user/{userId}/follow")
    Call<BooleanResponse> requestUserFollow(@Header("reqId") long reqId,
                                            @Header("reqType") int reqType,
                                            @Header("token") String token,
                                            @Path("userId") String userId);

    /**
     * DELETE on the same path as the follow call, with no body.
     */
    @DELETE("pui/v1/user/{userId}/follow")
    Call<BooleanResponse> requestUserUnfollow(@Header("reqId") long reqId,
                                              @Header("reqType") int reqType,
                                              @Header("token") String token,
                                              @Path("userId") String userId);

    /**
     * Sends several ids in one body with no reqType header; ClientProxy follows this with a verify
     * call under the same request id.
     */
    @POST("pui/v1/user/follow")
    Call<BooleanResponse> requestBatchFollowUser(@Header("reqId") long reqId,
                                             @Header("token") String token,
                                             @Body BatchFollowRequestBody body);

    /**
     * Absolute path, so it ignores any path on the base URL.
     */
    @GET("/pui/v1/user/{userId}")
    Call<UserProfileResponse> requestUserProfile(@Header("token") String token,
                                                 @Header("reqId") long reqId,
                                                 @Header("reqType") int reqType,
                                                 @Path("userId") String userId);


    /**
     * Paging goes in the next query parameter while the search terms go in the POST body; a null
     * nextId drops the parameter.
     */
    @POST("pui/v1/user/search")
    Call<UserSearchResponse> requestUserSearch(@Header("reqId") long reqId,
                                               @Header("reqType") int reqType,
                                               @Header("token") String token,
                                               @Query("next") String nextId,
                                               @Body UserSearchRequestBody body);


    /**
     * Absolute path like the profile call, and read into the same response type as the suggestion
     * list below.
     */
    @GET("/pui/v1/user/{userId}/follow/recommend")
    Call<RecommendUserListResponse> requestRecommendUser(@Header("token") String token,
                                                         @Header("reqId") long reqId,
                                                         @Header("reqType") int reqType,
                                                         @Path("userId") String userId);

    /**
     * Links an account by posting the body; only reqId and token are sent as headers.
     */
    @POST("pui/v1/user/connection/instagram")
    Call<ConnectInstagramResponse> requestUserConnectInstagram(@Header("reqId") long reqId,
                                                               @Header("token") String token,
                                                               @Body ConnectInstagramRequestBody body);

    /**
     * The unlink is a DELETE with no body on the same path as the link call.
     */
    @DELETE("pui/v1/user/connection/instagram")
    Call<DisconnectInstagramResponse> requestUserDisconnectInstagram(@Header("reqId") long reqId,
                                                                     @Header("token") String token);

    /**
     * Same shape as the Instagram link call, with its own request and response types.
     */
    @POST("pui/v1/user/connection/facebook")
    Call<ConnectFacebookResponse> requestUserConnectFacebook(@Header("reqId") long reqId,
                                                             @Header("token") String token,
                                                             @Body ConnectFacebookRequestBody body);

    /**
     * A DELETE on the link path with no body removes the Facebook connection.
     */
    @DELETE("pui/v1/user/connection/facebook")
    Call<DisconnectFacebookResponse> requestUserDisconnectFacebook(@Header("reqId") long reqId,
                                                                   @Header("token") String token);

    /**
     * Its body type is ConnectTwitterRequestBody; ClientProxy passes both an access token and a
     * secret for this case.
     */
    @POST("pui/v1/user/connection/twitter")
    Call<ConnectTwitterResponse> requestUserConnectTwitter(@Header("reqId") long reqId,
                                                             @Header("token") String token,
                                                             @Body ConnectTwitterRequestBody body);

    /**
     * A DELETE on the link path with no body removes the Twitter connection.
     */
    @DELETE("pui/v1/user/connection/twitter")
    Call<DisconnectTwitterResponse> requestUserDisconnectTwitter(@Header("reqId") long reqId,
                                                                   @Header("token") String token);

    /**
     * Takes no user id, only the token, unlike requestRecommendUser, which reads into the same
     * response type.
     */
    @GET("pui/v1/user/suggestion/recommend")
    Call<RecommendUserListResponse> requestSuggestionUserList(@Header("reqId") long reqId,
                                                         @Header("reqType") int reqType,
                                                         @Header("token") String token);
}
