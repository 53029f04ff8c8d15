/*
 * A thin subclass of Volley's StringRequest that adds no behaviour. Both constructors pass their
 * arguments straight to the parent. The second one leaves the HTTP method at the parent's GET
 * default.
 */
package com.norlafen.logistical.volley;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

public class MStringRequest extends StringRequest {
    public MStringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    public MStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
