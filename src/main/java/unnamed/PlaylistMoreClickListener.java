package unnamed;

import android.view.View;

/**
 * The "more" button of a playlist row opens the row's option menu through its listener.
 */
public class PlaylistMoreClickListener implements View.OnClickListener {
    public final PlaylistItem2 item;

    public PlaylistMoreClickListener(PlaylistItem2 item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        if (item.listener != null) {
            item.listener.showItemMenu(item);
        }
    }
}
