/*
 * Decides whether a work item needs a metered network and whether the current network state
 * satisfies that check, using the network manager from the shared service manager built from the
 * context and app config. Items opt in only when their constraint's network type is METERED.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

public class NetworkMeteredConstraint extends ConstraintController {
    public static final String TAG = Logger2.tagFor("NetworkMeteredCtrlr");

    public NetworkMeteredConstraint(Context context, AppConfig appConfig) {
        super(ServiceManager.getInstance(context, appConfig).networkManager);
    }

    @Override
    public boolean hasConstraint(FilterItem filterItem) {
        return filterItem.constraints.networkType == NetworkType.METERED;
    }

    @Override
    public boolean isConstraintMet(Object state) {
        NetworkState networkState = (NetworkState) state;
        // Below API 26 the metered flag is not consulted, so only connectivity decides the result:
        // a disconnected network yields true and a connected one false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            Logger2.getInstance()
                    .debug(
                            TAG,
                            "Metered network constraint is not supported before API 26, only checking"
                                    + " for connected state.");
            return !networkState.isConnected;
        }
        // True when the network is disconnected or unmetered; only a connected and metered network
        // yields false.
        return !(networkState.isConnected && networkState.isMetered);
    }
}
