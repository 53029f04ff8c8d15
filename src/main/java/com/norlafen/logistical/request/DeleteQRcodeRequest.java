/*
 * POST request that sends a single code number to the delete-QR-code endpoint and parses the reply
 * as BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteQRcodeRequest extends BaseVolleyRequest {

    private String codeNum;

    /**
     * codeNum stays null, so the body is an empty JSON object.
     */
    public DeleteQRcodeRequest(VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
    }

    public DeleteQRcodeRequest(String codeNum, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.codeNum = codeNum;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.HTTP_DRESS_DELETE_QRCODE_TO_AGENCY);
    }

    @Override
    public BaseResponse parseResponse(String response) {
        return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            // The code number is sent under the key personNo.
            object.put("personNo", codeNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
