/*
 * POST request that removes one record item by sending its id under the single key id, and parses
 * the reply as BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteHostProRecordItemRequest extends BaseVolleyRequest {
    private String projectId;
    /**
     * No id is set, so JSONObject.put drops the key and the body is {}.
     */
    public DeleteHostProRecordItemRequest(VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
    }

    public DeleteHostProRecordItemRequest(String projectId, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.projectId=projectId;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_POST_DELETE_HOSTPRO_RECORD_ITEM);
    }

    @Override
    public BaseResponse parseResponse(String response) {
        return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // projectId is sent under the generic key id.
            object.put("id", projectId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
