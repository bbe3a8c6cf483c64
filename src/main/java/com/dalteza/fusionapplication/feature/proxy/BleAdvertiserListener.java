/*
 * Advertiser service listener whose start and status callbacks both have empty bodies, so
 * advertiser events are accepted and discarded.
 */
package com.dalteza.fusionapplication.feature.proxy;

import co.rallaro.sdk.services.BleAdvertiserServiceListener;

public final class BleAdvertiserListener implements BleAdvertiserServiceListener {
    BleAdvertiserListener() {}

    @Override
    public void onStart(boolean listening) {
        // no-op
    }

    @Override
    public void onAdvertiserStatus(int reason, int status) {
        // no-op
    }
}
