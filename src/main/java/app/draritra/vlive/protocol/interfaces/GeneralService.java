/*
 * Retrofit declarations for renewing the room token and the user token. Both carry the request id,
 * the request type and the current token as headers.
 */
package app.draritra.vlive.protocol.interfaces;

import app.draritra.vlive.protocol.model.response.RefreshTokenResponse;
import app.draritra.vlive.protocol.model.response.RefreshUserTokenResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface GeneralService {

    // region token
    // 刷新token
    @POST("/pui/v1/room/token")
    Call<RefreshTokenResponse> requestRefreshToken(@Header("reqId") long reqId,
                                                   @Header("reqType") int reqType,
                                                   @Header("token") String token);

    /**
     * Same headers as the room token refresh, but posted to the user path and read into its own
     * response type.
     */
    @POST("/pui/v1/user/token")
    Call<RefreshUserTokenResponse> requestRefreshUserToken(@Header("reqId") long reqId,
                                                           @Header("reqType") int reqType,
                                                           @Header("token") String token);
    // endregion

}
