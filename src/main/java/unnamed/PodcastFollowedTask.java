package unnamed;

import android.content.Context;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * Records that the user saved a podcast show, once the server has taken the follow.
 */
public class PodcastFollowedTask implements Runnable {
    public final Context context;

    public PodcastFollowedTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        MixerBoxUtils.recordPlaylistAction(context, AppConstants.PlaylistAction.SAVE_PODCAST_SHOW);
    }
}
