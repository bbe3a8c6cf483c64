/*
 * Reports whether the device has NFC and whether it is switched on.
 */
package com.mellarel.security.mobileaccess;

interface NfcStatus {
    boolean isNfcCapable();

    boolean isNfcCapableAndEnabled();
}
