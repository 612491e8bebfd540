package app.draritra.vlive.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "speaking" mark under a speaker's avatar: three bars that bounce for a given time.
 */
public class VoiceIndicateGifView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public VoiceIndicateGifView(Context context) {
        this(context, null);
    }

    public VoiceIndicateGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF2196F3);
    }

    /** Animates the bars for durationMs milliseconds; a new call restarts the time. */
    public void start(int durationMs) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, durationMs / 300f);
        mAnimator.setDuration(durationMs);
        mAnimator.addUpdateListener(a -> {
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        float barWidth = w / 5f;
        for (int i = 0; i < 3; i++) {
            float level = 0.3f + 0.7f * (float) Math.abs(Math.sin((mPhase + i / 3f) * Math.PI));
            float left = barWidth * (2 * i);
            canvas.drawRect(left, h * (1 - level), left + barWidth, h, mPaint);
        }
    }
}
