/*
 * Full-size overlay that dims the screen except for a circular hole around a target point, then
 * outlines the hole with two blue rings. Size and circle are fixed at construction, and the paints
 * are created on the first draw. The dimming is one even-odd path covering the square around the
 * circle, plus four rectangles covering the rest of the view.
 */
package lanmevia.mb32.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import lanmevia.mb32k.R;

public class GuideView extends View {
    public Context context;
    public Paint overlayPaint = null;
    public Paint outlinePaint = null;

    public int viewWidth = 0, viewHeight = 0;
    public int centerX = 0, centerY = 0;
    public int radius = 0;

    public GuideView(Context c, int w, int h, int x, int y, int r) {
        super(c);
        context = c;
        viewWidth = w;
        viewHeight = h;
        centerX = x;
        centerY = y;
        radius = r;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (overlayPaint == null) {
            overlayPaint = new Paint();
            overlayPaint.setColor(context.getResources().getColor(R.color.black));
            // 230 of 255 alpha makes the black about 90 percent opaque.
            overlayPaint.setAlpha(230);
            overlayPaint.setAntiAlias(true);
            overlayPaint.setStyle(Paint.Style.FILL);
        }
        if (outlinePaint == null) {
            outlinePaint = new Paint();
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(5f);
            outlinePaint.setColor(context.getResources().getColor(R.color.blue));
            outlinePaint.setAntiAlias(true);
        }
        // Dim everything except a circular hole, then outline the hole
        Path fillArea = new Path();
        // With even-odd filling, the circle inside the square is cut out, so only the square's
        // corners are filled and the hole stays clear.
        fillArea.setFillType(Path.FillType.EVEN_ODD);
        // The square reaches 2 px past the circle on each side, matching the edges of the four
        // bands below.
        fillArea.addRect(centerX - radius - 2, centerY - radius - 2, centerX + radius + 2, centerY + radius + 2, Path.Direction.CW);
        fillArea.addCircle(centerX, centerY, radius, Path.Direction.CCW);
        canvas.drawPath(fillArea, overlayPaint);
        // With centerX 300, centerY 400 and radius 100, the square spans x 198..402 and y
        // 298..502. This top band covers y 0..298.
        canvas.drawRect(0, 0, viewWidth, centerY - radius - 2, overlayPaint);
        // Continuing the example, the bottom band covers y 502 to viewHeight.
        canvas.drawRect(0, centerY + radius + 2, viewWidth, viewHeight, overlayPaint);
        // The left band covers x 0..198 beside the square; with the right band, the view is dimmed
        // everywhere except the hole.
        canvas.drawRect(0, centerY - radius - 2, centerX - radius - 2, centerY + radius + 2, overlayPaint);
        canvas.drawRect(centerX + radius + 2, centerY - radius - 2, viewWidth, centerY + radius + 2, overlayPaint);
        canvas.drawCircle(centerX, centerY, radius, outlinePaint);
        // Second ring 12 px outside the first; both use the 5 px stroke centered on their radius.
        canvas.drawCircle(centerX, centerY, radius + 12, outlinePaint);
    }
}
