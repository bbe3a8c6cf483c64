package com.mellarel.security.mobileaccess;

/** Receives the progress of one {@link MobileAccess#requestAccess} call. */
public interface AccessListener {
    void onAccessStarted(Reader reader);

    void onAccessCompleted(Reader reader, AccessResult result, ReaderConnectionError error);
}
