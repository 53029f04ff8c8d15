/*
 * Fetches a switch setting from the URL_GET_SWITCH endpoint with no parameters and parses the
 * reply into SwitchRes, returned as a BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.SwitchRes;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONObject;

public class GetSwitchRequest extends BaseVolleyRequest {

    public GetSwitchRequest(VolleyResponseContent content) {
        super(content);
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_GET_SWITCH);
    }

    @Override
    public JSONObject getExtraParam() {
        // Returns a new empty object on each call, because this endpoint takes no arguments.
        return new JSONObject();
    }

    @Override
    public BaseResponse parseResponse(String data) {
        return (BaseResponse) WiJsonTools.json2BeanObject(data, SwitchRes.class);
    }
}
