package lanmevia.mb32;

import org.robolectric.Shadows;

/**
 * The application on the tests' device, which has no Google Play services: binding to their
 * advertising-id service fails there, as on such a phone. Robolectric otherwise reports the bind
 * as made and never connects it, so the Facebook SDK's install ping, started by each application
 * start, waits forever on one of AsyncTask's pool threads, until no AsyncTask of a later test in the
 * same JVM (the library restore's, say) gets a thread.
 */
public class TestMyApplication extends MyApplication {
    @Override
    public void onCreate() {
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Each test is a new process: a settings cache that a late thread of the last test (a
        // page's loader thread, say) made again is that test's, not this application's.
        unnamed.Preferences.instance = null;
        super.onCreate();
    }
}
