/*
 * Holds the settings of one MotionLayout key-position keyframe and fills them from XML.
 * readAttributes obtains the styled attributes for MotionStyleable.KeyPosition and hands them to
 * AttributeParser. Its static table maps each attribute index to a small case number, and
 * loadAttributes walks the attributes that are present and copies each into its field. Any
 * attribute missing from the XML keeps the constructor default. addValues adds nothing to the
 * spline map.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.util.TypedValue;

import androidx.constraintlayout.motion.widget.MotionLayout;

import java.util.HashMap;

public class KeyPositionAttributes extends MotionKey {

    /**
     * NaN marks each percentage as not given, because loadAttributes overwrites a field only when
     * its attribute is present; pathArc starts at -1 and the ints at 0.
     */
    public KeyPositionAttributes() {
        easing = null;
        pathArc = -1;
        drawPath = 0;
        percentWidth = Float.NaN;
        percentHeight = Float.NaN;
        percentX = Float.NaN;
        percentY = Float.NaN;
        percentSize = Float.NaN;
        percentUnused = Float.NaN;
        keyPositionType = 0;
    }


    public String easing;
    public int pathArc;

    public int drawPath;

    public float percentWidth, percentHeight, percentX, percentY;
    public float percentSize;
    public float percentUnused;

    public int keyPositionType;

    @Override
    public void addValues(HashMap<String, ValueSpline> splines) {

    }

    @Override
    public void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, MotionStyleable.KeyPosition);
        AttributeParser.loadAttributes(this, a);
    }


    public static class AttributeParser {
        /**
         * Maps a styleable index to the case number used by the switch in loadAttributes. An index
         * never appended reads as 0 from SparseIntArray.get and falls to the default branch.
         */
        public static SparseIntArray keyAttrs = new SparseIntArray();

        static {
            keyAttrs.append(MotionStyleable.KeyPosition_motionTarget, 1);
            keyAttrs.append(MotionStyleable.KeyPosition_framePosition, 2);
            keyAttrs.append(MotionStyleable.KeyPosition_transitionEasing, 3);
            keyAttrs.append(MotionStyleable.KeyPosition_curveFit, 4);
            keyAttrs.append(MotionStyleable.KeyPosition_drawPath, 5);
            keyAttrs.append(MotionStyleable.KeyPosition_percentX, 6);
            keyAttrs.append(MotionStyleable.KeyPosition_percentY, 7);
            keyAttrs.append(MotionStyleable.KeyPosition_keyPositionType, 9);
            keyAttrs.append(MotionStyleable.KeyPosition_sizePercent, 8);
            keyAttrs.append(MotionStyleable.KeyPosition_percentWidth, 11);
            keyAttrs.append(MotionStyleable.KeyPosition_percentHeight, 12);
            keyAttrs.append(MotionStyleable.KeyPosition_pathMotionArc, 10);
        }

        public static void loadAttributes(KeyPositionAttributes c, TypedArray a) {
            // getIndexCount and getIndex enumerate only the attributes actually set, so a field is
            // read only when its attribute appears, and the current value serves as the fallback.
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int attr = a.getIndex(i);
                switch (keyAttrs.get(attr)) {
                    case 1:
                        // Which branch runs depends on MotionLayout.q0. In the first branch a
                        // resource id is tried first, and the raw string is kept only when the
                        // result is -1. In the second branch the value's type decides between
                        // string and id.
                        if (MotionLayout.q0) {
                            c.target = a.getResourceId(attr, c.target);
                            if (c.target == -1) {
                                c.targetString = a.getString(attr);
                            }
                        } else {
                            if (a.peekValue(attr).type == TypedValue.TYPE_STRING) {
                                c.targetString = a.getString(attr);
                            } else {
                                c.target = a.getResourceId(attr, c.target);
                            }
                        }
                        break;
                    case 2:
                        c.framePosition = a.getInt(attr, c.framePosition);
                        break;
                    case 3:
                        // An easing may be a string or an integer. The integer is an index into
                        // EasingCurves.NAMED_EASING, so a value of 2 yields NAMED_EASING[2].
                        if (a.peekValue(attr).type == TypedValue.TYPE_STRING) {
                            c.easing = a.getString(attr);
                        } else {
                            c.easing = EasingCurves.NAMED_EASING[a.getInteger(attr, 0)];
                        }
                        break;

                    case 4:
                        c.curveFit = a.getInteger(attr, c.curveFit);
                        break;
                    case 5:
                        c.drawPath = a.getInt(attr, c.drawPath);
                        break;
                    case 6:
                        c.percentX = a.getFloat(attr, c.percentX);
                        break;
                    case 7:
                        c.percentY = a.getFloat(attr, c.percentY);
                        break;

                    case 11:
                        c.percentWidth = a.getFloat(attr, c.percentWidth);
                        break;
                    case 12:
                        c.percentHeight = a.getFloat(attr, c.percentHeight);
                        break;
                    case 8:
                        // sizePercent sets width and height to one value, defaulting to the
                        // current height. If percentWidth or percentHeight also appears, whichever
                        // of these attributes is processed later overwrites the other.
                        c.percentWidth = c.percentHeight = a.getFloat(attr, c.percentHeight);
                        break;
                    case 9:
                        c.keyPositionType = a.getInt(attr, c.keyPositionType);
                        break;
                    case 10:
                        c.pathArc = a.getInt(attr, c.pathArc);
                        break;
                    default:

                        Integer.toHexString(attr);
                        keyAttrs.get(attr);
                }
            }
        }
    }
}
