package com.mellarel.security.mobileaccess;

import java.net.URI;

import org.json.JSONObject;

import rx.Observable;

/**
 * A service used for accessing a RESTful API using the GET, POST, DELETE verbs.
 */
public interface NetworkService {
    /** The default request timeout, in seconds. */
    int DEFAULT_REQUEST_TIMEOUT = 60;

    /** Indicates the request is not sensitive in nature. */
    int REQUEST_DEFAULT = 0;

    /** Indicates the request is sensitive in nature. */
    int REQUEST_SENSITIVE = 1 << 8;

    /**
     * Executes an HTTP GET request to the specified URI.
     * @param uri the request URI
     * @return the Observable
     */
    Observable get(URI uri);

    /**
     * Executes an HTTP GET request to the specified URI with the specified flags and returns a HttpResponse.
     * @param uri the request URI
     * @param flags the flags
     * @return the Observable
     */
    Observable get(URI uri, int flags);

    /**
     * Executes an HTTP POST request to the specified URI with the specified body and returns a HttpResponse.
     * @param uri the request URI
     * @param body the request body
     * @return the Observable
     */
    Observable post(URI uri, JSONObject body);

    /**
     * Executes an HTTP POST request to the specified URI with the specified body and returns a HttpResponse.
     * @param uri the request URI
     * @param body the request body
     * @param flags the flags
     * @return the Observable
     */
    Observable post(URI uri, JSONObject body, int flags);

    /**
     * Executes an HTTP DELETE request to the specified URI and returns a HttpResponse.
     * @param uri the request URI
     * @return the Observable
     */
    Observable delete(URI uri);

    /**
     * Executes an HTTP DELETE request to the specified URI with the specified flags and returns a HttpResponse.
     * @param uri the request URI
     * @param flags the flags
     * @return the Observable containing an JsonHttpResponse
     */
    Observable delete(URI uri, int flags);

    /**
     * Executes an HTTP request to the specified URI with the specified body and returns a HttpResponse.
     * @param uri the request URI
     * @param method the HTTP method
     * @param body the request body
     * @param flags the flags
     * @return the Observable containing an JsonHttpResponse
     */
    Observable request(URI uri, String method, JSONObject body, int flags);
}
