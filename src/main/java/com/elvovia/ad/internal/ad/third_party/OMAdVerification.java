/*
 * One Open Measurement verification entry: a JavaScript resource URL, the venderKey and
 * verificationParam strings, and the tracking events tied to this entry.
 */
package com.elvovia.ad.internal.ad.third_party;

import java.util.List;

public class OMAdVerification {
    public final String javaScriptResourceURL;
    public final String venderKey;
    public final String verificationParam;
    public final List<OMTracking> events;

    public OMAdVerification(String javaScriptResourceURL, String venderKey, String verificationParam, List<OMTracking> events) {
        this.javaScriptResourceURL = javaScriptResourceURL;
        this.venderKey = venderKey;
        this.verificationParam = verificationParam;
        // events is stored by reference, so a null list stays null and a caller's later changes
        // show through.
        this.events = events;
    }

    @Override
    public String toString() {
        return "OMAdVerification{" +
                "javaScriptResourceURL='" + javaScriptResourceURL + '\'' +
                ", venderKey=" + venderKey +
                ", verificationParam=" + verificationParam +
                ", events=" + events +
                '}';
    }
}
