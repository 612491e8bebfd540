/*
 * Frames of an animated image as a list of Resources, with a period in milliseconds and a flag for
 * whether the sequence repeats.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import java.util.List;

import com.elvovia.ad.internal.ad.Resource;

public class CustomLayoutObjectAnimatedImage {
    public final boolean repeated;
    public final List<Resource> images;
    public final int periodMs;

    public CustomLayoutObjectAnimatedImage(boolean repeated, List<Resource> images, int periodMs) {
        this.repeated = repeated;
        // The list is kept as passed, with no copy or null check.
        this.images = images;
        this.periodMs = periodMs;
    }

    @Override
    public String toString() {
        return "CustomLayoutObjectAnimatedImage{" +
                "repeated=" + repeated +
                ", images=" + images +
                ", periodMs=" + periodMs +
                '}';
    }
}
