/*
 * Positions a balloon tooltip's arrow image next to its card once the layout is known, so it runs
 * as a posted Runnable holding the arrow, the balloon and the anchor view. It first marks an
 * onboarding preference when the balloon carries an onboarding listener. Unless the alignment is
 * fixed, it may flip the arrow between top and bottom to face the anchor. It then rotates and
 * moves the arrow by its position ordinal and applies the visibility flag.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.skydoves.balloon.Balloon;

import kotlin.NoWhenBranchMatchedException;

public final class BalloonArrowUpdater implements Runnable {
    public final AppCompatImageView arrow;
    public final Balloon balloon;
    public final View anchor;

    @Override
    public final void run() {
        // A non-null tag is cast to OnboardingBalloonListener, so a tag of any other type makes
        // this cast throw.
        Balloon source = this.balloon;
        BalloonTag tag = source.h;
        if (tag != null) {
            PreferenceUtils.setBoolean(((OnboardingBalloonListener) tag).context, "showalarmclockonboarding", true);
        }
        Balloon balloon = this.balloon;
        View anchor = this.anchor;
        // The TOP/BOTTOM flip only happens when the alignment is not ALIGN_FIXED.
        if (balloon.m.n != ArrowAlignment.ALIGN_FIXED) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            int[] location = {0, 0};
            balloon.d.getContentView().getLocationOnScreen(location);
            Balloon.a builder = balloon.m;
            // Example: anchor visible rect top 400 and bottom 500, content view at screen y 300;
            // the position is TOP and 300 < 500, so it becomes BOTTOM. With BOTTOM and content y
            // 600 > 400, it becomes TOP.
            if (builder.o == ArrowPosition.TOP && location[1] < rect.bottom) {
                builder.a(ArrowPosition.BOTTOM);
            } else {
                Balloon.a currentBuilder = balloon.m;
                if (currentBuilder.o == ArrowPosition.BOTTOM && location[1] > rect.top) {
                    currentBuilder.a(ArrowPosition.TOP);
                }
            }
            balloon.p();
        }
        // The ordinal is read after any flip above, so the branch below follows the updated
        // position; an ordinal outside 0 to 3 throws NoWhenBranchMatchedException.
        int ordinal = this.balloon.m.o.ordinal();
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    if (ordinal != 3) {
                        throw new NoWhenBranchMatchedException();
                    }
                    // Rotated 90 degrees, the arrow sits on the card's right edge and overlaps it
                    // by one pixel; for example card x 20 and width 200 give arrow x 219.
                    this.arrow.setRotation(90.0f);
                    AppCompatImageView appCompatImageView = this.arrow;
                    FrameLayout frameLayout = this.balloon.b.d;
                    float cardX = frameLayout.getX();
                    FrameLayout frameLayout2 = this.balloon.b.d;
                    appCompatImageView.setX(cardX + ((float) frameLayout2.getWidth()) - 1.0f);
                    this.arrow.setY(Balloon.i(this.balloon, this.anchor));
                } else {
                    // Rotated -90 degrees, the arrow sits left of the card: card x minus m.k, plus
                    // one pixel of overlap.
                    this.arrow.setRotation(-90.0f);
                    AppCompatImageView appCompatImageView2 = this.arrow;
                    FrameLayout frameLayout3 = this.balloon.b.d;
                    appCompatImageView2.setX((frameLayout3.getX() - ((float) this.balloon.m.k)) + 1.0f);
                    this.arrow.setY(Balloon.i(this.balloon, this.anchor));
                }
            } else {
                // Unrotated, the arrow sits above the card: card y minus m.k, plus one pixel so it
                // overlaps the edge.
                this.arrow.setRotation(0.0f);
                this.arrow.setX(Balloon.h(this.balloon, this.anchor));
                AppCompatImageView appCompatImageView3 = this.arrow;
                FrameLayout frameLayout4 = this.balloon.b.d;
                appCompatImageView3.setY((frameLayout4.getY() - ((float) this.balloon.m.k)) + 1.0f);
            }
        } else {
            // Rotated 180 degrees, the arrow sits below the card's bottom edge, overlapping by one
            // pixel, and only this branch sets its elevation to zero.
            this.arrow.setRotation(180.0f);
            this.arrow.setX(Balloon.h(this.balloon, this.anchor));
            AppCompatImageView appCompatImageView4 = this.arrow;
            FrameLayout frameLayout5 = this.balloon.b.d;
            float cardY = frameLayout5.getY();
            FrameLayout frameLayout6 = this.balloon.b.d;
            appCompatImageView4.setY(cardY + ((float) frameLayout6.getHeight()) - 1.0f);
            AppCompatImageView appCompatImageView5 = this.arrow;
            ViewUtils2.setElevation(appCompatImageView5, 0.0f);
        }
        AppCompatImageView arrowView = this.arrow;
        boolean arrowVisible = this.balloon.m.i;
        // 0 is View.VISIBLE and 8 is View.GONE, so a hidden arrow takes no layout space.
        arrowView.setVisibility(arrowVisible ? 0 : 8);
    }

    public BalloonArrowUpdater(AppCompatImageView appCompatImageView, Balloon balloon, View view) {
        this.arrow = appCompatImageView;
        this.balloon = balloon;
        this.anchor = view;
    }
}
