/*
 * Reads the install-referrer details once the install-referrer service reports its setup result
 * and logs them as an InstallReferrer event. Only the OK response is handled: it fetches the
 * referrer string and the click and install-begin timestamps in seconds, ends the connection and
 * sends the values as JSON properties. Other response codes and disconnects do nothing.
 */
package unnamed;

import android.content.Context;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

public class InstallReferrerListener implements InstallReferrerStateListener {

	public final InstallReferrerClient referrerClient;
	public final Context context;


	/**
	 * The CommonLib argument is not stored.
	 */
	public InstallReferrerListener( CommonLib vrs,
								   InstallReferrerClient referrerClient,
								   Context context) {
		this.referrerClient = referrerClient;
		this.context = context;
	}

	@Override
	public void onInstallReferrerSetupFinished(int responseCode) {
		switch (responseCode) {
			case InstallReferrerClient.InstallReferrerResponse.OK:
				// Connection established.
				try {
					ReferrerDetails response = referrerClient.getInstallReferrer();
					String referrerUrl = response.getInstallReferrer();
					long referrerClickTime = response.getReferrerClickTimestampSeconds();
					long appInstallTime = response.getInstallBeginTimestampSeconds();

					// The connection is ended before logging; an exception anywhere in this block
					// is printed and stops the rest of it, so no event is sent.
					referrerClient.endConnection();

					JSONObject props = new JSONObject();
					props.put("referrer", referrerUrl);
					props.put("referrerClickTime", referrerClickTime);
					props.put("appInstallTime", appInstallTime);

					MixerBoxUtils.logEvent(context, "InstallReferrer", props);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onInstallReferrerServiceDisconnected() {
	}
}
