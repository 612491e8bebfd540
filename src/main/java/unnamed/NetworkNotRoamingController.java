/*
 * Decides whether work that needs a non-roaming network must wait, using the network manager it
 * hands to its base class. hasConstraint picks items whose network type is NOT_ROAMING, and
 * isConstrained returns true while the current state does not meet that need.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * Tracks the constraint that requires a network which is not roaming.
 */
public class NetworkNotRoamingController extends ConstraintController {

    public static final String TAG = Logger2.tagFor("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, AppConfig configuration) {
        super(ServiceManager.getInstance(context, configuration).networkManager);
    }

    @Override
    public boolean hasConstraint(FilterItem commonSwitchItem) {
        return commonSwitchItem.constraints.networkType == NetworkType.NOT_ROAMING;
    }

    @Override
    public boolean isConstrained(Object o) {
        NetworkState state = (NetworkState) o;
        // Below API 24 roaming is not checked, so a connected roaming network satisfies the
        // constraint.
        if (Build.VERSION.SDK_INT < 24) {
            Logger2.getInstance().debug(TAG,
                    "Not-roaming network constraint is not supported before API 24, only checking for connected state.");
            return !state.isConnected;
        }

        // Constrained unless connected and not roaming; for example, connected but roaming gives
        // !(true && false), which is true.
        return !(state.isConnected && state.isNotRoaming);
    }
}
