package unnamed;

import android.view.View;

/**
 * OK button of the YouTube import sheet: closes it and imports the selected playlists.
 */
public class YesClickListener implements View.OnClickListener {
    public final ImportYoutubeDialog owner;

    public YesClickListener(ImportYoutubeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bottomSheet.dismiss();
        new PlaylistImportTask(owner).execute();
    }
}
