/*
 * Returns the QR scanner view model key, read from QrScannerViewModelNames and passed through
 * checkNotNullFromProvides, which throws on null.
 */
package com.dalteza.fusionapplication.feature.qrscanner;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class QrScannerViewModelKeys implements Factory {
    public static String viewModelKey() {
        return Preconditions.checkNotNullFromProvides(QrScannerViewModelNames.viewModelClassName());
    }
}
