package com.elvovia.ad.internal.ad.custom_layout;

/**
 * When a custom layout object shows with respect to playback; ALWAYS is the default.
 */
public enum PlaybackCondition {
    ALWAYS
}
