// Stand-in for a part of the Origo mobile-keys SDK (no served artifact) that its in-tree files use.
package com.selbevia.origo.network.apiendpoint;

/** One call of the SDK's web service, as ApiClient sends it. */
public interface OrigoApiEndpoint {
    enum HttpMethod {
        GET
    }

    String path();

    HttpMethod httpMethod();

    String body();

    String contentType();
}
