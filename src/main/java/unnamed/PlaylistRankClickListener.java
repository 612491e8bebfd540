package unnamed;

import android.app.Dialog;
import android.view.View;

import lanmevia.mb32k.R;

/**
 * The contest icon of one of the user's playlists: asks whether to enter it in the leaderboard,
 * then enters it and redraws the row as submitted.
 */
public class PlaylistRankClickListener implements View.OnClickListener {
    public final PlaylistItem2 item;
    public final ContainerItem row;

    public PlaylistRankClickListener(PlaylistItem2 item, ContainerItem row) {
        this.item = item;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = DialogUtils.showConfirmDialog(item.context,
                item.context.getString(R.string.leaderboard_guide_title),
                item.context.getString(R.string.leaderboard_submit_question),
                item.context.getString(R.string.dialog_yes),
                item.context.getString(R.string.dialog_no),
                () -> new PlaylistSubmitClickListener(item).onClick(v), null);
        dialog.show();
    }
}
