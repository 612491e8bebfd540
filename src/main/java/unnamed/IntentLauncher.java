/*
 * Sets a new data URI on the stored intent and starts it with the stored extras through
 * PermissionChecker.startActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public final class IntentLauncher {
    public final Intent intent;
    public final Bundle extras;

    public IntentLauncher(Intent intent, Bundle extra) {
        this.intent = intent;
        this.extras = extra;
    }

    public void launch(Context context, Uri data) {
        // Changes the held intent itself, so each launch replaces the data from the previous one.
        this.intent.setData(data);
        PermissionChecker.startActivity(context, this.intent, this.extras);
    }
}
