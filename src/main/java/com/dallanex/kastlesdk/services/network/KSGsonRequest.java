package com.dallanex.kastlesdk.services.network;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Custom class to Parse json response and convert to given type
 *
 * @param <V> - Success or Pojo model
 * @param <E> - error model of the request provider
 */
public final class KSGsonRequest<V, E> extends JsonRequest<V> {

    KSVolleyResponseListener<V> listener;
    Gson gson;
    Class<V> responseClass;
    Map<String, String> headers = null;
    String tag = "Dallanex Network";
    Context context;


    /**
     * Constructor
     *
     * @param provider      Provider
     * @param listener      KSVolleyResponseListener
     * @param errorListener Response.ErrorListener
     */
    public KSGsonRequest(KSRequestProvider<E, V> provider, KSVolleyResponseListener<V> listener, Response.ErrorListener errorListener) {

        // The body string is passed to the superclass as it is sent; the provider's getters are
        // read again after the call because the superclass call must come first.
        super(provider.getMethodType(), provider.getUrl(), provider.getBodyToString(), listener, errorListener);
        KSLogger.i(KSGsonRequest.class, tag, "Request Url: " + provider.getUrl());
        KSLogger.d(KSGsonRequest.class, tag, "body param: " + provider.getBodyToString());
        this.responseClass = provider.getResponseClass();
        this.listener = listener;
        this.headers = provider.getHeaders();
        this.gson = new Gson();
        context = DallanexManager.getInstance().getAppContext();
    }

    /**
     * added to queue
     */
    public void addToQueue() {
        // The wrapper replaces this request's retry and cache settings before queuing it.
        KSVolleyWrapper.getInstance(context).add(this);
    }

    /**
     * To get the Delivery response
     *
     * @param response - type V(Pojo)
     */
    @Override
    protected void deliverResponse(V response) {
        // With the default Volley queue this runs on the main thread after parsing has finished.
        listener.onResponse(response);
    }

    /**
     * static headers added
     *
     * @return headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // A provider that returns no headers still gets the two fixed headers below.
        if (headers == null) {
            headers = new HashMap<>();
        }
        // These keys are overwritten on every call, so repeated header reads leave one value per
        // key. When the provider supplied a map, the entries are written into that map.
        headers.put("RequestToken", "YOUR_REQUEST_TOKEN");
        headers.put("Content-Type", "application/json");
        return headers;
    }

    /**
     * To get the Network response
     *
     * @param response - type NetworkResponse
     */
    @Override
    protected Response<V> parseNetworkResponse(NetworkResponse response) {
        try {

            // The charset comes from the Content-Type header, with utf-8 used when none is given.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            KSLogger.i(KSGsonRequest.class, tag, "Success");
            KSLogger.d(KSGsonRequest.class, tag, "Response: " + jsonString);
            // Cache headers are parsed, but the wrapper disables caching for every request it
            // queues.
            return Response.success(gson.fromJson(jsonString, responseClass), HttpHeaderParser.parseCacheHeaders(response));

        } catch (UnsupportedEncodingException e) {
            KSLogger.exception(KSGsonRequest.class, tag, e);
            return Response.error(new ParseError(e));
        }
    }
}
