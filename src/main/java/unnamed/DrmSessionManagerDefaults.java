/*
 * Empty prepare and release bodies for a DrmSessionManager; both ignore the instance.
 */
package unnamed;

import com.google.android.exoplayer2.drm.DrmSessionManager;

public final class DrmSessionManagerDefaults {
    public static void $default$prepare(DrmSessionManager _this) {
    }

    public static void $default$release(DrmSessionManager _this) {
    }
}
