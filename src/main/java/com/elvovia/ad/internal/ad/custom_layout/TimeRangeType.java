package com.elvovia.ad.internal.ad.custom_layout;

/**
 * What a custom layout time range is measured from.
 */
public enum TimeRangeType {
}
