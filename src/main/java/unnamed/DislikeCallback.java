/*
 * Network callback for a podcast-recommendation dislike request. It logs an analytics event saying
 * whether the request failed or succeeded, and attaches the payload it was given.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class DislikeCallback extends NetworkResponseCallback {
    public final PodcastHeaderItem owner;
    public final JSONObject payload;

    public DislikeCallback(PodcastHeaderItem owner, Context context, JSONObject payload) {
        super(context, true, false);
        this.owner = owner;
        this.payload = payload;
    }

    @Override
    public void handleFailure(String content, Response requestInfo, Throwable err) {
        // The base handling runs first. Then the failure event is logged with the owner's context
        // and the same payload object.
        super.handleFailure(content, requestInfo, err);
        MixerBoxUtils.logEvent(owner.context, "DislikePodcastRecommendationFail", payload);
    }

    @Override
    public void handleSuccess(String content, Response requestInfo, Request responseInfo) {
        // The Response is named requestInfo and the Request is named responseInfo. Both are passed
        // to the base class unchanged before the success event is logged.
        super.handleSuccess(content, requestInfo, responseInfo);
        MixerBoxUtils.logEvent(owner.context, "DislikePodcastRecommendationSuccess", payload);
    }
}
