/*
 * Callback interface for advertiser events: whether it started listening, and status reports
 * carrying a reason and a status code.
 */
package co.rallaro.sdk.services;

public interface BleAdvertiserServiceListener {

    void onStart(boolean listening);

    void onAdvertiserStatus(int reason, int status);
}
