/*
 * Open Measurement settings for an ad: the verification entries to load, the impression type and
 * the content URL.
 */
package com.elvovia.ad.internal.ad.third_party;

import java.util.List;

public class OMAdConfig {
    public final List<OMAdVerification> verifications;
    public final OMImpressionType impressionType;
    public final String contentURL;

    public OMAdConfig(List<OMAdVerification> verifications, OMImpressionType impressionType, String contentURL) {
        this.verifications = verifications;
        this.impressionType = impressionType;
        this.contentURL = contentURL;
    }

    @Override
    public String toString() {
        // The verifications list is printed inside quotes, unlike the other fields.
        return "OMAdConfig{" +
                "verifications='" + verifications + '\'' +
                ", impressionType=" + impressionType +
                ", contentURL=" + contentURL +
                '}';
    }
}
