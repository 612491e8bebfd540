/*
 * Holds translation, scale and rotation values that the apply methods set from curves or keyframes
 * at time t. Each method leaves a field unchanged when its source is null. transformPoint then
 * moves a two-element point in place using these values.
 */
package unnamed;

public class PathTransform
{
    public float scaleX;
    public float scaleY;
    public float translateX;
    public float translateY;
    public float scale;
    public float rotation;

    public void transformPoint(float pivotX, float pivotY, int width, int height, float[] point)
    {
        float x = point[0];
        float y = point[1];
        x += translateX;
        y += translateY;
        // Maps a pivot from 0..1 to -1..1 around the center: 0.75 becomes 0.5 and 0 becomes -1.
        pivotX -= 0.5f;
        pivotY -= 0.5f;
        pivotX *= 2;//scales pivot to center
        pivotY *= 2;
        x += pivotX * scaleX;
        y += pivotY * scaleY;
        float radians = (float)Math.toRadians(rotation);
        float radScale = (float)Math.toRadians(scale);
        // With rotation 0 this gives rotX = -height * pivotY and rotY = width * pivotX. Both are
        // then multiplied by radScale.
        float rotX = (float)(Math.sin(radians) * (-width * pivotX) - Math.cos(radians) * (height * pivotY));
        float rotY = (float)(Math.cos(radians) * (width * pivotX) - Math.sin(radians) * (height * pivotY));
        rotX *= radScale;
        rotY *= radScale;
        x += rotX;
        y += rotY;
        point[0] = x;
        point[1] = y;
    }

    public void applyScaleRotationCurves(CurveData rotationCurve, float t) {
        if (rotationCurve != null) {
            // One curve gives both values: its slope at t sets scale and its position at t sets
            // rotation.
            scale = (float)rotationCurve.curve.getSlope(t, 0);
            rotation = (float)rotationCurve.curve.getPos(t, 0);
        }
    }

    public void applyScaleKeyframes(KeyframeData keyframeDataX, KeyframeData keyframeDataY, float t) {
        // When both keyframe sources are null, both scales keep their previous values.
        if (keyframeDataX == null && keyframeDataY == null) {

        }
        else {
            if (keyframeDataX != null) {
                scaleX = keyframeDataX.getSlope(t);
            }

            if (keyframeDataY != null) {
                scaleY = keyframeDataY.getSlope(t);
            }
        }
    }

    public void applyScaleCurves(CurveData xScale, CurveData yScale, float t) {

        if (xScale != null) {
            scaleX = (float)xScale.curve.getSlope(t, 0);
        }

        if (yScale != null) {
            scaleY = (float)yScale.curve.getSlope(t, 0);
        }

    }

    public void applyTranslationCurves(CurveData xTrans, CurveData yTrans, float t) {

        if (xTrans != null) {
            translateX = (float)xTrans.curve.getSlope(t, 0);
        }
        if (yTrans != null) {
            translateY = (float)yTrans.curve.getSlope(t, 0);
        }
    }
}
