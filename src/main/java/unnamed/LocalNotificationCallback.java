/*
 * Handles the settings response that decides whether LocalNotificationService shows a
 * notification. Each failed check ends the service by posting finishService: no sysinfo, a missing
 * or false flag, no threshold, too few days since launch, or bad JSON. A network failure ends it
 * the same way. Only a response that passes every check posts showRotatingNotification, and it
 * first copies the notification strings into the service. All service calls go through
 * postToHandler rather than running directly in the callback.
 */
package unnamed;

import android.content.Context;

import java.util.Calendar;

import lanmevia.mb32.notifications.LocalNotificationService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import okhttp3.Request;
import okhttp3.Response;

public class LocalNotificationCallback extends NetworkResponseCallback {
    public final LocalNotificationService service;

    public LocalNotificationCallback(LocalNotificationService service, Context context) {
        super(context, true, false);
        this.service = service;
    }

    @Override
    public void handleFailure(String response, Response requestInfo, Throwable throwable) {
        // The base handling runs first, then the service ends, since there is nothing to show.
        super.handleFailure(response, requestInfo, throwable);
        postToHandler(() -> LocalNotificationService.finishService(service));
    }

    @Override
    public void handleSuccess(String response, Response requestInfo, Request responseInfo) {
        super.handleSuccess(response, requestInfo, responseInfo);
        try {
            JSONObject res = new JSONObject(response);
            if (res.isNull("sysinfo")) { //no data available, finish service
                postToHandler(() -> LocalNotificationService.finishService(service));
                return;
            }
            JSONObject sysInfo = res.getJSONObject("sysinfo");
            if (sysInfo.isNull("useLocalNotification") || !sysInfo.getBoolean("useLocalNotification")) {
                postToHandler(() -> LocalNotificationService.finishService(service));
                return;
            }

            //check launch time

            if (sysInfo.isNull("localNotificationThresh")) {
                postToHandler(() -> LocalNotificationService.finishService(service));
                return;
            }
            int thresh = sysInfo.getInt("localNotificationThresh");
            // When no launch time is stored, the default of 0 counts from the epoch, so the
            // elapsed days are large and the threshold check passes.
            long launchTime = Preferences.getLong(service.getApplicationContext(),
                    "launchtime", 0L);
            // Elapsed time is counted in whole days, truncated: 3.5 days becomes 3, so with a
            // threshold of 4 the service finishes.
            int daysElapsed = (int) ((Calendar.getInstance().getTimeInMillis() - launchTime) /
                    86400000L);
            if (daysElapsed < thresh) {
                postToHandler(() -> LocalNotificationService.finishService(service));
                return;
            }

            //parse notification strings

            if (!sysInfo.isNull("localNotificationStrings")) {
                JSONObject memberInfo = sysInfo.getJSONObject("localNotificationStrings");
                if (!memberInfo.isNull("serverString")) {
                    service.serverMessage = memberInfo.getString("serverString");
                } else {
                    service.serverMessage = "";
                }

                if (!memberInfo.isNull("clientStrings")) {
                    JSONArray clientStrings = memberInfo.getJSONArray("clientStrings");
                    // Templates are appended to the existing list; the list is cleared only when
                    // clientStrings is null.
                    for (int i = 0; i < clientStrings.length(); i++) {
                        service.titleTemplates.add(clientStrings.getString(i));
                    }
                } else {
                    service.titleTemplates.clear();
                }
            }

            postToHandler(() -> LocalNotificationService.showRotatingNotification(service));
        } catch (JSONException e) {
            // A missing or wrongly typed key ends the service, just like the failed checks above.
            e.printStackTrace();
            postToHandler(() -> LocalNotificationService.finishService(service));
        }
    }
}
