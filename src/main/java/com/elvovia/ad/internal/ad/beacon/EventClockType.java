package com.elvovia.ad.internal.ad.beacon;

/**
 * Which clock a beacon condition is measured on.
 */
public enum EventClockType {
    ;

    public final int value;

    EventClockType(int value) {
        this.value = value;
    }
}
