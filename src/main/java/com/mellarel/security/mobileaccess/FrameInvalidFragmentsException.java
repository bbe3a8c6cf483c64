/*
 * Checked error for fragments that cannot be joined into a frame.
 */
package com.mellarel.security.mobileaccess;

class FrameInvalidFragmentsException extends Exception {
    FrameInvalidFragmentsException() {
        super("Failed to parse frame");
    }
}
