package com.acrcloud.rec.sdk;

/**
 * Stand-in for ACRCloud's IACRCloudListener (com.acrcloud.rec.sdk, not served): receives the
 * answer of a recognition run. Here the answer is the app backend's JSON for action
 * "identifyAudio" ({"identifyAudio":{"title":..,"artist":..}}, no title: no match), or "" when
 * recording or the request failed.
 */
public interface IACRCloudListener {
    void onResult(String result);
}
