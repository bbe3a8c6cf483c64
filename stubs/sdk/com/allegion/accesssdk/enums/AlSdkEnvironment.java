package com.allegion.accesssdk.enums;

import environment.SdkEnvironment;

/**
 * Stand-in for the access-lock vendor SDK (no public artifact): the SDK's server environment. Its address is a setting, the system property
 * "allegion.sdk.baseUrl" (the SDK's server stand-in sets it to a loopback port).
 */
public enum AlSdkEnvironment implements SdkEnvironment {
    PRODUCTION;

    public static AlSdkEnvironment getCurrent() {
        return PRODUCTION;
    }

    @Override
    public String getBaseUrl() {
        return System.getProperty("allegion.sdk.baseUrl");
    }
}
