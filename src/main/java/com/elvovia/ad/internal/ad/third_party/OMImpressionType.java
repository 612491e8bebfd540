package com.elvovia.ad.internal.ad.third_party;

/**
 * The Open Measurement impression type of an ad.
 */
public enum OMImpressionType {
}
