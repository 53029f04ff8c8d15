/*
 * Builds a paged item lookup by barcode for the URL_GETITEMLIST_BY_BARCOOD endpoint and parses the
 * reply into GetProjectSelectRes, returned as a BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.GetProjectSelectRes;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetProjectSelectRequest extends BaseVolleyRequest {

    private String barcode;

    private int page;

    /**
     * The only constructor always assigns pageSize, so the value sent is the caller's argument and
     * the initial 15 is replaced.
     */
    private int pageSize = 15;

    public GetProjectSelectRequest(String barcode, int pageSize, int page,
                                   VolleyResponseContent content) {
        super(content);
        this.barcode = barcode;
        this.pageSize = pageSize;
        this.page = page;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_GETITEMLIST_BY_BARCOOD);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            // page is sent under "pageNum". Both paging ints are written as JSON numbers.
            json.put("barcode", barcode);
            json.put("pageNum", page);
            json.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public BaseResponse parseResponse(String data) {
        return (BaseResponse) WiJsonTools.json2BeanObject(data, GetProjectSelectRes.class);
    }
}
