/*
 * Success handler for an unfollow request, created only when mbId is non-empty. After the base
 * class's handling it logs "unfollowPodcast" with podcastId, mbId, redirectFrom and sendToServer
 * true. These values come from the originating FollowClickListener.
 */
package lanmevia.mb32.utils;

import android.content.Context;

import org.json.JSONObject;

import unnamed.NetworkResponseCallback;
import okhttp3.Request;
import okhttp3.Response;

public class UnfollowCallback extends NetworkResponseCallback {
    public final FollowClickListener outer;

    public UnfollowCallback(FollowClickListener outer, Context context) {
        super(context, true, false);
        this.outer = outer;
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request headers) {
        super.handleSuccess(response, requestInfo, headers);
        JSONObject o = new JSONObject();
        try {
            o.put("podcastId", outer.podcastId);
            o.put("mbId", outer.mbId);
            o.put("sendToServer", true);
            o.put("redirectFrom", outer.redirectFrom);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(outer.context, "unfollowPodcast", o);
    }
}
