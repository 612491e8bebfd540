package com.acrcloud.rec.sdk.utils;

/**
 * Stand-in for ACRCloud's ACRCloudException (com.acrcloud.rec.sdk.utils, not served): a failed
 * recognizer step.
 */
public class ACRCloudException extends Exception {
    public ACRCloudException(String message) {
        super(message);
    }
}
