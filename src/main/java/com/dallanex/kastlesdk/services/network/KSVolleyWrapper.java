package com.dallanex.kastlesdk.services.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Volley Wrapper to maintain request queue
 */
public class KSVolleyWrapper {

    private static KSVolleyWrapper instance;
    private RequestQueue queue;
    private static Context appContext;

    /**
     * private constructor : Singleton Pattern
     *
     * @param context context
     */
    private KSVolleyWrapper(Context context) {
        // Only the first caller's application context is kept, because later getInstance calls
        // return the existing instance.
        KSVolleyWrapper.appContext = context.getApplicationContext();
        queue = initQueue();
    }

    /**
     * To Initialize the Request Queue
     *
     * @return RequestQueue
     */
    private RequestQueue initQueue() {

        if (queue == null) {
            // The application context keeps the queue from holding on to a short-lived context.
            // What Volley.newRequestQueue builds on API 9 and up, without its pre-Gingerbread
            // Apache HttpClient branch, which a JVM host cannot load.
            File cacheDir = new File(appContext.getApplicationContext().getCacheDir(), "volley");
            queue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }


    /**
     * Returns the shared wrapper instance, creating it on first use
     *
     * @param context context
     * @return wrapper instance
     */
    public static synchronized KSVolleyWrapper getInstance(Context context) {

        // The first call creates the wrapper. Later calls ignore their context argument.
        if (instance == null) {
            synchronized (KSVolleyWrapper.class) {
                if (instance == null)
                    instance = new KSVolleyWrapper(context);
            }
        }
        return instance;
    }

    /**
     * Add the request to the Queue
     * @param req request
     * @param <T> response type
     */
    public <T> void add(Request<T> req) {

        // 60 seconds is 60000 ms.
        int socketTimeout = (int) TimeUnit.SECONDS.toMillis(60L);
        // Zero retries and a zero multiplier mean one attempt with a 60000 ms timeout, so a
        // timed-out request is never resent.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 0.0F);
        req.setRetryPolicy(policy);
        req.setShouldCache(false);
        queue.add(req);
    }
}
