/*
 * Stand-in for the request-queue holder the tree expects beside Volley (com.android.volley,
 * library 1.0.19 lacks it): one app-wide RequestQueue made by Volley.newRequestQueue, which ends
 * with its app (a new app, as each Robolectric test makes, gets a new queue).
 */
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class VolleySingleton {
    private static VolleySingleton instance;
    private final Context app;
    private final RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        app = context.getApplicationContext();
        requestQueue = Volley.newRequestQueue(app);
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null || instance.app != context.getApplicationContext()) {
            if (instance != null) {
                instance.requestQueue.stop();
            }
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }
}
