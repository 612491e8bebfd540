/*
 * Defers a song share. It captures the share arguments and, when run, passes them to
 * MixerBoxUtils.shareSong.
 */
package unnamed;

import android.content.Context;

import lanmevia.mb32.classes.SongItem;
import lanmevia.mb32.utils.MixerBoxUtils;
import lanmevia.mb32.utils.MixerBoxUtils$ShareHelper;

public class ShareRunnable implements Runnable {
    public final boolean enabled;
    public final SongItem songItem;
    public final Context context;
    public final String label;
    public final String extra;
    public final Callback4 callback;
    public final boolean force;

    public ShareRunnable(MixerBoxUtils$ShareHelper helper, Context context, String label, SongItem songItem, boolean enabled, String extra, Callback4 callback, boolean force) {
        this.context = context;
        this.label = label;
        this.songItem = songItem;
        this.enabled = enabled;
        this.extra = extra;
        this.callback = callback;
        this.force = force;
    }

    @Override
    public void run() {
        // A fixed false sits between callback and force; every other argument is passed through in
        // the order it was stored.
        MixerBoxUtils.shareSong(this.context, this.label, this.songItem, this.enabled, this.extra, this.callback, false, this.force);
    }
}
