/*
 * Builds a paged record-list search for one organisation at the URL_GET_RECORD_LIST endpoint and
 * parses the reply into HosProResponse, returned as a BaseResponse.
 */
package com.norlafen.logistical.request;

import com.norlafen.logistical.app.ConfigData;
import com.norlafen.logistical.response.BaseResponse;
import com.norlafen.logistical.response.HosProResponse;
import com.norlafen.logistical.utils.WiJsonTools;
import com.norlafen.logistical.volley.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRecordListRequest extends BaseVolleyRequest {

    private String orgid;

    private int pageNum;

    private String searchStr;

    public GetRecordListRequest(String orgid, int pageNum, String searchStr, VolleyResponseContent content) {
        super(content);
        this.orgid = orgid;
        this.pageNum = pageNum;
        this.searchStr = searchStr;
    }

    @Override
    public String getURL() {
        return HttpManager.getURL(ConfigData.URL_GET_RECORD_LIST);
    }

    @Override
    public JSONObject getExtraParam() {
        JSONObject json = new JSONObject();
        try {
            json.put("orgid", orgid);
            json.put("pageNum", pageNum);
            json.put("searchStr", searchStr);
            // Page size is a fixed literal of 20 with no field behind it. Changing the page length
            // means editing this line.
            json.put("pageSize", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public BaseResponse parseResponse(String data) {
        // The reply is parsed into HosProResponse, not a record-specific type. Callers must cast
        // to that class to reach its data.
        return (BaseResponse) WiJsonTools.json2BeanObject(data, HosProResponse.class);
    }
}
