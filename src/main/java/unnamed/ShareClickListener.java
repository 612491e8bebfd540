/*
 * Handles the share button on a song fragment. It records a share event and, unless the fragment
 * is local and its playlist is saved, builds a plain-text share intent from the playlist's name
 * and id and opens the system chooser.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import app.draritra.vlive.utils.ViewUtils;

public class ShareClickListener implements View.OnClickListener {
    public final SongFragment fragment;

    public ShareClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.trackEvent("share");
        // For a local fragment whose playlist is saved, no share intent is started.
        if (fragment.isLocal && fragment.songState.isSaved(fragment.playlist.id)) {
            ViewUtils.dpToPixel(fragment.getActivity(), 8);
        } else {
            String playlistName = fragment.playlist.name;
            String playlistUrl = "http://www.share.example/list/" + fragment.playlist.id;
            // The subject is three string resources around the playlist name: the first two parts,
            // then the name, then the tail.
            String shareText = fragment.getResources().getString(R.string.share_msg_0) + fragment.getResources().getString(R.string.share_msg_1);
            String shareTail = fragment.getResources().getString(R.string.share_msg_2);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareText + playlistName + shareTail);
            shareIntent.putExtra(Intent.EXTRA_TEXT, playlistUrl);
            // A null title gives the chooser no custom heading.
            fragment.startActivity(Intent.createChooser(shareIntent, null));
        }
    }
}
