package unnamed;

import android.view.View;

import lanmevia.mb32.MainPage;

/**
 * "Not the playlists you expected?" in the YouTube import sheet: closes the sheet and lets the
 * user pick another Google account (channel).
 */
public class SwitchChannelClickListener implements View.OnClickListener {
    public final ImportYoutubeDialog owner;

    public SwitchChannelClickListener(ImportYoutubeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.bottomSheet.dismiss();
        YouTubeImporter.sendResult(owner.context, true, "SwitchChannel");
        ((MainPage) owner.context).requestYoutubeAuthorization();
    }
}
