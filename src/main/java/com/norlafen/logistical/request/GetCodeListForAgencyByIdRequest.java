/*
 * POST request that sends an applyCustId and an applyId to the QR-code list endpoint and parses
 * the reply into GetCodeListForAgencyByIdResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.GetCodeListForAgencyByIdResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeListForAgencyByIdRequest extends BaseVolleyRequest {
    private String applyCustId;
    private String applyId;

    /**
     * The argument order is applyCustId then applyId; swapping them swaps the JSON values, because
     * both are plain strings.
     */
    public GetCodeListForAgencyByIdRequest(String applyCustId, String applyId, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.applyCustId = applyCustId;
        this.applyId = applyId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_GET_AGENCYS_QRCODE);
    }

    @Override
    public GetCodeListForAgencyByIdResponse parseResponse(String response) {
        return (GetCodeListForAgencyByIdResponse) WiJsonTools.json2BeanObject(response, GetCodeListForAgencyByIdResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // The keys match the field names, and a null value is dropped from the body.
            object.put("applyCustId", applyCustId);
            object.put("applyId", applyId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
