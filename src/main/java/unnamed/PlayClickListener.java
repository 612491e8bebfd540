package unnamed;

import android.view.View;

import lanmevia.mb32.fragments.SongFragment;

/**
 * The play button of a playlist page's header: plays the playlist shuffled.
 */
public class PlayClickListener implements View.OnClickListener {

    public final SongFragment playerHolder;

    public PlayClickListener(SongFragment playerHolder)
    {
        this.playerHolder = playerHolder;
    }

    /**
     * playerHolder is read on each click, so the fragment's current songs are played.
     */
    @Override
    public void onClick(View v) {
        SongFragment.shufflePlay(playerHolder);
    }
}
