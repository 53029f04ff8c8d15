package com.norlafen.logistical.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Owns the app's Volley request queue. init must run first (App.onCreate); every
 * BaseVolleyRequest.send goes through addRequest. The SSL queue is the same queue.
 */
public class HttpVolley {

    private static RequestQueue requestQueue;

    public static void init(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static void addRequest(Request<?> request) {
        requestQueue.add(request);
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static RequestQueue getSSLRequestQueue() {
        return requestQueue;
    }
}
