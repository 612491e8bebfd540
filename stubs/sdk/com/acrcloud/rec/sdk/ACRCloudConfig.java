package com.acrcloud.rec.sdk;

import android.content.Context;

/**
 * Stand-in for ACRCloud's ACRCloudConfig (com.acrcloud.rec.sdk, not served): the context the
 * client records and sends with, and the listener that gets its answers.
 */
public class ACRCloudConfig {
    public Context context;
    public IACRCloudListener acrcloudListener;
}
