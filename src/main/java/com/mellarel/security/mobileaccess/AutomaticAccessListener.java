package com.mellarel.security.mobileaccess;

/** Receives the automatic (BLE auto-connect and NFC) access attempts. */
public interface AutomaticAccessListener extends AccessListener {
    void onReturnToReaderRequired(Reader reader);

    void onReturnedToReader(Reader reader);
}
