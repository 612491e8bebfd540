/*
 * Stand-in for the part of the materialshowcaseview library (uk.co.deanwild:materialshowcaseview,
 * not served) that the app calls; own code, written from the callers.
 */
package uk.co.deanwild.materialshowcaseview.target;

import android.view.View;

/** A view on screen as a showcase target. */
public class ViewTarget implements Target {
    public final View view;

    public ViewTarget(View view) {
        this.view = view;
    }
}
