/*
 * Builds and queues one Volley string request, then routes its outcome by reflection to a callback
 * object. Callers fill the public fields (method, url, params, callback names and target) before
 * placeOrder. Headers come only from the three-argument constructor. Volley hands the reply or
 * error to deliver, which looks up the named public method on callbackTarget and invokes it.
 */
package com.dalteza.fusionapplication.managers;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.StringRequest;
import com.dalteza.fusionapplication.data.RequestManager;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * One ApiManager call: a Volley string request to url with the given form params, whose reply
 * body (a String) or VolleyError is handed to the methods named successMethodName and
 * errorMethodName on callbackTarget. A missing callback method drops the reply.
 */
public class RequestHelper {
    public Map<String, String> params;
    public String successMethodName;
    public String errorMethodName;
    public Object callbackTarget;
    public int method;
    public String url;
    public boolean showProgress;
    private final Context context;
    private final Map<String, String> headers = new HashMap<>();

    public RequestHelper(Context context, String authToken, String lang) {
        this(context);
        headers.put("Authorization", authToken);
        headers.put("Language", lang);
    }

    public RequestHelper(Context context) {
        this.context = context;
    }

    /**
     * method and url are read here. params, the callback names and callbackTarget are read later,
     * when Volley sends or answers, so changing them after this call still takes effect.
     */
    public void placeOrder(String tag) {
        StringRequest request = new StringRequest(method, url,
                response -> deliver(successMethodName, response),
                error -> deliver(errorMethodName, error)) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form body for POST and PUT; other methods ignore them.
                return params;
            }

            @Override
            public Map<String, String> getHeaders() {
                return headers;
            }
        };
        RequestManager.getInstance().addToRequestQueue(request, tag);
    }

    private void deliver(String methodName, Object reply) {
        // getMethod needs exact parameter types. The success method must be public and take
        // Object, and the error method must be public and take VolleyError. A method taking
        // String, or a VolleyError subclass, is not found.
        Class<?> argType = reply instanceof VolleyError ? VolleyError.class : Object.class;
        try {
            Method callback = callbackTarget.getClass().getMethod(methodName, argType);
            callback.invoke(callbackTarget, reply);
        } catch (NoSuchMethodException e) {
            Log.d("RequestHelper", "no callback " + methodName);
        } catch (ReflectiveOperationException e) {
            // When the callback itself throws, its own exception is rethrown here, wrapped.
            throw new RuntimeException(e.getCause());
        }
    }

    /**
     * Loads url into view through the shared Volley image loader; 0 leaves out the placeholder or
     * error image.
     */
    public void loadImage(ImageView view, String url, int defaultImageResId, int errorImageResId) {
        RequestManager.getInstance().getImageLoader()
                .get(url, ImageLoader.getImageListener(view, defaultImageResId, errorImageResId));
    }
}
