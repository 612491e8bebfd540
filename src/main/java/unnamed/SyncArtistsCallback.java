/*
 * OkHttp callback for an artist-sync request. It reports the outcome through
 * PlaylistSync.onFollowFinished, passing true only for a successful HTTP status. Network failures
 * are also logged, under an event name that depends on whether the sync runs in a job service.
 */
package unnamed;

import java.io.IOException;

import lanmevia.mb32.utils.MixerBoxUtils;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class SyncArtistsCallback implements Callback {
    public final PlaylistSync service;

    public SyncArtistsCallback(PlaylistSync service) {
        this.service = service;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (service.inJobService) {
            MixerBoxUtils.logEvent(service.context, "syncArtistsFailedInJobService", null);
        } else {
            MixerBoxUtils.logEvent(service.context, "syncArtistsFailed", null);
        }
        PlaylistSync.onFollowFinished(service, false);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is never read, so it is closed first. An unsuccessful status counts as a
        // failure but logs no event.
        response.body().close();
        if (response.isSuccessful()) {
            PlaylistSync.onFollowFinished(service, true);
        } else {
            PlaylistSync.onFollowFinished(service, false);
        }
    }
}
