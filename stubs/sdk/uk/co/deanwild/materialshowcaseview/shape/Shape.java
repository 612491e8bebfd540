/*
 * Stand-in for the part of the materialshowcaseview library (uk.co.deanwild:materialshowcaseview,
 * not served) that the app calls; own code, written from the callers.
 */
package uk.co.deanwild.materialshowcaseview.shape;

/** The hole a showcase cuts around its target. */
public interface Shape {
    void setPadding(int padding);
}
