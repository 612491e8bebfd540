/*
 * ExoPlayer transfer listener that logs an EpisodeFileRequest event when a podcast episode file
 * starts loading; the other three callbacks do nothing.
 */
package unnamed;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.player.LocalMusicService;
import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

public class PodcastTransferListener implements TransferListener {
    public final LocalMusicService service;

    public PodcastTransferListener(LocalMusicService localMusicService) {
        this.service = localMusicService;
    }

    public void onBytesTransferred(DataSource dataSource, DataSpec dataSpec, boolean z, int i) {
    }

    public void onTransferEnd(DataSource dataSource, DataSpec dataSpec, boolean z) {
    }

    public void onTransferInitializing(DataSource dataSource, DataSpec dataSpec, boolean z) {
    }

    public void onTransferStart(DataSource dataSource, DataSpec dataSpec, boolean z) {
        try {
            // Checking for position 0 limits logging to transfers that begin at the start of the
            // current item, so reads after a seek are skipped. The window index then picks the
            // SongItem from the service playlist.
            if (this.service.player.getCurrentPosition() == 0) {
                SongItem m = this.service.playlist.get(this.service.player.getCurrentWindowIndex());
                // source 4: podcast
                if (m != null && m.source == 4) {
                    JSONObject eventParams = new JSONObject();
                    // For podcasts, the id is carried in extraText and the episode guid in
                    // subtitle.
                    eventParams.put("podcastId", m.extraText);
                    eventParams.put("guid", m.subtitle);
                    MixerBoxUtils.logEvent(this.service, "EpisodeFileRequest", eventParams);
                }
            }
        } catch (Exception e) {
            // Any failure, such as a JSON error, is reported here rather than thrown back into the
            // player.
            ErrorReporter.getInstance().report(e);
        }
    }
}
