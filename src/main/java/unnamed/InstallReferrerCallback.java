/*
 * Receives the setup result of the install-referrer client held in ApiRequests.client and reports
 * to a ReferrerCallback. On OK it reads the referrer string, ends the connection and passes the
 * string to onReferrerReceived. Every other handled outcome calls onError with "install_referrer_"
 * followed by the response name or exception name. A service disconnect is ignored.
 */
package unnamed;

import android.os.RemoteException;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public final class InstallReferrerCallback implements InstallReferrerStateListener {

    public final ReferrerCallback owner;

    public InstallReferrerCallback(ReferrerCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onInstallReferrerSetupFinished(int responseCode) {
        // Response codes not listed here leave the owner without any callback.
        switch (responseCode) {
            case InstallReferrerClient.InstallReferrerResponse.OK:
                ReferrerDetails response = null;
                String referrerString = null;
                try {
                    // Any failure while reading the details skips onReferrerReceived entirely,
                    // because the call sits inside the try block.
                    response = ApiRequests.client.getInstallReferrer();
                    referrerString = response.getInstallReferrer();
                    long referrerClickTime = response.getReferrerClickTimestampSeconds();
                    long appInstallTime = response.getInstallBeginTimestampSeconds();
                    // The connection is closed before the owner is notified, on success and on
                    // error alike.
                    ApiRequests.client.endConnection();
                    owner.onReferrerReceived(referrerString);
                } catch (RemoteException e) {
                    e.getMessage();
                    ApiRequests.client.endConnection();
                    owner.onError("install_referrer_RemoteException");
                } catch (IllegalStateException e) {
                    e.getMessage();
                    ApiRequests.client.endConnection();
                    owner.onError("install_referrer_IllegalStateException");
                } catch (Exception e) {
                    e.getMessage();
                    ApiRequests.client.endConnection();
                    owner.onError("install_referrer_" + e.getClass().getSimpleName());
                }
                break;

            case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                owner.onError("install_referrer_FEATURE_NOT_SUPPORTED");
                break;

            case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                owner.onError("install_referrer_SERVICE_UNAVAILABLE");
                break;

            case InstallReferrerClient.InstallReferrerResponse.DEVELOPER_ERROR:
                owner.onError("install_referrer_DEVELOPER_ERROR");
                break;
        }
    }

    @Override
    public void onInstallReferrerServiceDisconnected() {
        // do nothing
    }
}
