/*
 * Runnable that runs Logger3.init and then registers the device with Logger3's context and token
 * and the configured endpoint. A JSONException is logged as fatal instead of being thrown.
 */
package unnamed;

import org.json.JSONException;

public final class DeviceRegistrationTask implements Runnable {

    @Override public void run() {
        try {
            Logger3.init();
            ApiRequests.registerDevice(Logger3.context, Logger3.token, RegistrationConfig.endpoint);
        } catch (JSONException e) {
            Logger3.log(LogLevel.FATAL, "FATAL Error registering device!", e);
        }
    }
}
