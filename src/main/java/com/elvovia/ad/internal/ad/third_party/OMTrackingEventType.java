package com.elvovia.ad.internal.ad.third_party;

/**
 * The Open Measurement event a tracking URL is sent on.
 */
public enum OMTrackingEventType {
}
