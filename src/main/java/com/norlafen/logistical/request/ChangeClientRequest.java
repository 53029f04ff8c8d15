/*
 * POST request that sends orgid, editOrgid, applyId, applyCustId and userId to the change-client
 * endpoint and parses the reply into ChangeClientResponse. The caller passes the user id in rather
 * than the class reading it from UserManager.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.ChangeClientResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeClientRequest extends BaseVolleyRequest{
    private String orgid;
    private String editOrgid;
    private String applyId;
    private String applyCustId;
    private String userId;

    /**
     * Every value is positional; any value left null is dropped from the JSON body by
     * JSONObject.put.
     */
    public ChangeClientRequest(String orgid,String editOrgid,String applyId,String applyCustId,String userId,VolleyResponseContent volleyResponseContent){
        super(volleyResponseContent);
        this.orgid=orgid;
        this.editOrgid=editOrgid;
        this.applyId=applyId;
        this.applyCustId=applyCustId;
        this.userId=userId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_CHANGE_CLIENT);
    }

    @Override
    public ChangeClientResponse parseResponse(String response) {
        return (ChangeClientResponse) WiJsonTools.json2BeanObject(response, ChangeClientResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // The JSON keys repeat the field names one to one, so a renamed field must keep its
            // key for the endpoint to find it.
            object.put("orgid", orgid);
            object.put("editOrgid", editOrgid);
            object.put("applyId", applyId);
            object.put("applyCustId", applyCustId);
            object.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

}
