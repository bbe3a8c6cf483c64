/*
 * Receives the Bluetooth LE initialization callbacks of the Kastle SDK; its package-private
 * constructor means only classes in this package can create it.
 */
package com.dalteza.fusionapplication.feature.dallanex;

import com.dallanex.kastlesdk.KSInitBLECallback;

import java.util.List;

public final class DallanexInitCallback implements KSInitBLECallback {

    DallanexInitCallback() {}

    @Override
    public void onInitSuccess() {
    }

    @Override
    public void onInitFailure(int i, String message) {
    }

    @Override
    public void onInitFailure(int i, String s, List list) {

    }
}
