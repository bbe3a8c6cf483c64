/*
 * Why a reader update was sent: changed attributes or unavailability.
 */
package com.mellarel.security.mobileaccess;

public enum ReaderUpdateType {
    ATTRIBUTES_CHANGED,
    READER_UNAVAILABLE
}
