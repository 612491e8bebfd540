/*
 * Describes one pending change to a cached ad identified by CcId: no operation, setting its next
 * playable timestamp, or deleting it.
 */
package com.elvovia.ad.internal.ad;

public class CachedAdOperation {
    public enum OperationType {
        NONE(0),
        SET_NEXT_PLAYABLE_TIMESTAMP_MS(1),
        DELETE(2);

        /**
         * Fixed integer code for each type, from 0 for NONE to 2 for DELETE.
         */
        public final int value;

        OperationType(int value) {
            this.value = value;
        }
    }

    public final OperationType operationType;
    public final CcId ccId;
    /**
     * Boxed Long, so callers can pass null; toString then prints null.
     */
    public final Long nextPlayableTimestampMs;

    public CachedAdOperation(OperationType operationType, CcId ccId, Long nextPlayableTimestampMs) {
        this.operationType = operationType;
        this.ccId = ccId;
        this.nextPlayableTimestampMs = nextPlayableTimestampMs;
    }

    @Override
    public String toString() {
        return "CachedAdOperation{" +
                "operationType=" + operationType +
                ", nextPlayableTimestampMs=" + nextPlayableTimestampMs +
                ", ccId=" + ccId +
                '}';
    }
}
