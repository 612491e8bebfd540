package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import lanmevia.mb32.MainPage;

/**
 * "Yes" to downloading every bought theme: asks for the storage permission the download needs;
 * once it is granted the download runs.
 */
public class PositiveClickListener implements Runnable {
    public final Context context;
    public final String theme;

    public PositiveClickListener(Context context, String theme) {
        this.context = context;
        this.theme = theme;
    }

    @Override
    public void run() {
        if (PermissionHelper.isStoragePermissionGranted(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Preferences.putBoolean(context, "allthemehasdownloaded", true);
            ThemeManager.downloadWholeTheme(context, theme);
        } else if (context instanceof Activity) {
            PermissionHelper.pendingMessage = Message.obtain(((MainPage) context).handler, this);
            PermissionHelper.requestStoragePermission((Activity) context);
        }
    }
}
