package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import lanmevia.mb32.player.WindowMusicService;

public class OpenMarketRunnable2 implements Runnable {
    public final Context context;
    public final String packageName;

    /**
     * The service argument is not stored. Only the context and the package name are kept.
     */
    public OpenMarketRunnable2(WindowMusicService windowMusicService, Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    @Override
    public void run() {
        // FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity. The referrer is
        // URL-encoded, with %3D for '=' and %26 for '&'.
        this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3DMB%26utm_medium%3DMB%26utm_campaign%3DMB_player_icon")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
