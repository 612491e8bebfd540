package lanmevia.mb32;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import lanmevia.mb32.player.LocalMusicService;
import lanmevia.mb32.player.MixerBoxMusicPlayerService;
import lanmevia.mb32.player.WindowMusicService;

/**
 * The host's part for the player: Android creates a bound service when it is first bound, and
 * Robolectric does not. The music service and the two players it binds (window and local) are
 * created here and their binders handed to whoever binds them (MainPage, the music service).
 */
public abstract class PlayerTestSupport extends AppTestSupport {

    /** Creates the three player services, as Android would on the first bind; returns the music service. */
    protected static MixerBoxMusicPlayerService startPlayerService() {
        serve(WindowMusicService.class);
        serve(LocalMusicService.class);
        MixerBoxMusicPlayerService service = serve(MixerBoxMusicPlayerService.class);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static <T extends Service> T serve(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        T service = Robolectric.buildService(type, intent).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(RuntimeEnvironment.getApplication(), type), service.onBind(intent));
        return service;
    }
}
