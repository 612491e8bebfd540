/*
 * Immutable pair of a CcId and an integer score, with a toString that prints both for logging.
 */
package com.elvovia.ad.internal.ad;

public class AdScore {
    public final CcId ccId;
    public final int score;

    public AdScore(CcId ccId, int score) {
        this.ccId = ccId;
        this.score = score;
    }

    @Override
    public String toString() {
        return "AdScore{" +
                "ccId=" + ccId +
                ", score=" + score +
                '}';
    }
}
