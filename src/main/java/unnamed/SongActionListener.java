/*
 * Click handler for a SongFragment's multi-function button. The int tag picks the action: 1
 * toggles the like state, fan count and subscription; 2 asks for confirmation before clearing
 * history; 3 enters multi-select; 4 adds songs through MainPage. Any other tag does nothing.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.fragments.SongFragment;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;
import org.greenrobot.eventbus.EventBus;
import app.draritra.vlive.utils.ViewUtils;

public class SongActionListener extends ClickAction {

    public final SongFragment fragment;

    public SongActionListener(SongFragment songFragment) {
        fragment = songFragment;
    }

    @Override
    public void onSingleClick(View view) {
        // The tag is unboxed to int, so a null tag throws NullPointerException and a non-Integer
        // tag throws ClassCastException.
        int status = (int) fragment.multiFunctionButton.getTag();
        if (status == 1) {
            // toggle like
            fragment.trackEvent("favorite");
            // The flag is flipped first, so the branch below acts on the new state.
            fragment.heartActive = !fragment.heartActive;
            if (fragment.heartActive) {
                fragment.setHeartIcon(true);
                // The count changes locally before any subscription call; a count of 9 becomes 10
                // and the subtitle shows "10 " followed by the fans string.
                fragment.fanCount++;
                MixerBoxUtils.setSubtitleText(fragment.subInfoText, fragment.fanCount + " " + fragment.getResources().getString(R.string.playlists_btn_fans), 0.4f);
                // Liking always calls subscribePlaylist on MainPage, whether or not the user is
                // signed in.
                fragment.updateSubInfoVisibility();
                ((MainPage) fragment.getActivity()).subscribePlaylist(fragment.playlist, true);
            } else {
                fragment.setHeartIcon(false);
                fragment.fanCount--;
                MixerBoxUtils.setSubtitleText(fragment.subInfoText, fragment.fanCount + " " + fragment.getResources().getString(R.string.playlists_btn_fans), 0.4f);
                fragment.updateSubInfoVisibility();
                // Signed in, only the remote call is made. Otherwise the activity's
                // liked set and listeners are updated here, and a toast and a colour event follow.
                if (ApiRequests.isLoggedIn(fragment.getActivity()))
                    MixerBoxUtils.unsubscribePlaylist(fragment.getActivity(), fragment.playlist.id);
                else {
                    ((MainPage) fragment.getActivity()).playlistData.subscribedPlaylistIds.remove(fragment.playlist.id);
                    ((MainPage) fragment.getActivity()).onSubscriptionRemoved(fragment.playlist.id);
                    ViewUtils.showToast(fragment.getActivity(), fragment.getResources().getString(R.string.unliked), Toast.LENGTH_SHORT);
                    AppUtils.postColorEvent(22, EventBus.getDefault());
                }
            }
        } else if (status == 2) {
            // clear history
            fragment.trackEvent("clearHistory");
            // ClearHistoryTask is attached to the yes button and null to the no button, so the
            // history is cleared only after confirmation.
            Dialog DialogBox = DialogUtils.showConfirmDialog(fragment.getActivity(), fragment.getResources().getString(R.string.clear_history), fragment.getResources().getString(R.string.confirm_clear_history), fragment.getResources().getString(R.string.dialog_yes), fragment.getResources().getString(R.string.dialog_no),
                    new ClearHistoryTask(fragment), null);
            // The dialog is shown only while the activity exists and is not finishing, so it is
            // never shown on a window that is going away.
            if (fragment.getActivity() != null && !fragment.getActivity().isFinishing())
                DialogBox.show();
        } else if (status == 3) {
            // select multiple
            fragment.trackEvent("selectMultiple");
            // trackEvent runs before the mode change, as in the other fragment actions.
            fragment.enterMultiSelect();
        } else if (status == 4) {
            // add songs
            MixerBoxUtils.logEvent(fragment.getActivity(), "ClickAddSongMultiFunctionButton", null);
            ((MainPage) fragment.getActivity()).addSongs(fragment.playlist.id, fragment.songs);
        }
    }
}
