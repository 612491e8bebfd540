package com.applovin.mediation;

/**
 * Stand-in for AppLovin MAX's load or display error (the stand-in SDK's placeholder ads never
 * fail).
 */
public interface MaxError {
    String getMessage();
}
