/*
 * Stand-in for the part of the materialshowcaseview library (uk.co.deanwild:materialshowcaseview,
 * not served) that the app calls; own code, written from the callers.
 */
package uk.co.deanwild.materialshowcaseview.shape;

import uk.co.deanwild.materialshowcaseview.target.Target;

/** A circle around the target. */
public class CircleShape implements Shape {
    public final Target target;
    public int padding;

    public CircleShape(Target target) {
        this.target = target;
    }

    @Override
    public void setPadding(int padding) {
        this.padding = padding;
    }
}
