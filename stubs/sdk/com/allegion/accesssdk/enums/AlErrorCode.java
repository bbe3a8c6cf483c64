package com.allegion.accesssdk.enums;

/** Stand-in for the access-lock vendor SDK (no public artifact): the codes app/sdk gives its errors. */
public enum AlErrorCode {
    SDK_CONFIG_INVALID_CONFIG, SDK_CONFIG_INVALID_APPLICATION, SDK_CONFIG_INVALID_SUB_KEY,
    SDK_STORAGE_ERROR, SDK_NULL_VALUE_ERROR, SEARCH_FAILED_TO_START
}
