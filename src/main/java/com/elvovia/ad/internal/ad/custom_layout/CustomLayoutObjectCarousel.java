/*
 * Carousel of image Resources shown over a background color held as an ARGB string.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import java.util.List;

import com.elvovia.ad.internal.ad.Resource;

public class CustomLayoutObjectCarousel {

    public final List<Resource> images;
    public final String backgroundColorArgb;

    public CustomLayoutObjectCarousel(List<Resource> images, String backgroundColorArgb) {
        this.images = images;
        this.backgroundColorArgb = backgroundColorArgb;
    }

    @Override
    public String toString() {
        // Prints the color under the key backgroundColor, not the field name, and with no space
        // after the comma.
        return "CustomLayoutObjectCarousel{" +
                "images=" + images +
                ",backgroundColor=" + backgroundColorArgb +
                '}';
    }
}
