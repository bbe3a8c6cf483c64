/*
 * Callback interface: presence lifecycle events (entered, exited, changed) arrive as Presence
 * objects, while fixture operations report an int status and error pair keyed by a fixture, target
 * or organisation id, some with a message. Operation failures arrive through onOperationError with
 * ProxyOperation's typed error type and code alongside the raw int code.
 */
package co.rallaro.sdk.api;

import co.rallaro.sdk.services.ProxyOperation;

/**
 * Hears of presences and fixture operations from PresenceManager.
 */
public interface PresenceListener {

    void onEntered(Presence presence);

    void onExited(Presence presence);

    void onChanged(Presence presence);

    void onCommandUpdate(String targetId, String commandName, int status, int error);

    void onConfigureNetworkStatus(String orgId, int status, int error, String message);

    void onConfigureStatus(int status, int error, String message);

    void onFixtureClearCacheStatus(String fixtureId, int status, int error);

    void onFixtureDeleteStatus(String fixtureId, int status, int error);

    void onHealthRead(String fixtureId, HealthStatus status);

    void onNameUpdateStatus(String fixtureId, int status, int error);

    void onOperationError(String target, String name, ProxyOperation.OperationErrorType errorType, ProxyOperation.OperationErrorCode errorTypeCode, int errorCode);

    void onPresenceSoftwareUpdate(int status, int error, String message);

    void onProxyEvent(Presence presence, ProxyOperation.OperationEvent event, String data);
}
