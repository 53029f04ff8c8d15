/*
 * POST request that sends a customer id to the authority endpoint and maps the reply onto
 * GetAuthorityRes.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetAuthorityRes;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获得机构下的扫码权限
 */
public class GetAuthorityRequest extends BaseVolleyRequest {

    private String cusId;

    public GetAuthorityRequest(String cusId, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.cusId = cusId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_GET_AUTHORITY);
    }

    @Override
    public BaseResponse parseResponse(String response) {
        // The declared return type is BaseResponse while the JSON is mapped to GetAuthorityRes, so
        // a listener must cast to GetAuthorityRes to use that class's own fields.
        return (BaseResponse) WiJsonTools.json2BeanObject(response, GetAuthorityRes.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // The field cusId is sent under the key custId.
            object.put("custId", cusId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
