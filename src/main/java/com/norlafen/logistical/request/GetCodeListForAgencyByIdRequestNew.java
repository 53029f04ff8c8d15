/*
 * Builds a request with an apply customer id and an apply id for the endpoint named by
 * ConfigData.URL_GET_PERSON_LIST, and converts the reply text into a
 * GetCodeListForAgencyByIdResponse through WiJsonTools.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.GetCodeListForAgencyByIdResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeListForAgencyByIdRequestNew extends BaseVolleyRequest {
    private String applyCustId;
    private String applyId;

    public GetCodeListForAgencyByIdRequestNew(String applyCustId, String applyId,
                                              VolleyResponseContent content) {
        super(content);
        this.applyCustId = applyCustId;
        this.applyId = applyId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_GET_PERSON_LIST);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("applyCustId", applyCustId);
            json.put("applyId", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public GetCodeListForAgencyByIdResponse parseResponse(String data) {
        return (GetCodeListForAgencyByIdResponse) WiJsonTools.json2BeanObject(data, GetCodeListForAgencyByIdResponse.class);
    }

}
