package unnamed;

import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;

public class l4 {

    public final ICustomTabsCallback callback;

    public l4(ICustomTabsCallback callback) {
        this.callback = callback;
    }

    /**
     * @return The binder associated with the session.
     */
    public IBinder getBinder() {
        return callback.asBinder();
    }

    /**
     * A token is only equal to another token if it is associated with the same
     * {@link ICustomTabsCallback}.
     */
    @Override
    public boolean equals(Object o) {
        // Equality and hashCode both use the callback's binder, which keeps them consistent for
        // hash lookups.
        if (!(o instanceof l4)) return false;

        l4 otherToken = (l4) o;
        IBinder myBinder = getBinder();
        IBinder theirBinder = otherToken.getBinder();

        return theirBinder.equals(myBinder);
    }

    @Override
    public int hashCode(){
        return getBinder().hashCode();
    }
}
