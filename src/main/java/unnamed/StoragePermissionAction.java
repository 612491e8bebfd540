package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * "Yes" on the storage hint: asks for the permission to read the local music files (only an
 * activity can ask).
 */
public class StoragePermissionAction implements Runnable {
    public final Context context;

    public StoragePermissionAction(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (context instanceof Activity) {
            PermissionHelper.requestStoragePermission((Activity) context);
        }
    }
}
