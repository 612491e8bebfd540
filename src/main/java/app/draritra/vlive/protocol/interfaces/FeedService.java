/*
 * Retrofit declaration of the paged feed fetch, which carries the region, request id, request type
 * and token as headers.
 */
package app.draritra.vlive.protocol.interfaces;

import app.draritra.vlive.protocol.model.response.FeedListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface FeedService {

    /**
     * When nextId is null, Retrofit omits the next query parameter, which lets the caller ask for
     * the first page.
     */
    @GET("/pui/v1/feed/page")
    Call<FeedListResponse> requestFeedList(@Header("CR-Region") String region,
                                     @Header("reqId") long reqId,
                                     @Header("reqType") int reqType,
                                     @Header("token") String token,
                                     @Query("next") String nextId);
}
