package com.elvovia.ad.internal.ad.beacon;

/**
 * The event an extra tracking beacon fires on.
 */
public enum ExtraTrackingEventType {
}
