/*
 * Underlined clickable text in a comment that, when tapped, starts playback of the episode held by
 * MainPage's episode comments fragment as a one-item playlist, passing the comment's objectTime
 * with the request.
 */
package unnamed;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.ArrayList;

import lanmevia.mb32.classes.SongItem;
import org.greenrobot.eventbus.EventBus;

public class SongLinkSpan extends ClickableSpan {
    public final SocialCommentItem holder;

    public SongLinkSpan(SocialCommentItem holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        EpisodeCommentsFragment fragment = this.holder.mainPage.episodeCommentsFragment;
        int objectTime = this.holder.objectTime;
        // A missing fragment raises a NullPointerException through throw null.
        if (fragment == null) {
            throw null;
        } else {
            ArrayList<SongItem> playlist = new ArrayList<>();
            playlist.add(fragment.item.toSongItem());
            // Index 0 selects the only song in the list.
            EventBus.getDefault().post(new PlayRequestEvent(null, playlist, 0, false, objectTime));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(true);
    }
}
