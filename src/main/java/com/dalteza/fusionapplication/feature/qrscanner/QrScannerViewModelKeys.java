package com.dalteza.fusionapplication.feature.qrscanner;

import dagger.internal.c_2;
import dagger.internal.e_2;

public abstract class QrScannerViewModelKeys implements c_2 {
    /**
     * View model key, derived from the class name in QrScannerViewModelNames.
     */
    public static String viewModelKey() {
        return (String) e_2.d(QrScannerViewModelNames.viewModelClassName());
    }
}
