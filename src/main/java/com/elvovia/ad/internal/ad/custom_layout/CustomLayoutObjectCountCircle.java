/*
 * Colors for a circular countdown, each stored as an ARGB string: the remaining arc, the circle
 * background, the progress arc and the count text.
 */
package com.elvovia.ad.internal.ad.custom_layout;

public class CustomLayoutObjectCountCircle {

    public final String circleRemainingColorArgb;
    public final String circleBackgroundColorArgb;
    public final String circleProgressColorArgb;
    public final String countTextColorArgb;

    /**
     * All four arguments are stored unchanged and may be null. No format check is made on the
     * strings at this point, so a malformed color value passes through construction.
     */
    public CustomLayoutObjectCountCircle(String circleRemainingColorArgb, String circleBackgroundColorArgb, String circleProgressColorArgb, String countTextColorArgb) {
        this.circleRemainingColorArgb = circleRemainingColorArgb;
        this.circleBackgroundColorArgb = circleBackgroundColorArgb;
        this.circleProgressColorArgb = circleProgressColorArgb;
        this.countTextColorArgb = countTextColorArgb;
    }

    @Override
    public String toString() {
        return "CustomLayoutObjectCountCircle{" +
                "circleRemainingColorArgb=" + circleRemainingColorArgb +
                ", circleBackgroundColorArgb=" + circleBackgroundColorArgb +
                ", circleProgressColorArgb=" + circleProgressColorArgb +
                ", countTextColorArgb=" + countTextColorArgb +'}';
    }
}
