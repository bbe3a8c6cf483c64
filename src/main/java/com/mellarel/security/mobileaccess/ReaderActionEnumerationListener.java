/*
 * Callback with the actions a reader offers, or a connection error.
 */
package com.mellarel.security.mobileaccess;

import java.util.List;

public interface ReaderActionEnumerationListener {
    void onReaderActionEnumerationCompleted(Reader reader, List<ReaderAction> actions, ReaderConnectionError error);
}
