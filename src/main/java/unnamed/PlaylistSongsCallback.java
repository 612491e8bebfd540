package unnamed;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer to the upload of one playlist's songs during a library sync: the playlist counts as
 * done, successful when its creation (created) and this upload both worked.
 */
public class PlaylistSongsCallback implements Callback {
    public final PlaylistSync owner;
    public final boolean created;

    public PlaylistSongsCallback(PlaylistSync owner, boolean created) {
        this.owner = owner;
        this.created = created;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PlaylistSync.onPlaylistFinished(owner, false);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try (Response body = response) {
            PlaylistSync.onPlaylistFinished(owner, created && body.isSuccessful());
        }
    }
}
