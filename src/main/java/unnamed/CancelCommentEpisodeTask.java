/*
 * Logs a "CancelCommentEpisodeDialog" event through MixerBoxUtils.logEvent when run, with the
 * constructor's episode and prompt details packed as JSON fields.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

public class CancelCommentEpisodeTask implements Runnable {
    public final String redirectFrom;
    public final String guid;
    public final String mbId;
    public final String podcastName;
    public final String promptTime;
    public final String episodeId;
    public final Context context;

    public CancelCommentEpisodeTask(String redirectFrom, String guid, String mbId, String podcastName,
                                    String promptTime, String episodeId, Context context) {
        this.redirectFrom = redirectFrom;
        this.guid = guid;
        this.mbId = mbId;
        this.podcastName = podcastName;
        this.promptTime = promptTime;
        this.episodeId = episodeId;
        this.context = context;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("redirectFrom", redirectFrom);
            jsonObject.put("guid", guid);
            jsonObject.put("mbId", mbId);
            jsonObject.put("podcastName", podcastName);
            jsonObject.put("promptTime", promptTime);
            // podcastId is filled from mbId, so the event carries the same value under both keys.
            jsonObject.put("podcastId", mbId);
            jsonObject.put("episodeId", episodeId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        MixerBoxUtils.logEvent(context, "CancelCommentEpisodeDialog", jsonObject);
    }
}
