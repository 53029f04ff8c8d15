/*
 * POST request that sends a testItemId and a barcode to the delete-project endpoint and parses the
 * reply as BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteProjectRequest extends BaseVolleyRequest{

    private String testItemId;
    private String barcode;
    /**
     * Both values should be given; a null value is dropped from the body, and the server then
     * receives only the other key.
     */
    public DeleteProjectRequest(String testItemId,String barcode, VolleyResponseContent volleyResponseContent) {
        super(volleyResponseContent);
        this.testItemId=testItemId;
        this.barcode=barcode;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_DELETE_PROJECT );
    }

    @Override
    public BaseResponse parseResponse(String response) {
        return (BaseResponse) WiJsonTools.json2BeanObject(response, BaseResponse.class);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject object = new JSONObject();
        try {
            object.put("testItemId",testItemId);
            object.put("barcode",barcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
