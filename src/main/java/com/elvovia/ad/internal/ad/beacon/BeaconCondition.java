/*
 * Immutable rule for when a tracking beacon fires: which clock, which measurement strategy, a time
 * threshold in milliseconds and a visible-area ratio. The ratio is also kept as an int in
 * millionths, and equals and hashCode compare that int instead of the raw double. Ratios that
 * differ only below one millionth are therefore treated as equal.
 */
package com.elvovia.ad.internal.ad.beacon;

public class BeaconCondition {
    public final EventClockType eventClockType;
    public final MeasurementStrategy measurementStrategy;
    public final long eventThresholdMs;
    public final double eventThresholdAreaRatio;
    public final int eventThresholdAreaRatioMicros;

    public BeaconCondition(final EventClockType eventClockType,
                           final MeasurementStrategy measurementStrategy,
                           final long eventThresholdMs,
                           final double eventThresholdAreaRatio) {
        this.eventClockType = eventClockType;
        this.measurementStrategy = measurementStrategy;
        this.eventThresholdMs = eventThresholdMs;
        this.eventThresholdAreaRatio = eventThresholdAreaRatio;

        // The cast truncates toward zero: 0.5 becomes 500000, and 0.5000004 also becomes 500000.
        this.eventThresholdAreaRatioMicros = (int) (eventThresholdAreaRatio * 1E06);
    }

    @Override
    public boolean equals(Object otherObj) {
        // instanceof also rejects null.
        if (!(otherObj instanceof BeaconCondition)) {
            return false;
        }
        final BeaconCondition otherCond = ((BeaconCondition) otherObj);
        // The area ratio is compared in micros rather than as a double, consistent with hashCode.
        return this.eventClockType == otherCond.eventClockType
                && this.measurementStrategy == otherCond.measurementStrategy
                && this.eventThresholdMs == otherCond.eventThresholdMs
                && this.eventThresholdAreaRatioMicros == otherCond.eventThresholdAreaRatioMicros;
    }

    @Override
    public int hashCode() {
        int p = 2969;
        // Both enum fields must be non-null here, or this throws NullPointerException.
        int h = eventClockType.value + p;
        h = h * p + measurementStrategy.value;
        // Casting to int drops the high bits of eventThresholdMs, but equal objects still get
        // equal hashes.
        h = h * p + (int) eventThresholdMs;
        h = h * p + eventThresholdAreaRatioMicros;
        return h;
    }

    @Override
    public String toString() {
        return "BeaconCondition{" +
                "eventClockType=" + eventClockType +
                ", measurementStrategy=" + measurementStrategy +
                ", eventThresholdMs=" + eventThresholdMs +
                ", eventThresholdAreaRatio=" + eventThresholdAreaRatio +
                '}';
    }
}
