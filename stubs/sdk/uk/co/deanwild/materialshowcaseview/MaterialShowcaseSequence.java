/*
 * Stand-in for the part of the materialshowcaseview library (uk.co.deanwild:materialshowcaseview,
 * not served) that the app calls; own code, written from the callers.
 */
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Showcases shown one after another, once per sequence id.
 */
public class MaterialShowcaseSequence {
    public final Activity activity;
    public final String sequenceId;
    public ShowcaseConfig config;
    public final Queue<MaterialShowcaseView> showcaseQueue = new LinkedList<>();

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
    }
}
