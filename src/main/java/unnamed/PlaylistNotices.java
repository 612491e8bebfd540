package unnamed;

import android.content.Context;
import android.widget.Toast;

import app.draritra.vlive.utils.ViewUtils;
import lanmevia.mb32k.R;

/**
 * Notices about a playlist the user tried to use.
 */
public class PlaylistNotices {
    /**
     * The playlist is gone or not the user's any more.
     */
    public static void showPlaylistUnavailable(Context context) {
        ViewUtils.showToast(context, context.getString(R.string.playlist_unavailable), Toast.LENGTH_SHORT);
    }
}
