/*
 * Stand-in for the part of the materialshowcaseview library (uk.co.deanwild:materialshowcaseview,
 * not served) that the app calls; own code, written from the callers.
 */
package uk.co.deanwild.materialshowcaseview;

/**
 * Settings shared by the showcases of a sequence.
 */
public class ShowcaseConfig {
    public int maskColor = 0xDD335075;
    public int shapePadding = 10;
    public boolean fadeAnimation;

    public int getMaskColor() {
        return maskColor;
    }

    public int getShapePadding() {
        return shapePadding;
    }

    public boolean getFadeAnimation() {
        return fadeAnimation;
    }
}
