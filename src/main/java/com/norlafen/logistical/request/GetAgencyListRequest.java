/*
 * POST request that sends one applyId to the V1 by-apply-id endpoint and parses the reply into
 * GetAgencyListResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.GetAgencyListResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAgencyListRequest extends BaseVolleyRequest {

    private String applyId;

    /**
     * A null applyId is dropped by JSONObject.put, which leaves the body as {}.
     */
    public GetAgencyListRequest(String applyId, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.applyId = applyId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_GET_AGENCYS_BY_APPLYID_V1);
    }

    @Override
    public GetAgencyListResponse parseResponse(String response) {
        return (GetAgencyListResponse) WiJsonTools.json2BeanObject(response, GetAgencyListResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // The key matches the field name exactly.
            object.put("applyId", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
