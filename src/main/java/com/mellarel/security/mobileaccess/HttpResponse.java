package com.mellarel.security.mobileaccess;

import java.util.List;
import java.util.Map;

/**
 * Represents a HTTP response by an external service to a request.
 */
public class HttpResponse {
    private final int mStatusCode;
    private final byte[] mData;
    private final Map<String, List<String>> mHeaders;

    HttpResponse(int statusCode, byte[] data, Map<String, List<String>> headers) {
        this.mStatusCode = statusCode;
        // Stored as given, including null. Only the other constructor guarantees a non-null empty
        // array.
        this.mData = data;
        this.mHeaders = headers;
    }

    HttpResponse(int statusCode, Map<String, List<String>> headers) {
        this.mStatusCode = statusCode;
        this.mData = new byte[0];
        this.mHeaders = headers;
    }

    /**
     * @return The data of the response, or 0 bytes if there was no data.
     */
    public byte[] getData() {
        // Returns the stored array itself, not a copy.
        return mData;
    }

    /**
     * @return The headers of the response.
     */
    public Map<String, List<String>> getHeaders() {
        // Returns the map passed to the constructor, not a copy.
        return mHeaders;
    }

    /**
     * @return The HTTP status code for the response. For example: 200 for HTTP 200 response
     * OK.
     */
    public int getStatusCode() {
        return mStatusCode;
    }
}
