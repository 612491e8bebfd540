package com.elvovia.ad.internal.ad.custom_layout;

/**
 * How a custom layout movie is cropped.
 */
public class CropConfig {
}
