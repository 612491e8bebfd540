/*
 * Reports a liked-songs sync result to PlaylistSync.onSongsFinished: true only for a response with
 * a successful status, false for other statuses and for network failures. Network failures are
 * also logged, under an event name that depends on whether the sync runs inside the job service.
 */
package unnamed;

import java.io.IOException;

import lanmevia.mb32.utils.MixerBoxUtils;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class SyncLikedSongsCallback implements Callback {
    public final PlaylistSync owner;

    public SyncLikedSongsCallback(PlaylistSync owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call callRequest, IOException e) {
        if (owner.inJobService) {
            MixerBoxUtils.logEvent(owner.context, "syncLikedSongFailedInJobService", null);
        } else {
            MixerBoxUtils.logEvent(owner.context, "syncLikedSongFailed", null);
        }

        PlaylistSync.onSongsFinished(owner, false);
    }

    @Override
    public void onResponse(Call callRequest, Response response) throws IOException {
        response.close();
        if (response.isSuccessful() == true) {
            PlaylistSync.onSongsFinished(owner, true);
        } else {
            PlaylistSync.onSongsFinished(owner, false);
        }
    }
}
