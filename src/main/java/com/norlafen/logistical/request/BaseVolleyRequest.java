/*
 * Base for the POST calls. A subclass supplies the URL, the JSON body and a parser, and send()
 * builds a JsonFormRequest from them and queues it on HttpVolley. On success the raw reply is
 * logged, parsed by the subclass and handed to responseSuccess. On error responseFail is called.
 * If the listener is null, a reply is still parsed but the result is dropped.
 */
package com.norlafen.logistical.request;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.orhanobut.logger.Logger;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.volley.HttpVolley;
import com.norlafen.logistical.volley.JsonFormRequest;
import com.norlafen.logistical.volley.VolleyResponse;

import org.json.JSONObject;

public abstract class BaseVolleyRequest {
    public VolleyResponseContent volleyResponseContent;
    /**
     * Together with zero retries, each call is tried once and fails after 20 seconds without a
     * reply.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 20000;
    private static final int DEFAULT_MAX_RETRIES = 0;
    public interface VolleyResponseContent extends VolleyResponse {
    }

    public BaseVolleyRequest(VolleyResponseContent volleyResponseContent) {
        this.volleyResponseContent = volleyResponseContent;
    }

    public abstract String getURL();

    public abstract BaseResponse parseResponse(String response);

    public void send() {
        HttpVolley.addRequest(getRequest());
    }

    /**
     * Returns the request body and by default delegates to getExtraParam, so a subclass can
     * override either method.
     */
    public JSONObject getJSONObjectParams() {
        return getExtraParam();
    }

    public JsonFormRequest getRequest() {
        // The URL and body are computed here when send() runs, not in the constructor, so any
        // field changes made before send() are included.
        JsonFormRequest request = new JsonFormRequest(Request.Method.POST, getURL(), getJSONObjectParams(), response -> {
            Logger.i("接口：[" + getURL() + "] ->  onResponse() --> " + response.toString());
            BaseResponse baseResponse = parseResponse(response.toString());
            if (volleyResponseContent != null) {
                volleyResponseContent.responseSuccess(baseResponse);
            }
        }, error -> {
            // Errors are logged only when a listener is set.
            if (volleyResponseContent != null) {
                Logger.i("接口：[" + getURL() + "] -> onError() --> " + error.toString());
                volleyResponseContent.responseFail();
            }
        });
        // With zero retries the backoff multiplier never comes into play.
        request.setRetryPolicy(new DefaultRetryPolicy(MY_SOCKET_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    public abstract JSONObject getExtraParam();
}
