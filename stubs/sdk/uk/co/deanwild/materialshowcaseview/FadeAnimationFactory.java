/*
 * Stand-in for the part of the materialshowcaseview library (uk.co.deanwild:materialshowcaseview,
 * not served) that the app calls; own code, written from the callers.
 */
package uk.co.deanwild.materialshowcaseview;

/** Shows a showcase by fading it in. */
public class FadeAnimationFactory implements IAnimationFactory {
}
