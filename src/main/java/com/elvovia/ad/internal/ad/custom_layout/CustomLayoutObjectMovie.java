/*
 * Movie layout object that wraps a single CropConfig, which toString prints.
 */
package com.elvovia.ad.internal.ad.custom_layout;

public class CustomLayoutObjectMovie {
    final public CropConfig cropConfig;

    public CustomLayoutObjectMovie(CropConfig cropConfig) {
        this.cropConfig = cropConfig;
    }

    @Override
    public String toString() {
        return "CustomLayoutObjectMovie{" +
                "cropConfig=" + cropConfig +
                '}';
    }
}
