package com.applovin.sdk;

/**
 * Stand-in for the AppLovin SDK's configuration handed to the init listener (the app reads none
 * of it).
 */
public interface AppLovinSdkConfiguration {
}
