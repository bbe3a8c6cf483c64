/*
 * A Volley JSON-object request that sends a JSON body and reads its headers from the owning
 * RequestClient at the moment Volley sends it. The constructor used here picks POST when the body
 * is non-null and GET when it is null.
 */
package com.dalteza.fusionapplication.data;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Map;

import org.json.JSONObject;

class ClientJsonRequest extends JsonObjectRequest {
    final RequestClient client;

    ClientJsonRequest(RequestClient client, String url,

                      JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, jsonRequest, listener, errorListener);
        this.client = client;
    }

    @Override
    public Map getHeaders() {
        return client.headers;
    }
}
