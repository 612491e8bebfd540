/*
 * Toggles the player's comment field on each click, using a Boolean tag on the comment button as
 * the open flag. Opening stamps the field with the current playback time in seconds and logs a
 * click event.
 */
package unnamed;

import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import lanmevia.mb32.MainPage;
import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32k.R;

import org.json.JSONObject;

public class TimestampTagClickListener implements View.OnClickListener {
    public final LocalPlayerPanel owner;

    public TimestampTagClickListener(LocalPlayerPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The button's tag must already hold a Boolean, since a null tag cannot be unboxed.
        if ((boolean) owner.commentButton.getTag()) {
            owner.commentButton.setTag(false);
            owner.commentField.setVisibility(View.GONE);
        } else {
            owner.commentButton.setTag(true);
            TextView tv = owner.commentField.findViewById(R.id.timestamp_tag_tv);
            // The cast applies to playbackPosition before the division, so the value becomes whole
            // seconds: 125400 gives 125, shown as "02:05" and kept as the label's tag.
            int time = (int) owner.service.service.playbackPosition / 1000;
            tv.setTag(time);
            tv.setText(owner.context.getResources().getString(R.string.timestamp_tag) + " " + DateUtils.formatElapsedTime(time));
            // Opening also switches the window's soft input mode to resize when the keyboard
            // appears.
            owner.commentField.setVisibility(View.VISIBLE);
            ((MainPage) owner.context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // Logging failures, including a missing current song, are ignored, so the field still
            // opens.
            try {
                JSONObject extraData = new JSONObject();
                SongItem currentSongItem = owner.service.getCurrentSong();
                extraData.put("podcast_id", currentSongItem.extraText);
                extraData.put("guid", currentSongItem.subtitle);
                extraData.put("episodeName", currentSongItem.name);
                extraData.put("mbId", currentSongItem.extraText);
                extraData.put("episodeId", currentSongItem.tag);
                extraData.put("redirectFrom", currentSongItem.license);
                extraData.put("objectTime", time);
                MixerBoxUtils.logEvent(owner.context, "ClickPlayerComment", extraData);
            } catch (Exception ignored) {
            }
        }
    }
}
