package com.elvovia.ad.internal.ad.custom_layout;

/**
 * Alignment of a custom layout text; CENTER is the default.
 */
public enum TextGravity {
    CENTER
}
