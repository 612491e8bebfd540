/*
 * Play-time window for a layout element: a TimeRangeType with start and end offsets in
 * milliseconds, boxed so either can be null.
 */
package com.elvovia.ad.internal.ad.custom_layout;

public class TimeRange {
    public final TimeRangeType timeRangeType;
    public final Integer startPlayTimeMs;
    public final Integer endPlayTimeMs;

    /**
     * Values are stored unchecked, and no ordering between start and end is enforced.
     */
    public TimeRange(TimeRangeType timeRangeType, Integer startPlayTimeMs, Integer endPlayTimeMs) {
        this.timeRangeType = timeRangeType;
        this.startPlayTimeMs = startPlayTimeMs;
        this.endPlayTimeMs = endPlayTimeMs;
    }

    @Override
    public String toString() {
        return "TimeRange{" +
                "timeRangeType=" + timeRangeType +
                ", startPlayTimeMs=" + startPlayTimeMs +
                ", endPlayTimeMs=" + endPlayTimeMs +
                '}';
    }
}
