/*
 * Declares show(context, title, callback); the nested callback interface has no methods.
 */
package unnamed;

import android.content.Context;

public interface PageLoader {

    interface LoadCallback {
    }

    void show(Context context, String title, LoadCallback callback);

}
