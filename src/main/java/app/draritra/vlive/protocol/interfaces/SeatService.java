/*
 * Retrofit declaration of the seat endpoints. These send no reqId or reqType headers, which
 * matches ClientProxy passing no id for seat interaction and seat state changes.
 */
package app.draritra.vlive.protocol.interfaces;

import app.draritra.vlive.protocol.model.body.ModifySeatStateRequestBody;
import app.draritra.vlive.protocol.model.body.SeatInteractionRequestBody;
import app.draritra.vlive.protocol.model.response.LongResponse;
import app.draritra.vlive.protocol.model.response.ModifySeatStateResponse;

import retrofit2.http.Body;
import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SeatService {
    /**
     * The room and user ids fill the path segments. Retrofit URL-encodes them and throws if either
     * is null.
     */
    @POST("ent/v1/room/{roomId}/users/{userId}/seats")
    Call<LongResponse> requestSeatInteraction(@Header("token") String token,
                                              @Path("roomId") String roomId,
                                              @Path("userId") String userId,
                                              @Body SeatInteractionRequestBody body);

    /**
     * Seat state changes are posted against the room alone, with the seat details in the body.
     */
    @POST("ent/v1/room/{roomId}/seat")
    Call<ModifySeatStateResponse> requestModifySeatStates(@Header("token") String token,
                                                          @Path("roomId") String roomId,
                                                          @Body ModifySeatStateRequestBody body);

}
