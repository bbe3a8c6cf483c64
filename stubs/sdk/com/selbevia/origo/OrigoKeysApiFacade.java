// Stand-in for the Origo mobile-keys SDK (a device SDK with no served artifact): the members the app calls.
package com.selbevia.origo;

/** Implemented by the hosting activity of the key screens. */
public interface OrigoKeysApiFacade extends OrigoKeysApiFactory {
    void onStartUpComplete();

    void onEndpointSetUpComplete();

    void endpointNotPersonalized();

    boolean isEndpointSetUpComplete();
}
