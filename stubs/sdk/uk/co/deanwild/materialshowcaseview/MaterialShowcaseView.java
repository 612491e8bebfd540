/*
 * Stand-in for the part of the materialshowcaseview library (uk.co.deanwild:materialshowcaseview,
 * not served) that the app calls; own code, written from the callers.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import uk.co.deanwild.materialshowcaseview.shape.Shape;
import uk.co.deanwild.materialshowcaseview.target.Target;

/**
 * A coach mark: a mask over the screen with a hole (the shape) around a target view and a text.
 */
public class MaterialShowcaseView extends FrameLayout {
    public Target mTarget;
    public Shape mShape;
    public int mShapePadding = 10;
    public IAnimationFactory mAnimationFactory;
    public boolean mUseFadeAnimation;
    public List<IShowcaseListener> mListeners = new ArrayList<>();
    public CharSequence mContentText;
    public int mMaskColour = 0xDD335075;
    public boolean mDismissOnTouch;
    public int mGravity;

    public MaterialShowcaseView(Activity activity) {
        super(activity);
        setWillNotDraw(false);
    }

    public void setTarget(Target target) {
        mTarget = target;
    }

    public void setContentText(CharSequence text) {
        mContentText = text;
    }

    public void setMaskColour(int colour) {
        mMaskColour = colour;
    }

    public void setDismissOnTouch(boolean dismissOnTouch) {
        mDismissOnTouch = dismissOnTouch;
    }

    /**
     * Where the content text sits (a Gravity value).
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void setShape(Shape shape) {
        mShape = shape;
    }

    public void setAnimationFactory(IAnimationFactory factory) {
        mAnimationFactory = factory;
    }

    /**
     * Takes the mask colour, content text, shape padding and fade setting of a shared config.
     */
    public void setConfig(ShowcaseConfig config) {
        setMaskColour(config.getMaskColor());
        setShapePadding(config.getShapePadding());
        mUseFadeAnimation = config.getFadeAnimation();
    }

    public void setShapePadding(int padding) {
        mShapePadding = padding;
    }
}
