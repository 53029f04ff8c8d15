/*
 * Builds a line query for the HTTP_DRESS_GET_LINE endpoint with at most one parameter, userId, and
 * parses the reply into a GetLineResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.GetLineResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLineRequest extends BaseVolleyRequest {

    private String userId;

    /**
     * Leaves userId null. getExtraParam then returns an empty object, because putting a null value
     * drops the key.
     */
    public GetLineRequest(VolleyResponseContent content) {
        super(content);
    }

    public GetLineRequest(String userId, VolleyResponseContent content) {
        super(content);
        this.userId = userId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_GET_LINE);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public GetLineResponse parseResponse(String data) {
        return (GetLineResponse) WiJsonTools.json2BeanObject(data, GetLineResponse.class);
    }
}
