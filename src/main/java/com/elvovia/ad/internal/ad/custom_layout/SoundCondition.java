package com.elvovia.ad.internal.ad.custom_layout;

/**
 * When a custom layout object shows with respect to the sound; ALWAYS is the default.
 */
public enum SoundCondition {
    ALWAYS
}
