/*
 * Host callbacks for server events: removed or revoked authorisation, card updates, and token
 * invalidation or refresh; some carry the ProxyEvent.
 */
package co.rallaro.sdk.util;

import co.rallaro.sdk.api.ProxyEvent;

/**
 * Set by the host app to hear of the server's push events.
 */
public interface ProxyEventListener {

    void onAuthRemovedEvent();

    void onAuthRevokeEvent(ProxyEvent event);

    void onCardUpdate(String cardId);

    void onInvalidateTokens(ProxyEvent event);

    void onRefreshTokens(ProxyEvent event);
}
