/*
 * POST request that looks up a customer's information for an apply. It sends applyId, custId and
 * the current user's id and parses the reply into GetAgencyInfoByCodeResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.response.GetAgencyInfoByCodeResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAgencyInfoByCodeRequest extends BaseVolleyRequest {

    private String packageId;
    private String custId;
    private String userId;
    public GetAgencyInfoByCodeRequest(String packageId, String custId, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.packageId = packageId;
        this.custId = custId;
        // The user id is fixed when the request is built, so a request built before a user change
        // carries the earlier id.
        this.userId = UserManager.getInstance().getUserId();
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_GET_AGENCYINFO_BY_ID);
    }

    @Override
    public GetAgencyInfoByCodeResponse parseResponse(String response) {
        return (GetAgencyInfoByCodeResponse) WiJsonTools.json2BeanObject(response, GetAgencyInfoByCodeResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // packageId is sent under the key applyId.
            object.put("applyId", packageId);
            object.put("custId", custId);
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
