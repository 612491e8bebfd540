package unnamed;

import android.app.Activity;

/**
 * Holds the activity a deferred action (CopyTextRunnable) runs in.
 */
public class ActivityHolder {
    public Activity activity;
}
