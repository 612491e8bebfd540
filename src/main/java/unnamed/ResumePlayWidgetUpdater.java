/*
 * Refreshes an app widget's RemoteViews from the static state in ResumePlayWidget. It shows or
 * hides the play, previous and next buttons according to hasSong. It then loads the song thumbnail
 * into the song image view through Picasso, or the default playlist image when the thumbnail is
 * null or empty.
 */
package unnamed;

import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import lanmevia.mb32.widget.ResumePlayWidget;
import lanmevia.mb32k.R;

public class ResumePlayWidgetUpdater implements Runnable {
    public final RemoteViews remoteViews;
    public final int[] views;

    public ResumePlayWidgetUpdater(ResumePlayWidget widget, RemoteViews remoteViews, int[] views) {
        this.remoteViews = remoteViews;
        this.views = views;
    }

    @Override
    public void run() {
        if (ResumePlayWidget.hasSong) {
            this.remoteViews.setViewVisibility(R.id.btn_play, View.VISIBLE);
            this.remoteViews.setViewVisibility(R.id.btn_prev, View.VISIBLE);
            this.remoteViews.setViewVisibility(R.id.btn_next, View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the buttons' space, so the widget layout does not
            // shift.
            this.remoteViews.setViewVisibility(R.id.btn_play, View.INVISIBLE);
            this.remoteViews.setViewVisibility(R.id.btn_prev, View.INVISIBLE);
            this.remoteViews.setViewVisibility(R.id.btn_next, View.INVISIBLE);
        }

        try {
            Picasso picasso = Picasso.get();
            if (ResumePlayWidget.songThumbnail != null && ResumePlayWidget.songThumbnail.length() != 0) {
                // views is passed as the app widget ids that Picasso updates once the image has
                // loaded.
                picasso.load(ResumePlayWidget.songThumbnail).into(this.remoteViews, R.id.iv_song, this.views);
            } else {
                picasso.load(R.drawable.thumbnail_playlist_default).into(this.remoteViews, R.id.iv_song, this.views);
            }
        } catch (Exception e) {
            // Picasso failures are reported, not rethrown, so the visibility changes made above
            // still apply.
            ErrorReporter.getInstance().report(e);
        }
    }
}
