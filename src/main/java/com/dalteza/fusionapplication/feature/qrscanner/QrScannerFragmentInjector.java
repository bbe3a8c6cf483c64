/*
 * Declares the single injection method the component supplies for QrScannerFragment.
 */
package com.dalteza.fusionapplication.feature.qrscanner;

public interface QrScannerFragmentInjector {

    void injectFragment(QrScannerFragment qrScannerFragment);

}
