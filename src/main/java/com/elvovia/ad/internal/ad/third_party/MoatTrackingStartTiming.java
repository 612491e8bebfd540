package com.elvovia.ad.internal.ad.third_party;

/**
 * When Moat tracking starts.
 */
public enum MoatTrackingStartTiming {
}
