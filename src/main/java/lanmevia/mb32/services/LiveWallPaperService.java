/*
 * Live wallpaper engine that fills the surface with gray and draws a zero-radius circle. Drawing
 * is done by one Runnable posted to a Handler, at construction and each time the wallpaper becomes
 * visible. Pending posts are removed when it is hidden or its surface is destroyed. The Runnable
 * never re-posts itself, so each post draws a single frame.
 */
package lanmevia.mb32.services;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class LiveWallPaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        return new DrawEngine();
    }

    public class DrawEngine extends Engine {
        /**
         * Handler() binds to the looper of the thread that constructs the engine, so drawing runs
         * on that thread.
         */
        public final Handler handler = new Handler();
        public Paint paint = new Paint();

        public final Runnable drawRunnable = new Runnable() {
            @Override
            public void run() {
                SurfaceHolder holder = getSurfaceHolder();
                Canvas canvas = null;
                try {
                    // lockCanvas can return null when the surface is not ready; that frame is then
                    // skipped.
                    canvas = holder.lockCanvas();
                    if (canvas != null) {
                        //draw thing
                        canvas.drawColor(Color.GRAY);
                        canvas.drawCircle(0,0,0, paint);
                    }
                } finally {
                    // Unlock only a canvas that was actually locked; posting it shows the frame.
                    if (canvas != null)
                        holder.unlockCanvasAndPost(canvas);
                }
                // Clears any extra queued copies, such as the constructor post plus a visibility
                // post, so one frame is not drawn twice.
                handler.removeCallbacks(drawRunnable);
            }
        };

        public DrawEngine() {
            handler.post(drawRunnable);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            handler.removeCallbacks(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                handler.post(drawRunnable);
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }
    }
}
