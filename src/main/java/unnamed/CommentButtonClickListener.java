/*
 * Handles taps on a song fragment's comment button. When the fragment's playlist allows comments,
 * it opens that playlist's comment section through the host MainPage and logs a ClickCommentButton
 * event carrying the playlist id; otherwise it shows a short toast hint.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONException;
import org.json.JSONObject;
import app.draritra.vlive.utils.ViewUtils;

public class CommentButtonClickListener implements View.OnClickListener {
    public final SongFragment fragment;

    public CommentButtonClickListener(SongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Comments open only when the playlist flag is set, and the cast inside requires the
        // fragment's activity to be a MainPage, or it throws ClassCastException.
        if(fragment.playlist.commentEnabled) {
            ((MainPage) fragment.getActivity()).openCommentSection(fragment.playlist);
            JSONObject properties = new JSONObject();
            try {
                properties.put("playlistId", fragment.playlist.id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MixerBoxUtils.logEvent(fragment.getActivity(), "ClickCommentButton", properties);
        } else {
            ViewUtils.showToast(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.comment_section_close_hint), Toast.LENGTH_SHORT);
        }
    }
}
