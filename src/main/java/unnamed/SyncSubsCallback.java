/*
 * Reports the outcome of a subscription sync back to PlaylistSync: true only for a successful HTTP
 * status, and false for a failed call or an error status.
 */
package unnamed;

import java.io.IOException;

import lanmevia.mb32.utils.MixerBoxUtils;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

public class SyncSubsCallback implements Callback {

    public final PlaylistSync owner;

    public SyncSubsCallback(PlaylistSync owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The failure event's name records whether the sync ran inside a job service.
        if (owner.inJobService) {
            MixerBoxUtils.logEvent(owner.context, "syncSubsFailedInJobService", null);
        } else {
            MixerBoxUtils.logEvent(owner.context, "syncSubsFailed", null);
        }
        PlaylistSync.onSubscribeFinished(owner, false);
    }

    @Override
    public void onResponse(Call call, Response requestInfo) throws IOException {
        // Only the status is used, so the response is closed at once; isSuccessful means a 2xx
        // code.
        requestInfo.close();
        if (requestInfo.isSuccessful()) {
            PlaylistSync.onSubscribeFinished(owner, true);
        } else {
            PlaylistSync.onSubscribeFinished(owner, false);
        }
    }
}
