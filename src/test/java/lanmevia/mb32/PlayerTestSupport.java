package lanmevia.mb32;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import lanmevia.mb32.player.LocalMusicService;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;

/**
 * The host's part for the player: Android creates a bound service when it is first bound, and
 * Robolectric does not. The music service and the two players it binds (window and local) are
 * created here and their binders handed to whoever binds them (MainPage, the music service).
 */
public abstract class PlayerTestSupport extends AppTestSupport {

    /** The test's local player: it ends with the test, as with the app's process (its thread would play on into the next tests). */
    private static LocalMusicService localPlayer;

    @After
    public void releaseLocalPlayer() {
        if (localPlayer != null) localPlayer.onDestroy();
        localPlayer = null;
    }

    /** Creates the three player services, as Android would on the first bind; returns the music service. */
    public static MixerBoxMusicPlayerService startPlayerService() {
        serve(WindowMusicService.class);
        localPlayer = serve(LocalMusicService.class);
        MixerBoxMusicPlayerService service = serve(MixerBoxMusicPlayerService.class);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static <T extends Service> T serve(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        // with a theme of its own, as Android gives each service: Robolectric's base is the
        // application's, so one service's setTheme (the window's alarm hint) would theme them all
        T service = ReflectionHelpers.callConstructor(type);
        ReflectionHelpers.callInstanceMethod(Service.class, service, "attach",
                from(Context.class, new android.view.ContextThemeWrapper(RuntimeEnvironment.getApplication().getBaseContext(), 0)),
                from(android.app.ActivityThread.class, null), from(String.class, type.getSimpleName()), from(android.os.IBinder.class, null),
                from(android.app.Application.class, RuntimeEnvironment.getApplication()), from(Object.class, null));
        service.onCreate();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(intent));
        return service;
    }
}
