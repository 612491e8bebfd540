package com.elvovia.ad.internal.ad;

/**
 * The id of a cached ad creative.
 */
public final class CcId {
    public final String id;

    public CcId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
