package com.mellarel.security.mobileaccess;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A HttpResponse for a JSON response content.
 */
public class JsonHttpResponse extends HttpResponse {
    /**
     * Stored as given, with no copy. It may be null, and getJson returns it unchanged.
     */
    private final JSONObject mJson;

    /**
     * Constructs a JsonHttpResponse with the specified code, data and headers.
     * @param code the HTTP response code
     * @param json the response data
     * @param headers the response headers
     */
    public JsonHttpResponse(final int code, final JSONObject json, final Map<String, List<String>> headers) {
        super(code, headers);
        mJson = json;
    }

    /**
     * Returns the response JSON object.
     * @return the response JSON object, or null
     */
    public JSONObject getJson() {
        return mJson;
    }
}
