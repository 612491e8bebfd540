package com.elvovia.ad.internal.ad.beacon;

/**
 * How a beacon condition is measured.
 */
public enum MeasurementStrategy {
    ;

    public final int value;

    MeasurementStrategy(int value) {
        this.value = value;
    }
}
