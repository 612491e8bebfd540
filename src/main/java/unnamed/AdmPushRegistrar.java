/*
 * Starts ADM registration on a background thread and reports the result through the static
 * callback, which is cast to Logger3.RegistrationListener. If the device already has a
 * registration ID, it is reported at once. Otherwise startRegister is called and the result is
 * expected later through notifyRegistered. After a 30-second wait, if nothing has set registered,
 * the thread reports null, so the caller still gets an answer.
 */
package unnamed;

import android.content.Context;

import com.amazon.device.messaging.ADM;

public class AdmPushRegistrar implements PageLoader {
    /**
     * Shared between the background thread and notifyRegistered, and replaced on every show call,
     * so only the most recent caller is notified.
     */
    public static PageLoader.LoadCallback callback;

    /**
     * Set by either reporting path and never reset by show, so once it is true a later show will
     * not report its own timeout.
     */
    public static boolean registered;

    @Override
    public void show(Context context, String str, PageLoader.LoadCallback callback) {
        AdmPushRegistrar.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADM adm = new ADM(context);
                String registrationId = adm.getRegistrationId();
                if (registrationId == null) {
                    adm.startRegister();
                } else {
                    Logger3.log(Logger3.LogLevel.DEBUG, "ADM Already registered with ID:" + registrationId, null);
                    registered = true;
                    ((Logger3.RegistrationListener) callback).onComplete(registrationId, 1);
                }
                try {
                    // The wait runs even when an ID was found; an interrupt only shortens it.
                    Thread.sleep(30000L);
                } catch (InterruptedException unused) {
                }
                if (!registered) {
                    Logger3.log(Logger3.LogLevel.ERROR, "com.onesignal.ADMMessageHandler timed out, please check that your have the receiver, service, and your package name matches(NOTE: Case Sensitive) per the OneSignal instructions.", null);
                    notifyRegistered(null);
                }
            }
        }).start();
    }

    /**
     * Does nothing until show has stored a callback; otherwise it marks registration done and
     * passes the same constant as the direct path.
     */
    public static void notifyRegistered(String str) {
        PageLoader.LoadCallback loadCallback = callback;
        if (loadCallback == null) return;
        registered = true;
        ((Logger3.RegistrationListener) loadCallback).onComplete(str, 1);
    }
}
