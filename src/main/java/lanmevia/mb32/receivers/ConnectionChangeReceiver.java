/*
 * Works out whether the device has a usable network and keeps the last answer in the static
 * isConnected flag, which every instance shares. It tells a ConnectionListener host when that
 * answer flips. The constructor and each broadcast run the same updateConnectionState pass. That
 * pass also logs analytics events when no network is found or when no active network is set.
 */
package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONObject;

import unnamed.ErrorReporter;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	public interface ConnectionListener {
		public void onInternetOn();
		public void onInternetOff();
	}
	/**
	 * Starts true, so a first pass that finds a network fires no callback. It changes only when
	 * the context passed in is a ConnectionListener.
	 */
	static public boolean isConnected = true;

	public ConnectionChangeReceiver(Context c) {
		updateConnectionState(c);
	}

	static public boolean updateConnectionState(Context c) {
		ConnectivityManager manager = (ConnectivityManager)c.getSystemService(Context.CONNECTIVITY_SERVICE);

		boolean connected;
		// On M and later, a network counts if it is validated or uses cellular, Wi-Fi or Ethernet
		// transport. An empty network array leaves connected false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Network[] allNetworks = manager.getAllNetworks();

			connected = false;
			for(Network network : allNetworks) {
				final NetworkCapabilities caps = manager.getNetworkCapabilities(network);
				if (caps == null) continue;

				if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
					connected = true;
				}
				if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
						|| caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
						|| caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
					connected = true;
				}
			}
		} else {
			final NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {
				connected = true;
			} else {
				connected = false;
			}
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				// Logged when the per-network scan says connected but no default network is set.
				boolean getActiveNetworkWorks = manager.getActiveNetwork() != null;
				if (!getActiveNetworkWorks && connected) {
					JSONObject log1 = new JSONObject();
					String mobileModel = Build.MANUFACTURER + "-" + Build.MODEL;
					log1.put("mobileModel", mobileModel);
					log1.put("mobileSdk", Build.VERSION.SDK_INT);
					MixerBoxUtils.logEvent(c, "NoActiveNetworkButConnected", log1);
				}
			} catch (Exception e) {
				ErrorReporter.getInstance().report(e);
			}
		}

		if (!connected) {
			try {
				JSONObject log2 = new JSONObject();
				String mobileModel = Build.MANUFACTURER + "-" + Build.MODEL;
				log2.put("mobileModel", mobileModel);
				log2.put("mobileSdk", Build.VERSION.SDK_INT);
				MixerBoxUtils.logEvent(c, "NotConnected", log2);
			} catch (Exception e) { }
		}

		JSONObject d = new JSONObject();

		// When the context is not a listener, the stored flag stays as it was and the method
		// returns that old value. For example, with the flag at true, a scan that finds nothing
		// and a plain context, the method returns true.
		if ((isConnected != connected) && (c instanceof ConnectionListener)) {
			if (connected) {
				try {
					d.put("connected", connected);
					d.put("wasconnected", isConnected);
					MixerBoxUtils.logEvent(c, "onInternetOn", d);
				} catch (Exception e) { }
				((ConnectionListener)c).onInternetOn();
			} else {
				try {
					d.put("connected", connected);
					d.put("wasconnected", isConnected);
					MixerBoxUtils.logEvent(c, "onInternetOff", d);
				} catch (Exception e) { }
				((ConnectionListener)c).onInternetOff();
			}
			isConnected = connected;
		}
		return isConnected;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		updateConnectionState(context);
	}
}
