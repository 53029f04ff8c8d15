/*
 * POST request that adds a customer to an apply. It sends custId, applyId and the current user's
 * id to the add-agency endpoint and parses the reply into AddAgencyToPackageResponse.
 * BaseVolleyRequest handles sending and listener dispatch, so this class only supplies the URL,
 * the body and the parser.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.app.UserManager;
import com.norlafen.logistical.response.AddAgencyToPackageResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAgencyToPackageRequest extends BaseVolleyRequest
{
    private String packageId;
    private String agencyCode;
    private String userId;
    /**
     * With this constructor all three fields stay null, and JSONObject.put drops a key whose value
     * is null, so the body goes out as an empty object.
     */
    public AddAgencyToPackageRequest(VolleyResponseContent volleyResponseContent)
    {
        super(volleyResponseContent);
    }

    public AddAgencyToPackageRequest(String packageId,String agencyCode,VolleyResponseContent volleyResponseContent)
    {
        super(volleyResponseContent);
        this.packageId=packageId;
        this.agencyCode=agencyCode;
        // The user id is read from UserManager when the request is built, not when it is sent.
        this.userId= UserManager.getInstance().getUserId();
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_ADD_AGENCYS_TO_PACKAGE);
    }

    @Override
    public AddAgencyToPackageResponse parseResponse(String response) {
        return (AddAgencyToPackageResponse) WiJsonTools.json2BeanObject(response, AddAgencyToPackageResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // agencyCode goes out under the key custId and packageId under applyId.
            object.put("custId", agencyCode);
            object.put("applyId", packageId);
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
