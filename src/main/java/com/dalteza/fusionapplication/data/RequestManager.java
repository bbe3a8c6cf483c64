/*
 * Holds, for the whole process, the single Volley request queue and image loader. Both are built
 * on first use and use the context that was captured when the manager was created.
 */
package com.dalteza.fusionapplication.data;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.dalteza.fusionapplication.common.base.AppContextHolder;
import com.dalteza.fusionapplication.common.base.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import monitor.HttpMonitorInterceptor;

public class RequestManager {

    public static final String TAG = "a0";

    private static RequestManager _instance;
    /**
     * Reads the context and preferences once, when getInstance first builds the manager.
     */
    private Context context = AppContextHolder.getInstance().getContext();
    private RequestQueue _requestQueue;
    private ImageLoader _imageLoader;
    private AppPreferences config = new AppPreferences(context);

    private RequestManager() {
    }

    public static synchronized RequestManager getInstance() {
        if (_instance == null) {
            _instance = new RequestManager();
        }
        return _instance;
    }

    @Deprecated
    public static synchronized RequestManager getInstance(Context context) {
        return getInstance();
    }

    /**
     * Replaces an empty or null tag with TAG, so cancelAll(TAG) also cancels requests added
     * without a tag.
     */
    public void addToRequestQueue(Request req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public void cancelAll(final Object tag) {
        // Does nothing until the queue exists, since no request can have been added before then.
        if (_requestQueue != null) {
            _requestQueue.cancelAll(tag);
        }
    }

    public ImageLoader getImageLoader() {
        if (_imageLoader == null) {
            _imageLoader = new ImageLoader(getRequestQueue(), new BitmapLruCache());
        }
        return _imageLoader;
    }

    public RequestQueue getRequestQueue() {
        if (_requestQueue == null) {
            List networkInterceptors = new ArrayList<>();
            // Checks the monitoring preference only when the queue is first built, so changing it
            // later does not affect this queue.
            if (config.isHttpMonitoring()) {
                networkInterceptors.add(new HttpMonitorInterceptor(context));
            }
            _requestQueue = Volley.newRequestQueue(context, new OkHttpStack(networkInterceptors));
        }
        return _requestQueue;
    }
}
