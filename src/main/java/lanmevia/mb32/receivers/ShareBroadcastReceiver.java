/*
 * Logs the extras of a received share intent as one "RecordShareItemData" event. The event is sent
 * even when there are no extras or the JSON put fails.
 */
package lanmevia.mb32.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lanmevia.mb32.utils.MixerBoxUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		JSONObject analyticsLog = new JSONObject();
		try {
			if (intent.getExtras() != null) {
				String data = "";
				// Each pass overwrites data, so only the string of the last key visited is logged.
				// With no keys, data keeps its initial value.
				for (String key : intent.getExtras().keySet()) {
					data = intent.getExtras().getString(key);
				}
				analyticsLog.put("shareData", data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MixerBoxUtils.logEvent(context, "RecordShareItemData", analyticsLog);
	}
}
