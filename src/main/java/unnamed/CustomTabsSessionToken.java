package unnamed;

import android.os.IBinder;
import android.support.customtabs.ICustomTabsCallback;

public class CustomTabsSessionToken {

    public final ICustomTabsCallback callback;

    public CustomTabsSessionToken(ICustomTabsCallback callback) {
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
        if (!(o instanceof CustomTabsSessionToken)) return false;

        CustomTabsSessionToken otherToken = (CustomTabsSessionToken) o;
        IBinder myBinder = getBinder();
        IBinder theirBinder = otherToken.getBinder();

        return theirBinder.equals(myBinder);
    }

    @Override
    public int hashCode(){
        return getBinder().hashCode();
    }
}
