package lanmevia.mb32;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import lanmevia.mb32.services.LiveWallPaperService;

/**
 * The live wallpaper paints its surface grey when created and again each time it is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveWallpaperTest extends AppTestSupport {

    @Test
    public void theWallpaperPaintsItsSurfaceGreyWhenShown() {
        Bitmap screen = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The host's part: the system hands an engine the surface of the home screen.
        SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                return new Canvas(screen);
            }
        };
        LiveWallPaperService service = Robolectric.setupService(LiveWallPaperService.class);
        LiveWallPaperService.DrawEngine engine = service.new DrawEngine() {
            @Override
            public SurfaceHolder getSurfaceHolder() {
                return surface;
            }
        };
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GRAY, screen.getPixel(4, 4));

        screen.eraseColor(Color.WHITE);
        engine.onVisibilityChanged(true);
        engine.onVisibilityChanged(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("hidden again before it was drawn", Color.WHITE, screen.getPixel(4, 4));
        engine.onVisibilityChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.GRAY, screen.getPixel(4, 4));
    }
}
