package unnamed;

import android.view.View;

import lanmevia.mb32.utils.MixerBoxUtils;

/**
 * The submit button of a playlist row enters the playlist in the leaderboard; the row then shows
 * as submitted.
 */
public class PlaylistSubmitClickListener implements View.OnClickListener {
    public final PlaylistItem2 item;

    public PlaylistSubmitClickListener(PlaylistItem2 item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        MixerBoxUtils.submitPlaylistToLeaderboard(item.context, item.ref, () -> {
            item.isSubmitted = true;
            if (item.adapter != null) item.adapter.notifyDataSetChanged();
        });
    }
}
