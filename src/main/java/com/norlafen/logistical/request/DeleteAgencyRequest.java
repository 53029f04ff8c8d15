/*
 * POST request that sends one apply-customer id to the delete endpoint and parses the reply as
 * BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAgencyRequest extends BaseVolleyRequest {

    private String agencyToPackageId;

    /**
     * The id stays null, so the body is sent as an empty JSON object.
     */
    public DeleteAgencyRequest(VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
    }

    public DeleteAgencyRequest(String agencyToPackageId, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.agencyToPackageId = agencyToPackageId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_DELETE_AGENCY_TO_PACKAGE);
    }

    @Override
    public BaseResponse parseResponse(String response) {
        return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // The field agencyToPackageId goes out under the key applyCustId.
            object.put("applyCustId", agencyToPackageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
