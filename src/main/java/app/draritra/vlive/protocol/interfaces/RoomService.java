package app.draritra.vlive.protocol.interfaces;

import app.draritra.vlive.protocol.model.body.CreateRoomRequestBody;
import app.draritra.vlive.protocol.model.body.ModifyUserStateRequestBody;
import app.draritra.vlive.protocol.model.response.CreateRoomResponse;
import app.draritra.vlive.protocol.model.response.EnterRoomResponse;
import app.draritra.vlive.protocol.model.response.LeaveRoomResponse;
import app.draritra.vlive.protocol.model.response.ModifyUserStateResponse;
import app.draritra.vlive.protocol.model.response.RoomListResponse;
import app.draritra.vlive.protocol.model.response.SeatStateResponse;
import app.draritra.vlive.protocol.model.response.UserListResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Room calls. All but the user state change carry reqId and reqType headers.
 */
public interface RoomService {

    @POST("ent/v1/room")
    Call<CreateRoomResponse> requestCreateLiveRoom(@Header("token") String token,
                                                   @Header("reqId") long reqId,
                                                   @Header("reqType") int reqType,
                                                   @Body CreateRoomRequestBody body);

    @GET("ent/v1/room/page")
    Call<RoomListResponse> requestRoomList(@Header("reqId") long reqId,
                                           @Header("token") String token,
                                           @Header("reqType") int reqType,
                                           @Query("nextId") String nextId,
                                           @Query("count") int count,
                                           @Query("type") int type);

    @POST("ent/v1/room/{roomId}/enter")
    Call<EnterRoomResponse> requestEnterLiveRoom(@Header("token") String token,
                                                 @Header("reqId") long reqId,
                                                 @Header("reqType") int reqType,
                                                 @Path("roomId") String roomId);

    @POST("ent/v1/room/{roomId}/leave")
    Call<LeaveRoomResponse> requestLeaveLiveRoom(@Header("token") String token,
                                                 @Header("reqId") long reqId,
                                                 @Header("reqType") int reqType,
                                                 @Path("roomId") String roomId);

    @GET("ent/v1/room/{roomId}/users/page")
    Call<UserListResponse> requestUserList(@Header("token") String token,
                                           @Header("reqId") long reqId,
                                           @Header("reqType") int reqType,
                                           @Path("roomId") String roomId,
                                           @Query("nextId") String nextId,
                                           @Query("count") int count,
                                           @Query("type") int type,
                                           @Query("group") int group);

    @PUT("ent/v1/room/{roomId}/users/{userId}")
    Call<ModifyUserStateResponse> requestModifyUserState(@Header("token") String token,
                                                         @Path("roomId") String roomId,
                                                         @Path("userId") String userId,
                                                         @Body ModifyUserStateRequestBody body);

    @GET("ent/v1/room/{roomId}/seats")
    Call<SeatStateResponse> requestSeatState(@Header("token") String token,
                                             @Header("reqId") long reqId,
                                             @Header("reqType") int reqType,
                                             @Path("roomId") String roomId);

}
