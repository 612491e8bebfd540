/*
 * Progress bar described by two image Resources, one for the foreground and one for the
 * background, both stored as given.
 */
package com.elvovia.ad.internal.ad.custom_layout;

import com.elvovia.ad.internal.ad.Resource;

public class CustomLayoutObjectProgressBar {
    public final Resource foregroundImage;
    public final Resource backgroundImage;

    public CustomLayoutObjectProgressBar(Resource foregroundImage, Resource backgroundImage) {
        this.foregroundImage = foregroundImage;
        this.backgroundImage = backgroundImage;
    }

    @Override
    public String toString() {
        return "CustomLayoutObjectProgressBar{" +
                "foregroundImage=" + foregroundImage +
                ", backgroundImage=" + backgroundImage +
                '}';
    }
}
