/*
 * Whether a connection was started automatically or manually.
 */
package com.mellarel.security.mobileaccess;

public enum ConnectReason {
    AUTO,
    MANUAL
}
