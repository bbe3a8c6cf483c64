/*
 * Returns the fully qualified class name of QrScannerViewModel as a fixed string.
 */
package com.dalteza.fusionapplication.feature.qrscanner;

public abstract class QrScannerViewModelNames {
    public static String viewModelClassName() {
        return "com.dalteza.fusionapplication.feature.qrscanner.QrScannerViewModel";
    }
}
