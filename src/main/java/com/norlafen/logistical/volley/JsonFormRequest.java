/*
 * A Volley JSON-object request that sends its JSON body itself. The constructor gives the parent a
 * null body and keeps the JSONObject for later. getBody turns that object into a string. The
 * content type names JSON and uses the request's parameter encoding. The parent class parses
 * responses unchanged.
 */
package com.norlafen.logistical.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;


public class JsonFormRequest extends JsonObjectRequest {

    private final JSONObject _params;

    @Override
    public String getBodyContentType() {
        return "application/json; charset=" + getParamsEncoding();
    }

    public JsonFormRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, null, listener, errorListener);
        _params = jsonRequest;
    }

    @Override
    public byte[] getBody() {
        // A null or empty object sends no body at all, not the text {}.
        if(_params != null && _params.length() > 0)
            return _params.toString().getBytes();
        else
            return null;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return super.parseNetworkResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> superHeaders = super.getHeaders();
        // Volley's default headers are an immutable empty map. This swaps it, or a null, for a new
        // HashMap, so the returned map can be added to.
        if(superHeaders == null || superHeaders.equals(Collections.emptyMap()))
            superHeaders = new HashMap<String, String>();

        return superHeaders;
    }
}
