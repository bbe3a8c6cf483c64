/*
 * A Volley string request whose headers and form parameters come from the owning RequestClient
 * each time Volley asks for them, not from a copy taken at construction. getBody keeps Volley's
 * default: it form-encodes the params map and yields no body when that map is null or empty.
 */
package com.dalteza.fusionapplication.data;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

class ClientStringRequest extends StringRequest {
    final RequestClient client;

    ClientStringRequest(RequestClient client, int method, String url

            , Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.client = client;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        return super.getBody();
    }

    @Override
    public Map getHeaders() {
        return client.headers;
    }

    @Override
    protected Map getParams() {
        return client.params;
    }

}
