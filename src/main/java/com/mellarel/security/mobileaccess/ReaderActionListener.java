/*
 * Callback for a performed reader action, with any connection error.
 */
package com.mellarel.security.mobileaccess;

public interface ReaderActionListener {
    void onReaderActionCompleted(Reader reader, ReaderAction action, ReaderConnectionError error);
}
