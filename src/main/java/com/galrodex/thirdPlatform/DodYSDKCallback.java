/*
 * Implemented by the platform; LoginTest casts the platform to this type.
 */
package com.galrodex.thirdPlatform;

/**
 * Taps on the login chooser (DodYSDKLoginActivity).
 */
public interface DodYSDKCallback {
    void dodWXLogin();

    void dodQQLogin();
}
