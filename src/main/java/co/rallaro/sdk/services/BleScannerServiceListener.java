/*
 * Callbacks for the BLE scanner service: start state, single and batched presences, the contact
 * map, operation events and errors, and status as a percent plus a nearby fixture count.
 */
package co.rallaro.sdk.services;

import co.rallaro.sdk.api.Presence;

import java.util.HashMap;
import java.util.List;

public interface BleScannerServiceListener {
    void onStart(boolean active);
    void onPresence(Presence presence);
    void onPresenceList(List<Presence> presenceList);
    void onContactUpdate(HashMap<String, String> contactList);
    void onScannerEvent(Presence presence, ProxyOperation.OperationEvent event, String msg);
    void onScannerError(String fixtureId, String mac, ProxyOperation.OperationErrorType errorType, ProxyOperation.OperationErrorCode errorCode, int count);
    void onScannerStatus(int percent, int fixturesNearby);
}
