/*
 * Top-level custom layout description: canvas width and height plus the lists of layout objects
 * and click entries.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import java.util.List;

public class CustomLayoutConfig {

    public final int width;
    public final int height;
    public final List<CustomLayoutObject> objects;
    public final List<CustomLayoutClick> clicks;

    public CustomLayoutConfig(int width, int height, List<CustomLayoutObject> objects, List<CustomLayoutClick> clicks) {
        this.width = width;
        this.height = height;
        // Both lists are stored by reference, not copied, so later changes made through the
        // caller's lists show through here.
        this.objects = objects;
        this.clicks = clicks;
    }

    @Override
    public String toString() {
        return "CustomLayoutConfig{" +
                "width=" + width +
                ", height=" + height +
                ", objects=" + objects +
                ", clicks=" + clicks +
                '}';
    }
}
