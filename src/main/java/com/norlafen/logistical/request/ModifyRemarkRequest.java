/*
 * Builds a request that sets the remark of one apply record through the
 * HTTP_DRESS_UPDATA_REMARK_BY_APPLYID endpoint. It reads only the common BaseResponse fields from
 * the reply.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyRemarkRequest extends BaseVolleyRequest {

    private String packageId;

    private String remark;

    /**
     * Leaves packageId and remark null, which gives an empty parameter object.
     */
    public ModifyRemarkRequest(VolleyResponseContent content) {
        super(content);
    }

    public ModifyRemarkRequest(String packageId, String remark, VolleyResponseContent content) {
        super(content);
        this.packageId = packageId;
        this.remark = remark;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_UPDATA_REMARK_BY_APPLYID);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            // The field packageId is sent under the key "applyId", so the caller must pass the
            // apply id here.
            json.put("applyId", packageId);
            json.put("remark", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public BaseResponse parseResponse(String data) {
        // Parsed as a plain BaseResponse, because this call returns no payload class of its own.
        return (BaseResponse) WiJsonTools.json2BeanObject(data, BaseResponse.class);
    }
}
