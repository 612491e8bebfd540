/*
 * Retrofit declaration of the admin endpoints: a challenge fetch, an admin login and two ban
 * calls. Each method only builds a Call, and nothing is sent until the caller executes or enqueues
 * it. Every method sends the caller's token header, and the ban calls also need an admin_token.
 */
package app.draritra.vlive.protocol.interfaces;

import app.draritra.vlive.protocol.model.body.AdminLoginRequestBody;
import app.draritra.vlive.protocol.model.body.BanRoomBody;
import app.draritra.vlive.protocol.model.body.BanUserBody;
import app.draritra.vlive.protocol.model.response.AdminLoginResponse;
import app.draritra.vlive.protocol.model.response.BanRoomResponse;
import app.draritra.vlive.protocol.model.response.BanUserResponse;
import app.draritra.vlive.protocol.model.response.ChallengeResponse;

import retrofit2.http.Body;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AdminService {

    @GET("/admin/v1/challenge")
    Call<ChallengeResponse> requestChallenge(@Header("token") String token);

    @POST("/admin/v1/login")
    Call<AdminLoginResponse> requestLogin(@Header("token") String token, @Body AdminLoginRequestBody body);


    /**
     * Ban calls send the ordinary token and the admin token as two separate headers. Retrofit
     * drops a header whose value is null instead of sending it empty.
     */
    @POST("/admin/v1/ban/room")
    Call<BanRoomResponse> requestBanRoom(@Header("token") String token,
                                         @Header("admin_token") String adminToken,
                                         @Body BanRoomBody body);

    @POST("/admin/v1/ban/user")
    Call<BanUserResponse> requestBanUser(@Header("token") String token,
                                         @Header("admin_token") String adminToken,
                                         @Body BanUserBody body);


}
