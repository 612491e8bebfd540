/*
 * Empty default bodies for the ExoPlayer DownloadManager.Listener callbacks, one static method per
 * callback, each taking the listener instance first and then that callback's own parameters. A
 * listener that handles only some events can forward the rest here; every method ignores its
 * arguments and returns without doing anything.
 */
package unnamed;

import com.google.android.exoplayer2.offline.Download;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.scheduler.Requirements;

public final class DownloadListenerDefaults {
    public static void $default$onInitialized(DownloadManager.Listener _this, DownloadManager downloadManager) {
    }

    public static void $default$onDownloadChanged(DownloadManager.Listener _this, DownloadManager downloadManager, Download download, Exception exception) {
    }

    public static void $default$onDownloadRemoved(DownloadManager.Listener _this, DownloadManager downloadManager, Download download) {
    }

    public static void $default$onDownloadsPausedChanged(DownloadManager.Listener _this, DownloadManager downloadManager, boolean z) {
    }

    public static void $default$onRequirementsStateChanged(DownloadManager.Listener _this, DownloadManager downloadManager, Requirements requirements, int i) {
    }

    public static void $default$onWaitingForRequirementsChanged(DownloadManager.Listener _this, DownloadManager downloadManager, boolean z) {
    }

    public static void $default$onIdle(DownloadManager.Listener _this, DownloadManager downloadManager) {
    }
}
